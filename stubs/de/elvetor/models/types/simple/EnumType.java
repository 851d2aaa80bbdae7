package de.elvetor.models.types.simple;

import java.lang.reflect.Method;

/**
 * Stand-in for the outside framework's enumeration type: parses with the enum's static
 * fromString(String) where it has one, else by constant name; writes toString().
 */
public class EnumType extends SimpleType {

  public EnumType( Class<? extends Enum> enumClass ) {
    super( XSD.getQName( enumClass.getSimpleName() ), enumClass );
  }

  @Override
  public Object parse( String text ) {
    Class enumClass = getValueClass();
    try {
      Method fromString = enumClass.getMethod( "fromString", String.class );
      return fromString.invoke( null, text );
    }
    catch (NoSuchMethodException e) {
      return Enum.valueOf( enumClass, text );
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException( e );
    }
  }
}
