/*
 * Holds the device name as an attribute, and the TrackCfg and three filter choice lists as
 * optional children. Each has a plain getter and setter with no further logic. The lists are built
 * elsewhere and handed in through the setters; until then the getters return null.
 */
package de.elvetor.rail.client.uiModels;

import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.PiRailTrackFactory;
import de.elvetor.rail.track.TrackCfg;

import java.net.InetAddress;

/**
 * Model of the edit_automation dialog: the device's name, its TrackCfg once loaded
 * and the ids offered for an event's filters (event ids, event sources, message senders).
 */
public class EditTrackUI extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "pi-rail-client" );
  public static final QName ID_DEVICENAME = NAMESPACE.getQName( "deviceName" );
  /**
   * Reuses the track factory's root element name for the relation, as EditCfgUI does for the Cfg.
   */
  public static final QName ID_TRACKCFG = PiRailTrackFactory.ID_TRACKCFG;
  public static final QName ID_EVIDLIST = NAMESPACE.getQName( "evIDList" );
  public static final QName ID_EVSRCIDLIST = NAMESPACE.getQName( "evSrcIDList" );
  public static final QName ID_EVFROMIDLIST = NAMESPACE.getQName( "evFromIDList" );

  /**
   * Shares the namespace of the other client models; the type name editTrackUI keeps it apart from
   * them.
   */
  public static final DefaultComplexType TYPE = new DefaultComplexType( NAMESPACE.getQName( "editTrackUI" ), EditTrackUI.class.getName(), 0 );
  static {
    TYPE.addAttributeType( ID_DEVICENAME, StringType.getDefString() );
    // Every relation allows zero or one child, so a model with none of them set is still valid.
    TYPE.addRelation( ID_TRACKCFG, PiRailTrackFactory.TRACKCFG_TYPE, 0, 1 );
    TYPE.addRelation( ID_EVIDLIST, StringTable.TYPE, 0, 1 );
    TYPE.addRelation( ID_EVSRCIDLIST, StringTable.TYPE, 0, 1 );
    TYPE.addRelation( ID_EVFROMIDLIST, StringTable.TYPE, 0, 1 );
  }

  /**
   * @param inetAddress the device's address; not kept, the dialog's delegate holds it
   */
  public EditTrackUI( String deviceName, InetAddress inetAddress ) {
    super( null, TYPE, null, null, null );
    set( ID_DEVICENAME, deviceName );
  }

  public TrackCfg getTrackCfg() {
    // Null until setTrackCfg has run.
    return (TrackCfg) get( ID_TRACKCFG, null );
  }

  public void setTrackCfg( TrackCfg trackCfg ) {
    setChild( ID_TRACKCFG, trackCfg );
  }

  public StringTable getEvIDList() {
    return (StringTable) get( ID_EVIDLIST, null );
  }

  public void setEvIDList( StringTable evIDList ) {
    // Replaces any earlier list; the other two setters behave the same way.
    setChild( ID_EVIDLIST, evIDList );
  }

  public StringTable getEvSrcIDList() {
    return (StringTable) get( ID_EVSRCIDLIST, null );
  }

  public void setEvSrcIDList( StringTable evSrcIDList ) {
    setChild( ID_EVSRCIDLIST, evSrcIDList );
  }

  public StringTable getEvFromIDList() {
    return (StringTable) get( ID_EVFROMIDLIST, null );
  }

  public void setEvFromIDList( StringTable evFromIDList ) {
    setChild( ID_EVFROMIDLIST, evFromIDList );
  }
}
