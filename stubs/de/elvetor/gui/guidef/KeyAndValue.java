package de.elvetor.gui.guidef;

import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside GUI framework's string table entry: a key and its shown text.
 */
public class KeyAndValue extends SequenceModel {

  public static final QName ID_KEY = ControllerBuilder.NAMESPACE.getQName( "key" );
  public static final QName ID_VALUE = ControllerBuilder.NAMESPACE.getQName( "value" );
  public static final DefaultComplexType TYPE = new DefaultComplexType( ControllerBuilder.NAMESPACE.getQName( "keyAndValue" ), KeyAndValue.class.getName(), 1 );
  static {
    TYPE.addKeyAttributeType( 0, ID_KEY, QNameType.getInstance() );
    TYPE.addAttributeType( ID_VALUE, StringType.getDefString() );
  }

  public KeyAndValue( QName key, String value ) {
    super( key, TYPE, null, null, null );
    set( ID_VALUE, value );
  }
}
