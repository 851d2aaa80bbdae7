/*
 * Wraps an input pin node of an item connection with typed access to its id, its poll value and
 * its FireType. poll and fire can be changed, while the id can only be read.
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
 * Input pin of an item connection, keyed by id, with its poll interval and fire type.
 */
public class InPin extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_FIRE =  NAMESPACE.getQName( "fire" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_POLL =  NAMESPACE.getQName( "poll" );

  /**
   * Builds a pin that holds only its key, with poll and fire set afterwards through the setters.
   */
  public InPin(Key id) {
    super( id, PiRailFactory.INPIN_TYPE, null, null, null );
  }

  public InPin(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.INPIN_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected InPin(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public Integer getPoll() {
    // poll is an Integer that is null when unset, and no unit or range is checked here.
    return (Integer) get( ID_POLL );
  }

  public void setPoll( Integer poll) {
    set( ID_POLL, poll );
  }

  public FireType getFire() {
    return (FireType) get( ID_FIRE );
  }

  public void setFire( FireType fire) {
    set( ID_FIRE, fire );
  }
}
