package de.elvetor.models.types.simple;

/**
 * Stand-in for the outside framework's integer types (Integer, Long and Short values).
 */
public class IntegerType extends SimpleType {

  private static final IntegerType DEF_INT = new IntegerType( "int", Integer.class );
  private static final IntegerType DEF_LONG = new IntegerType( "long", Long.class );
  private static final IntegerType DEF_SHORT = new IntegerType( "short", Short.class );

  private IntegerType( String name, Class valueClass ) {
    super( XSD.getQName( name ), valueClass );
  }

  public static IntegerType getDefInt() {
    return DEF_INT;
  }

  public static IntegerType getDefLong() {
    return DEF_LONG;
  }

  public static IntegerType getDefShort() {
    return DEF_SHORT;
  }

  @Override
  public Object parse( String text ) {
    text = text.trim();
    if (getValueClass() == Long.class) return Long.valueOf( text );
    if (getValueClass() == Short.class) return Short.valueOf( text );
    return Integer.valueOf( text );
  }
}
