package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Pulse command model with an optional id, a String value and a Short duration. Unlike most value
 * attributes here, value is a String, not a number.
 */
public class PulseCmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_DURATION = NAMESPACE.getQName("duration");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");

  public PulseCmd() {
    // Constructor for object creation in code (not by model factory)
    super(null, PiRailFactory.PULSECMD_TYPE, null, null, null);
  }

  public PulseCmd(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.PULSECMD_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected PulseCmd(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for optional attribute id
   * @return Attribute value
   */
  public QName getId() {
    return (QName) this.get(ID_ID);
  }

  /**
   * Setter for optional attribute id
   * @param id New value
   */
  public void setId(QName id) {
    this.set(ID_ID, id);
  }

  /**
   * Getter for optional attribute value
   * @return Attribute value
   */
  public String getValue() {
    // Returns the string as stored, or null when unset. No parsing or range check happens here.
    return (String) this.get(ID_VALUE);
  }

  /**
   * Setter for optional attribute value
   * @param value New value
   */
  public void setValue(String value) {
    this.set(ID_VALUE, value);
  }

  /**
   * Getter for optional attribute duration
   * @return Attribute value
   */
  public Short getDuration() {
    // The duration is a Short, so it is limited to -32768..32767. Unboxing null throws
    // NullPointerException.
    return (Short) this.get(ID_DURATION);
  }

  /**
   * Setter for optional attribute duration
   * @param duration New value
   */
  public void setDuration(Short duration) {
    this.set(ID_DURATION, duration);
  }
}
