/*
 * Describes one kind of model-railway track part as a SequenceModel. Its name, manufacturer, part
 * number, two icon file names and an eight-character panel string are stored as attributes keyed
 * by QNames, and its TrackConnector children sit under ID_VERBINDER. getTrackPartList builds a
 * fixed catalogue of common parts once, and getByName and getByChar search it. A panel character's
 * index in panelChars encodes orientation: the ByChar methods derive a 45-degree angle, a
 * 90-degree rotation and the straight-or-diagonal icon from that index, and getCharByAngle maps an
 * angle back to a character.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

/**
 * Model class to store static information about a model railway TrackPart
 */
public class TrackPart extends SequenceModel {

  /**
   * Attribute and child QNames come from this railway namespace, while the part-name constants
   * further down use PiRailFactory.NAMESPACE, so a part name is compared against names from that
   * second namespace.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_ICONDIAG = NAMESPACE.getQName("iconDiag");
  public static final QName ID_ICONSTRAIGHT = NAMESPACE.getQName("iconStraight");
  public static final QName ID_MANUFACTURER = NAMESPACE.getQName("manufacturer");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_PANELCHARS = NAMESPACE.getQName("panelChars");
  public static final QName ID_PARTNUMBER = NAMESPACE.getQName("partnumber");
  public static final QName ID_VERBINDER = NAMESPACE.getQName("Verbinder");
  /**
   * Typed collection view over the children stored under ID_VERBINDER, returned by getVerbinders
   * alongside the keyed add, remove and iterator methods.
   */
  private final Collection<TrackConnector> Verbinders =
      new ModelCollection<>(ID_VERBINDER, this);

  public TrackPart() {
    super(null, RailwayFactory.TRACKPART_TYPE, null, null, null);
  }

  public TrackPart(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.TRACKPART_TYPE, attrNames, attValues, children );
  }

  /**
   * Creates a new SequenceModel
   *
   * @param id         File architecture key, null for memory models
   * @param type       the complex type fitting to this model instance
   * @param attrNames  an array containing all attribute names, used by this model, may be null
   * @param attValues  attribute values, may be null
   * @param children   this instance's children, may be null
   */
  protected TrackPart(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  public QName getName() {
    return (QName) get(ID_NAME);
  }

  public void setName(QName name) {
    set(ID_NAME, name);
  }

  public QName getManufacturer() {
    return (QName) get(ID_MANUFACTURER);
  }

  public void setManufacturer(QName manufacturer) {
    set(ID_MANUFACTURER, manufacturer);
  }

  public QName getPartnumber() {
    return (QName) get(ID_PARTNUMBER);
  }

  public void setPartnumber(QName partnumber) {
    set(ID_PARTNUMBER, partnumber);
  }

  public String getIconStraight() {
    return (String) get(ID_ICONSTRAIGHT);
  }

  public void setIconStraight(String iconStraight) {
    set(ID_ICONSTRAIGHT, iconStraight);
  }

  public String getIconDiag() {
    return (String) get(ID_ICONDIAG);
  }

  public void setIconDiag(String iconDiag) {
    set(ID_ICONDIAG, iconDiag);
  }

  public String getPanelChars() {
    return (String) get(ID_PANELCHARS);
  }

  public void setPanelChars(String panelChars) {
    set(ID_PANELCHARS, panelChars);
  }

  public TrackConnector getVerbinder(Key key) {
    return (TrackConnector)get(ID_VERBINDER, key);
  }

  public void addVerbinder(TrackConnector verbinder) {
    add(ID_VERBINDER, verbinder);
  }

  public void removeVerbinder(TrackConnector verbinder) {
    remove(ID_VERBINDER, verbinder);
  }

  public ModelIterator<TrackConnector> verbinderIter() {
    return iterator(ID_VERBINDER, null);
  }

  public int verbinderCount() {
    return childCount(ID_VERBINDER);
  }

  public Collection<TrackConnector> getVerbinders() {
    return Verbinders;
  }

  /*====== Public common TrackParts =======*/

  public static final QName STRAIGHT = PiRailFactory.NAMESPACE.getQName("straight");
  public static final QName BOW_L = PiRailFactory.NAMESPACE.getQName("bow_l");
  public static final QName BOW_R = PiRailFactory.NAMESPACE.getQName("bow_r");
  public static final QName RIGHT = PiRailFactory.NAMESPACE.getQName("right");
  public static final QName LEFT = PiRailFactory.NAMESPACE.getQName("left");
  public static final QName THREE = PiRailFactory.NAMESPACE.getQName("three");
  public static final QName LIGHT = PiRailFactory.NAMESPACE.getQName("light");
  public static final QName CROSS = PiRailFactory.NAMESPACE.getQName("cross");
  public static final QName EMPTY = PiRailFactory.NAMESPACE.getQName("empty");
  public static final QName IR_STRAIGHT = PiRailFactory.NAMESPACE.getQName("ir_straight");
  public static final QName SENSOR_STRAIGHT = PiRailFactory.NAMESPACE.getQName("sensor_straight");
  /** TrackPart shown for unknown or missing parts */
  public static final QName ERROR = PiRailFactory.NAMESPACE.getQName("error");

  /**
   * Shared catalogue, null until the first getTrackPartList call fills it.
   */
  private static List<TrackPart> trackPartList;

  /**
   * Chains to the no-argument constructor so the model gets TRACKPART_TYPE and a null key before
   * the four attributes are set.
   */
  public TrackPart(QName name, String iconStraight, String iconDiag, String panelChars) {
    this();
    setName(name);
    setIconStraight(iconStraight);
    setIconDiag(iconDiag);
    setPanelChars(panelChars);
  }

  public static List<TrackPart> getTrackPartList() {
    // Built only on the first call; later calls return the same list and the same TrackPart
    // instances, so lookups from anywhere share them.
    if (trackPartList == null) {
      trackPartList = new ArrayList<>();
      trackPartList.add(new TrackPart(
          STRAIGHT, "icon_straight.png", "icon_straight_diag.png", "|/-\\|/-\\"));
      trackPartList.add(new TrackPart(
          BOW_L, "icon_bow_l.png", "icon_bow_l.png", "ii**ll,,"));
      trackPartList.add(new TrackPart(
          BOW_R, "icon_bow_r.png", "icon_bow_r.png", "II..jj++"));
      trackPartList.add(new TrackPart(
          RIGHT, "right_straight_inactive.png", "right_straight_inactive_diag.png", "RrpbdDBP"));
      trackPartList.add(new TrackPart(
          LEFT, "left_straight_inactive.png", "left_straight_inactive_diag.png", "YytQhHTq"));
      trackPartList.add(new TrackPart(
          THREE, "three_straight_inactive.png", "three_straight_inactive_diag.png", "WFEemM3f"));
      trackPartList.add(new TrackPart(
          LIGHT, "straight_light_off_inactive.png", "straight_light_off_inactive_diag.png", "AUONauon"));
      trackPartList.add(new TrackPart(
          CROSS, "cross_cross_inactive.png", "cross_cross_inactive_diag.png", "XkKxXkKx"));
      trackPartList.add(new TrackPart(
          EMPTY, "icon_empty.png", "icon_empty.png", "        "));
      trackPartList.add(new TrackPart(
          IR_STRAIGHT, "ir_straight_inactive.png", "ir_straight_inactive_diag.png", ":781'$%@"));
      trackPartList.add(new TrackPart(
          SENSOR_STRAIGHT, "sensor_straight_inactive.png", "sensor_straight_inactive_diag.png", "!9c4[(~)"));
      trackPartList.add(new TrackPart(
          ERROR, "missing.png", "missing.png", "????????"));
    }
    return trackPartList;
  }

  /**
   * Linear search in catalogue order; partName must not be null because equals is called on it,
   * and null is returned when no entry matches.
   */
  public static TrackPart getByName(QName partName) {
    for (TrackPart trackPart : getTrackPartList()) {
      if (partName.equals(trackPart.getName())) {
        return trackPart;
      }
    }
    return null;
  }

  /**
   * The first catalogue entry whose panel string contains ch wins, so list order decides if a
   * character appears in more than one entry; null means no entry holds it.
   */
  public static TrackPart getByChar(char ch) {
    for (TrackPart trackPart : getTrackPartList()) {
      String symbols = trackPart.getPanelChars();
      int pos = symbols.indexOf(ch);
      if (pos >= 0) {
        return trackPart;
      }
    }
    return null;
  }

  /**
   * Even indices give the straight icon, odd indices the diagonal one. For index 3 the result is
   * getIconDiag. A character not in panelChars gives index -1, and -1 % 2 is -1, so it also falls
   * to the diagonal icon.
   */
  public String getImageByChar(char ch) {
    int index = getPanelChars().indexOf(ch);
    if (index%2 == 0) {
      return getIconStraight();
    } else {
      return getIconDiag();
    }
  }

  /**
   * Each of the eight positions is one 45-degree step, so index 3 gives 135. If a character occurs
   * twice, indexOf yields its first position. A missing character yields -45.
   */
  public int getAngleByChar(char ch) {
    int index = getPanelChars().indexOf(ch);
    return index*45;
  }

  /**
   * Pairs of positions share one quarter turn: index 3 gives (3/2)*90 = 90, index 7 gives 270. A
   * missing character gives -1/2 = 0 under integer division, so 0.
   */
  public int getRotByChar(char ch) {
    int index = getPanelChars().indexOf(ch);
    return (index/2)*90;
  }

  public char getCharByAngle(int angle) {
    // Inverse of getAngleByChar with truncation, e.g. 100 / 45 = 2 picks the third character.
    // Angles from 0 to 359 map to valid indices 0 to 7; other values fall outside the panel
    // string.
    int index = angle / 45;
    return getPanelChars().charAt(index);
  }

}
