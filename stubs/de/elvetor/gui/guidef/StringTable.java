package de.elvetor.gui.guidef;

import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside GUI framework's string table: a model of key/text entries that a view
 * offers to choose from.
 */
public class StringTable extends SequenceModel {

  public static final QName ID_ID = ControllerBuilder.NAMESPACE.getQName( "id" );
  public static final QName ID_ENTRY = ControllerBuilder.NAMESPACE.getQName( "entry" );
  public static final DefaultComplexType TYPE = new DefaultComplexType( ControllerBuilder.NAMESPACE.getQName( "stringTable" ), StringTable.class.getName(), 1 );
  static {
    TYPE.addKeyAttributeType( 0, ID_ID, QNameType.getInstance() );
    TYPE.addRelation( ID_ENTRY, KeyAndValue.TYPE, 0, Integer.MAX_VALUE );
  }

  public StringTable( QName id ) {
    super( id, TYPE, null, null, null );
  }

  /**
   * @return the entry with this key, or null
   */
  public KeyAndValue getStringEntry( QName key ) {
    return (KeyAndValue) get( ID_ENTRY, key );
  }

  public void addStringEntry( KeyAndValue entry ) {
    add( ID_ENTRY, entry );
  }
}
