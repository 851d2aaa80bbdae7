package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Motor mode model keyed by a mandatory id. It holds limits, the gains kP, kI and kD, timing
 * attributes and a list of param children. The params field is a typed collection over the param
 * entries of this.children.
 */
public class MoMode extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_ACCEL = NAMESPACE.getQName("accel");
  public static final QName ID_BRKFAK = NAMESPACE.getQName("brkFak");
  public static final QName ID_CHDIRTIME = NAMESPACE.getQName("chDirTime");
  public static final QName ID_DECEL = NAMESPACE.getQName("decel");
  public static final QName ID_DELAY = NAMESPACE.getQName("delay");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_KD = NAMESPACE.getQName("kD");
  public static final QName ID_KI = NAMESPACE.getQName("kI");
  public static final QName ID_KP = NAMESPACE.getQName("kP");
  public static final QName ID_MAX = NAMESPACE.getQName("max");
  public static final QName ID_MIN = NAMESPACE.getQName("min");
  public static final QName ID_MINPID = NAMESPACE.getQName("minPID");
  public static final QName ID_PARAM = NAMESPACE.getQName("param");
  public static final QName ID_SLOW = NAMESPACE.getQName("slow");
  public static final QName ID_VALUE = NAMESPACE.getQName("value");
  private Collection<Param> params;

  /**
   * The id is passed in here because no setter exists for it. It is fixed once the object is
   * built.
   */
  public MoMode(Key id) {
    // Constructor for object creation in code (not by model factory)
    super(id, PiRailFactory.MOMODE_TYPE, null, null, null);
    // Must be set in each constructor after super(), or getParams() returns null.
    this.params = new ModelCollection(ID_PARAM, this.children);
  }

  public MoMode(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.MOMODE_TYPE, attributeNames, anyAttribs, childNames);
    this.params = new ModelCollection(ID_PARAM, this.children);
  }

  protected MoMode(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
    this.params = new ModelCollection(ID_PARAM, this.children);
  }

  /**
   * Getter for mandatory id attribute
   * @return Attribute value
   */
  public QName getId() {
    // Mandatory per the schema, but the cast still yields null if the attribute was never set.
    return (QName) this.get(ID_ID);
  }

  /**
   * Getter for optional value attribute
   * @return Attribute value
   */
  public Short getValue() {
    // Unboxing a null Short throws NullPointerException. Use getValueShort() where absence should
    // count as 0.
    return (Short) this.get(ID_VALUE);
  }

  /**
   * Setter for optional value attribute
   * @param value New value
   */
  public void setValue(Short value) {
    this.set(ID_VALUE, value);
  }

  /**
   * Getter for optional minPID attribute
   * @return Attribute value
   */
  public Short getMinPID() {
    return (Short) this.get(ID_MINPID);
  }

  /**
   * Setter for optional minPID attribute
   * @param minPID New value
   */
  public void setMinPID(Short minPID) {
    this.set(ID_MINPID, minPID);
  }

  /**
   * Getter for optional min attribute
   * @return Attribute value
   */
  public Short getMin() {
    return (Short) this.get(ID_MIN);
  }

  /**
   * Setter for optional min attribute
   * @param min New value
   */
  public void setMin(Short min) {
    this.set(ID_MIN, min);
  }

  /**
   * Getter for optional max attribute
   * @return Attribute value
   */
  public Short getMax() {
    return (Short) this.get(ID_MAX);
  }

  /**
   * Setter for optional max attribute
   * @param max New value
   */
  public void setMax(Short max) {
    this.set(ID_MAX, max);
  }

  /**
   * Getter for optional slow attribute
   * @return Attribute value
   */
  public Short getSlow() {
    return (Short) this.get(ID_SLOW);
  }

  /**
   * Setter for optional slow attribute
   * @param slow New value
   */
  public void setSlow(Short slow) {
    this.set(ID_SLOW, slow);
  }

  /**
   * Getter for optional kP attribute
   * @return Attribute value
   */
  public Short getKP() {
    return (Short) this.get(ID_KP);
  }

  /**
   * Setter for optional kP attribute
   * @param kP New value
   */
  public void setKP(Short kP) {
    this.set(ID_KP, kP);
  }

  /**
   * Getter for optional kI attribute
   * @return Attribute value
   */
  public Short getKI() {
    return (Short) this.get(ID_KI);
  }

  /**
   * Setter for optional kI attribute
   * @param kI New value
   */
  public void setKI(Short kI) {
    this.set(ID_KI, kI);
  }

  /**
   * Getter for optional kD attribute
   * @return Attribute value
   */
  public Short getKD() {
    return (Short) this.get(ID_KD);
  }

  /**
   * Setter for optional kD attribute
   * @param kD New value
   */
  public void setKD(Short kD) {
    this.set(ID_KD, kD);
  }

  /**
   * Getter for optional accel attribute
   * @return Attribute value
   */
  public Short getAccel() {
    return (Short) this.get(ID_ACCEL);
  }

  /**
   * Setter for optional accel attribute
   * @param accel New value
   */
  public void setAccel(Short accel) {
    this.set(ID_ACCEL, accel);
  }

  /**
   * Getter for optional decel attribute
   * @return Attribute value
   */
  public Short getDecel() {
    return (Short) this.get(ID_DECEL);
  }

  /**
   * Setter for optional decel attribute
   * @param decel New value
   */
  public void setDecel(Short decel) {
    this.set(ID_DECEL, decel);
  }

  /**
   * Getter for optional chDirTime attribute
   * @return Attribute value
   */
  public Short getChDirTime() {
    return (Short) this.get(ID_CHDIRTIME);
  }

  /**
   * Setter for optional chDirTime attribute
   * @param chDirTime New value
   */
  public void setChDirTime(Short chDirTime) {
    this.set(ID_CHDIRTIME, chDirTime);
  }

  /**
   * Getter for optional delay attribute
   * @return Attribute value
   */
  public Short getDelay() {
    return (Short) this.get(ID_DELAY);
  }

  /**
   * Setter for optional delay attribute
   * @param delay New value
   */
  public void setDelay(Short delay) {
    this.set(ID_DELAY, delay);
  }

  /**
   * Getter for optional brkFak attribute
   * @return Attribute value
   */
  public Short getBrkFak() {
    return (Short) this.get(ID_BRKFAK);
  }

  /**
   * Setter for optional brkFak attribute
   * @param brkFak New value
   */
  public void setBrkFak(Short brkFak) {
    this.set(ID_BRKFAK, brkFak);
  }

  /**
   * Returns child param with specified ID.
   *
   * @param paramID key of requested child
   * @return Param: child object or null, if not found
   */
  public Param getParam(Key paramID) {
    return (Param) this.get(ID_PARAM, paramID);
  }

  /**
   * Appends a Param child.
   *
   * @param param param to be added
   */
  public void addParam(Param param) {
    add(ID_PARAM, param);
  }

  /**
   * Remove a Param child.
   *
   * @param param param to be removed
   */
  public void removeParam(Param param) {
    remove(ID_PARAM, param);
  }

  /**
   * Returns an iteration of all params
   *
   * @return ModelIterator: iteration of all child elements named 'param'
   */
  public ModelIterator<Param> paramIter() {
    // A null key means every param child is returned.
    return iterator(ID_PARAM, null);
  }

  /**
   * Returns the number of params
   *
   * @return int: the number of child elements named 'param'
   */
  public int paramCount() {
    return childCount(ID_PARAM);
  }

  public Collection<Param> getParams(){
    return this.params;
  }

  // ---- extended API ----------

  public static final QName MOTOR_MODE_DIRECT = NAMESPACE.getQName("direct");
  /**
   * Predefined mode names from the same namespace as the attributes, of the same type getId()
   * returns.
   */
  public static final QName MOTOR_MODE_PID = NAMESPACE.getQName("PID");

  /**
   * Maps an absent min to 0, so an unset attribute cannot be told from an explicit 0. Use getMin()
   * to tell them apart.
   */
  public short getMinShort() {
    Short min = this.getMin();
    if (min == null) {
      return 0;
    }
    else {
      return min;
    }
  }

  /**
   * As with min, an absent max reads as 0. A mode with only min set then has max below min.
   */
  public short getMaxShort() {
    Short max = this.getMax();
    if (max == null) {
      return 0;
    }
    else {
      return max;
    }
  }

  /**
   * An absent value reads as 0.
   */
  public short getValueShort() {
    Short value = this.getValue();
    if (value == null) {
      return 0;
    }
    else {
      return value;
    }
  }

}
