/*
 * Wraps a TimerAction config as a rail action and stores, like RailMessage, the device that
 * received it last, the update counter and the receive time as model attributes declared for its
 * type in RailwayFactory. It inherits zero selectable states, so its icon attributes stay null.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.TimerAction;

import java.util.Hashtable;

/**
 * Runtime side of a TimerAction. A timer that sends messages (e.g. an IR sender) is found like a
 * RailMessage by its id and records which device received it last.
 */
public class RailTimer extends RailAction {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  /**
   * These names must match those added to RAILTIMER_TYPE, where receivedBy is a QName, upd a long
   * and receiveTime a date-time.
   */
  public static final QName ID_RECEIVEDBY = NAMESPACE.getQName( "receivedBy" );
  public static final QName ID_RECEIVETIME = NAMESPACE.getQName( "receiveTime" );
  public static final QName ID_UPD = NAMESPACE.getQName( "upd" );

  public RailTimer( Key id ) {
    super( id, RailwayFactory.RAILTIMER_TYPE, null, null, null );
  }

  public RailTimer( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.RAILTIMER_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailTimer( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public RailTimer( TimerAction config, RailDevice railDevice ) {
    // The config's id becomes the key, and init binds config and device before the timer is used.
    this( config.getId() );
    init( config, railDevice );
  }

  public QName getReceivedBy() {
    return (QName) get( ID_RECEIVEDBY );
  }

  public void setReceivedBy( QName receivedBy ) {
    set( ID_RECEIVEDBY, receivedBy );
  }

  public Long getUpd() {
    return (Long) get( ID_UPD );
  }

  public void setUpd( Long upd ) {
    set( ID_UPD, upd );
  }

  public DateObject getReceiveTime() {
    return (DateObject) get( ID_RECEIVETIME );
  }

  public void setReceiveTime( DateObject receiveTime ) {
    set( ID_RECEIVETIME, receiveTime );
  }

  /**
   * Records that the device deviceID received this message at receiveTime with the sensor's update
   * counter upd; upd -1 marks the message as timed out at that time.
   */
  public void setLastReceived( QName deviceID, Long upd, DateObject receiveTime ) {
    // All three values describe one reception; for a timeout the time stored with upd -1 is when
    // the timeout was seen.
    setReceivedBy( deviceID );
    setUpd( upd );
    setReceiveTime( receiveTime );
  }
}
