/*
 * Holds one message sender entry of a device config, keyed by id. Plain attributes are read and
 * written through get and set, and a single optional trackPos child goes through the child calls.
 * Getters cast to the classes of the types PiRailFactory registers: Short for dist, Integer for
 * the interval and String for the name.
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
 * Config of a message sender of a device, keyed by id: display name, distance, send interval in
 * milliseconds and track position. A name that differs from the id's name asks for a rename on
 * upload.
 */
public class MsgCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_DIST =  NAMESPACE.getQName( "dist" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_MSINTERVAL =  NAMESPACE.getQName( "msInterval" );
  public final static QName ID_NAME =  NAMESPACE.getQName( "name" );
  public final static QName ID_TRACKPOS =  NAMESPACE.getQName( "trackPos" );

  /**
   * The parameter is a QName rather than a plain Key, so a sender built here is always keyed by a
   * QName.
   */
  public MsgCfg(QName id) {
    super( id, PiRailFactory.MSGCFG_TYPE, null, null, null );
  }

  public MsgCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.MSGCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected MsgCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public String getName() {
    return (String) get( ID_NAME );
  }

  public void setName( String name) {
    set( ID_NAME, name );
  }

  public Short getDist() {
    // dist is registered as a short type, so the value is a Short and not an Integer.
    return (Short) get( ID_DIST );
  }

  public void setDist( Short dist) {
    set( ID_DIST, dist );
  }

  public Integer getMsInterval() {
    return (Integer) get( ID_MSINTERVAL );
  }

  public void setMsInterval( Integer msInterval) {
    set( ID_MSINTERVAL, msInterval );
  }

  public TrackPos getTrackPos() {
    // trackPos is a relation of at most one child and TRACKPOS_TYPE has no key, so the child is
    // fetched with a null key.
    return (TrackPos) get( ID_TRACKPOS, null );
  }

  public void setTrackPos( TrackPos trackPos ) {
    // This uses setChild and not set, because trackPos is a child relation and not an attribute.
    setChild( ID_TRACKPOS, trackPos );
  }
}
