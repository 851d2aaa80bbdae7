/*
 * Wraps one itemConn element: a node keyed by its id attribute whose param, inPin and outPin
 * children form three keyed lists. Each list can be read by child id, appended to or iterated. All
 * access goes through the SequenceModel get, add and iterator calls with the QNames below, so
 * those names must match the ones PiRailFactory gives ITEMCONN_TYPE.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Connection of an item (an action of a device, a catalog product, a connector of a device's I/O
 * config), keyed by id: its params, input pins and output pins, each keyed by id.
 */
public class ItemConn extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  /**
   * These are the same QNames PiRailFactory uses to declare ITEMCONN_TYPE's key attribute and its
   * three relations, and they must stay equal to those.
   */
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_INPIN =  NAMESPACE.getQName( "inPin" );
  public final static QName ID_OUTPIN =  NAMESPACE.getQName( "outPin" );
  public final static QName ID_PARAM =  NAMESPACE.getQName( "param" );

  public ItemConn(Key id) {
    // The id becomes the key; attribute values, extra attributes and children all start as null.
    super( id, PiRailFactory.ITEMCONN_TYPE, null, null, null );
  }

  public ItemConn(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.ITEMCONN_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected ItemConn(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public Param getParam( Key paramID ) {
    // Looks up the param child whose key equals paramID. PARAM_TYPE's only key attribute is its
    // id, so this is a lookup by param id.
    return (Param) get( ID_PARAM, paramID );
  }

  public void addParam( Param param ) {
    add( ID_PARAM, param );
  }

  public ModelIterator<Param> paramIter() {
    // Iterates the children stored under the param relation. The same null second argument is
    // passed by the inPin and outPin iterators.
    return iterator( ID_PARAM, null );
  }

  public InPin getInPin( Key inPinID ) {
    return (InPin) get( ID_INPIN, inPinID );
  }

  public void addInPin( InPin inPin ) {
    add( ID_INPIN, inPin );
  }

  public ModelIterator<InPin> inPinIter() {
    return iterator( ID_INPIN, null );
  }

  public OutPin getOutPin( Key outPinID ) {
    return (OutPin) get( ID_OUTPIN, outPinID );
  }

  public void addOutPin( OutPin outPin ) {
    add( ID_OUTPIN, outPin );
  }

  public ModelIterator<OutPin> outPinIter() {
    return iterator( ID_OUTPIN, null );
  }
}
