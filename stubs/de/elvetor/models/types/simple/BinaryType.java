package de.elvetor.models.types.simple;

import java.util.Base64;

/**
 * Stand-in for the outside framework's binary type (base64 text in XML).
 */
public class BinaryType extends SimpleType {

  public static final BinaryType base64Binary = new BinaryType();

  private BinaryType() {
    super( XSD.getQName( "base64Binary" ), Binary.class );
  }

  @Override
  public Object parse( String text ) {
    return new Binary( Base64.getDecoder().decode( text.trim() ) );
  }

  @Override
  public String format( Object value ) {
    if (value instanceof Binary && ((Binary) value).getData() != null) {
      return Base64.getEncoder().encodeToString( ((Binary) value).getData() );
    }
    return null;
  }
}
