package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Range configuration keyed by a mandatory id, with an optional pin, a value range and a single
 * optional trackPos child.
 */
public class RangeCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_MAXVAL = NAMESPACE.getQName("maxVal");
  public static final QName ID_MINVAL = NAMESPACE.getQName("minVal");
  public static final QName ID_PIN = NAMESPACE.getQName("pin");
  public static final QName ID_TRACKPOS = NAMESPACE.getQName("trackPos");

  /**
   * The id is given here because no setter exists for it.
   */
  public RangeCfg(Key id) {
    // Constructor for object creation in code (not by model factory)
    super(id, PiRailFactory.RANGECFG_TYPE, null, null, null);
  }

  public RangeCfg(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.RANGECFG_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected RangeCfg(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for mandatory id attribute
   * @return Attribute value
   */
  public QName getId() {
    return (QName) this.get(ID_ID);
  }

  /**
   * Getter for optional pin attribute
   * @return Attribute value
   */
  public Short getPin() {
    return (Short) this.get(ID_PIN);
  }

  /**
   * Setter for optional pin attribute
   * @param pin New value
   */
  public void setPin(Short pin) {
    this.set(ID_PIN, pin);
  }

  /**
   * Getter for optional minVal attribute
   * @return Attribute value
   */
  public Short getMinVal() {
    // Nothing here keeps minVal at or below maxVal. Either may be null on its own.
    return (Short) this.get(ID_MINVAL);
  }

  /**
   * Setter for optional minVal attribute
   * @param minVal New value
   */
  public void setMinVal(Short minVal) {
    this.set(ID_MINVAL, minVal);
  }

  /**
   * Getter for optional maxVal attribute
   * @return Attribute value
   */
  public Short getMaxVal() {
    return (Short) this.get(ID_MAXVAL);
  }

  /**
   * Setter for optional maxVal attribute
   * @param maxVal New value
   */
  public void setMaxVal(Short maxVal) {
    this.set(ID_MAXVAL, maxVal);
  }

  /**
   * Getter for optional child trackPos
   * @return TrackPos: child object or null, if not found
   */
  public TrackPos getTrackPos() {
    // Only one trackPos child is kept. The null key returns that single child, or null when there
    // is none.
    return (TrackPos) this.get(ID_TRACKPOS, null);
  }

  /**
   * Setter for optional child trackPos
   * @param trackPos New value
   */
  public void setTrackPos(TrackPos trackPos) {
    // setChild sets the single trackPos slot, not an appended list entry.
    setChild(ID_TRACKPOS, trackPos);
  }
}
