/*
 * Holds one output pin of an item connection: its id as key attribute and its mode. PiRailFactory
 * registers the mode as an EnumType over OutMode, which is why getMode casts to OutMode. No other
 * data is declared for this type.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Output pin of an item connection, keyed by id, with its output mode.
 */
public class OutPin extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_MODE =  NAMESPACE.getQName( "mode" );

  public OutPin(Key id) {
    // Only the key is set here; the mode stays unset until setMode is called.
    super( id, PiRailFactory.OUTPIN_TYPE, null, null, null );
  }

  public OutPin(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.OUTPIN_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected OutPin(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public OutMode getMode() {
    return (OutMode) get( ID_MODE );
  }

  public void setMode( OutMode mode) {
    set( ID_MODE, mode );
  }
}
