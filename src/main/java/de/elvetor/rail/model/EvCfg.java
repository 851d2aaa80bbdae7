/*
 * Wraps an event source config node with typed access to its id and to a single trackPos child.
 * The child is read through get with a null key and replaced through setChild. The id has only a
 * getter, so the track position is the only part that can be changed here.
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
 * Config of an event source (sensor) of a device, keyed by id, with its track position.
 */
public class EvCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_TRACKPOS =  NAMESPACE.getQName( "trackPos" );

  public EvCfg(Key id) {
    super( id, PiRailFactory.EVCFG_TYPE, null, null, null );
  }

  public EvCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.EVCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected EvCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public TrackPos getTrackPos() {
    return (TrackPos) get( ID_TRACKPOS, null );
  }

  public void setTrackPos( TrackPos trackPos ) {
    // setChild is used, not add, so the position is handled as a single child.
    setChild( ID_TRACKPOS, trackPos );
  }
}
