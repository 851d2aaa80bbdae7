package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

/**
 * A track element that has an id and a state string. It may also refer to the track position where
 * it is drawn and to the device that switches it.
 */
public abstract class TrackItem extends TrackSection {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");
  public static final QName ID_ID = NAMESPACE.getQName( "id");
  public static final QName ID_STATE = NAMESPACE.getQName( "state");

  /**
   * Reference to the track position where the item is drawn
   */
  private TrackPos trackPos;
  /**
   * Reference to the device of an TrackAction
   */
  private RailDevice railDevice;

  public TrackItem() {
    super(null, RailwayFactory.TRACKITEM_TYPE,null, null, null);
  }

  public TrackItem( Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.TRACKITEM_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected TrackItem( Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID);
  }

  public void setId( QName id) {
    set( ID_ID, id );
  }

  /**
   * SignalTower stores a one-character string here, taken from its state messages.
   */
  public String getState() {
    return (String) get( ID_STATE);
  }

  public void setState( String state) {
    set( ID_STATE, state );
  }

  public RailDevice getRailDevice() {
    return railDevice;
  }

  /**
   * Set by subclasses when they are built for a device, as Turnout does with its tower.
   */
  protected void setRailDevice( RailDevice railDevice) {
    this.railDevice = railDevice;
  }

  /**
   * Returns the current value for this TrackItem (Turnout or Signal)
   * @return the current value
   */
  public abstract String getCurrentValue();

  /**
   * Get the QName representing the icon of the current value
   * @param diag defines if method returns the diagonal icon
   * @return a QName to the icon path
   */
  public abstract QName getCurrentImageID(boolean diag);

  public TrackPos getTrackPos() {
    return trackPos;
  }

  public void setTrackPos(TrackPos trackPos) {
    this.trackPos = trackPos;
  }
}
