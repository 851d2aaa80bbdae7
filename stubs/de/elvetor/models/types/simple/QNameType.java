package de.elvetor.models.types.simple;

import de.elvetor.qnames.Namespace;

/**
 * Stand-in for the outside framework's QName type. The XML reader and writer resolve the
 * namespace of a value (xs:QName rules), so parse only serves values without a namespace
 * context.
 */
public class QNameType extends SimpleType {

  private static final QNameType INSTANCE = new QNameType();

  private QNameType() {
    super( XSD.getQName( "QName" ), de.elvetor.qnames.QName.class );
  }

  public static QNameType getInstance() {
    return INSTANCE;
  }

  public static QNameType getQName() {
    return INSTANCE;
  }

  @Override
  public Object parse( String text ) {
    return Namespace.getInstance( "" ).getQName( text.trim() );
  }
}
