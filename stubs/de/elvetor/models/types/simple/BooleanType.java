package de.elvetor.models.types.simple;

/**
 * Stand-in for the outside framework's boolean type.
 */
public class BooleanType extends SimpleType {

  private static final BooleanType DEFAULT = new BooleanType();

  private BooleanType() {
    super( XSD.getQName( "boolean" ), Boolean.class );
  }

  public static BooleanType getDefault() {
    return DEFAULT;
  }

  @Override
  public Object parse( String text ) {
    text = text.trim();
    return "true".equals( text ) || "1".equals( text );
  }
}
