/*
 * Typed root node of a track configuration. The QNames name its id and version attributes and its
 * children. The single panelCfg, railroadCfg and actionCfg elements are read with get and a null
 * key. The repeatable timetable, digital, trackMsg and autoCfg elements are walked with iterator
 * or fetched by key. Besides the model values it keeps one plain InetAddress field that only
 * setDeviceAddress writes.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.TrackMsg;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * Root of a device's trackCfg.xml, keyed by id: panel, railroad, config actions, timetables,
 * digital locos, track messages and automation configs.
 */
public class TrackCfg extends SequenceModel {

  public static final Namespace NAMESPACE      = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_ID          = NAMESPACE.getQName( "id" );
  public static final QName     ID_VERSION     = NAMESPACE.getQName( "version" );
  public static final QName     ID_PANELCFG    = NAMESPACE.getQName( "panelCfg" );
  public static final QName     ID_RAILROADCFG = NAMESPACE.getQName( "railroadCfg" );
  public static final QName     ID_ACTIONCFG   = NAMESPACE.getQName( "actionCfg" );
  public static final QName     ID_TIMETABLE   = NAMESPACE.getQName( "timetable" );
  public static final QName     ID_DIGITAL     = NAMESPACE.getQName( "digital" );
  public static final QName     ID_TRACKMSG    = NAMESPACE.getQName( "trackMsg" );
  public static final QName     ID_AUTOCFG     = NAMESPACE.getQName( "autoCfg" );

  /**
   * Plain field, not declared in TRACKCFG_TYPE, so it is not one of the model's attributes; null
   * until setDeviceAddress is called.
   */
  private InetAddress deviceAddress;

  public TrackCfg( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.TRACKCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected TrackCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  /**
   * The wrapper type lets an unset version stay null instead of becoming 0.
   */
  public Integer getVersion() {
    return (Integer) get( ID_VERSION );
  }

  /**
   * Passing null as the key reads the single panelCfg child without selecting by key.
   */
  public PanelCfg getPanelCfg() {
    return (PanelCfg) get( ID_PANELCFG, null );
  }

  public RailroadCfg getRailroadCfg() {
    return (RailroadCfg) get( ID_RAILROADCFG, null );
  }

  public Cfg getActionCfg() {
    return (Cfg) get( ID_ACTIONCFG, null );
  }

  public ModelIterator<Timetable> timetableIter() {
    return iterator( ID_TIMETABLE, null );
  }

  /**
   * The digital children are typed as Cfg, the same type as actionCfg, not as a track-specific
   * class.
   */
  public ModelIterator<Cfg> digitalIter() {
    return iterator( ID_DIGITAL, null );
  }

  public ModelIterator<TrackMsg> trackMsgIter() {
    return iterator( ID_TRACKMSG, null );
  }

  /**
   * A null key returns the first autoCfg child.
   */
  public AutoCfg getAutoCfg( Key autoCfgID ) {
    // Otherwise the autoCfg child with the given key is returned. The cast assumes that the
    // children under ID_AUTOCFG are AutoCfg.
    return (AutoCfg) get( ID_AUTOCFG, autoCfgID );
  }

  public void addAutoCfg( AutoCfg autoCfg ) {
    // Stores the child under ID_AUTOCFG, the same name that getAutoCfg reads from.
    add( ID_AUTOCFG, autoCfg );
  }

  public void setDeviceAddress( InetAddress deviceAddress ) {
    this.deviceAddress = deviceAddress;
  }
}
