/*
 * Represents a balise or a bare message id as a rail action and stores, as model attributes, which
 * device received it last, the sensor's update counter and the receive time. With a config, its
 * track position gives the position id; without one, init gets a null action, so getTrackPos and
 * getPosID return null and stateCount stays at the inherited 0.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

/**
 * Runtime side of a balise (TrackMsg), or of a message id that sensors report without a config.
 * Records which device received it last.
 */
public class RailMessage extends RailAction {

  /**
   * These names match the attributes added to RAILMESSAGE_TYPE, where receivedBy is a QName, upd a
   * long and receiveTime a date-time.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_RECEIVEDBY = NAMESPACE.getQName( "receivedBy" );
  public static final QName ID_RECEIVETIME = NAMESPACE.getQName( "receiveTime" );
  public static final QName ID_UPD = NAMESPACE.getQName( "upd" );

  public RailMessage( Key id ) {
    super( id, RailwayFactory.RAILMESSAGE_TYPE, null, null, null );
  }

  public RailMessage( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.RAILMESSAGE_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailMessage( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public RailMessage( TrackMsg config, RailDevice railDevice ) {
    this( config.getId() );
    init( config, railDevice );
  }

  /**
   * A message known only by its id, without config.
   */
  public RailMessage( QName msgID, RailDevice railDevice ) {
    // The id alone is the key, and init binds only the device, so the wlan icon still follows the
    // device while every config-based value stays null.
    this( msgID );
    init( null, railDevice );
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
   * @return the position id of the balise's track position, null without one
   */
  public QName getPosID() {
    // getTrackPos already returns null without a config, so this check also covers messages known
    // only by id.
    TrackPos trackPos = getTrackPos();
    if (trackPos == null) {
      return null;
    }
    return trackPos.getPosID();
  }

  /**
   * Records that the device deviceID received this message at receiveTime with the sensor's update
   * counter upd; upd -1 marks the message as timed out at that time.
   */
  public void setLastReceived( QName deviceID, Long upd, DateObject receiveTime ) {
    setReceivedBy( deviceID );
    setUpd( upd );
    setReceiveTime( receiveTime );
  }
}
