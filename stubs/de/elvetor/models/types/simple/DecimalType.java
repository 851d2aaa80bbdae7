package de.elvetor.models.types.simple;

/**
 * Stand-in for the outside framework's decimal type; its values are Doubles.
 */
public class DecimalType extends SimpleType {

  private static final DecimalType DEFAULT = new DecimalType();

  private DecimalType() {
    super( XSD.getQName( "decimal" ), Double.class );
  }

  public static DecimalType getDefault() {
    return DEFAULT;
  }

  @Override
  public Object parse( String text ) {
    return Double.valueOf( text.trim() );
  }
}
