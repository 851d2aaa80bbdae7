package de.elvetor.models.types.simple;

import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside framework's string type.
 */
public class StringType extends SimpleType {

  private static final StringType DEF_STRING = new StringType( XSD.getQName( "string" ), -1 );

  private final int maxLength;

  public StringType( QName name, int maxLength ) {
    super( name, String.class );
    this.maxLength = maxLength;
  }

  public static StringType getDefString() {
    return DEF_STRING;
  }

  public int getMaxLength() {
    return maxLength;
  }

  @Override
  public Object parse( String text ) {
    return text;
  }
}
