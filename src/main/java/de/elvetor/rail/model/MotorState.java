/*
 * Holds the state of one motor: the motor id as key, the current and target values each as a
 * string and as an integer, and the operating mode. Each getter casts the stored attribute to the
 * Java class of the simple type PiRailFactory registers for it: StringType gives String, the
 * default int gives Integer and the EnumType gives OpMode. The typed setters keep to those same
 * classes.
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
 * State of one motor ("sp" child of a state message), keyed by the motor id: current and target
 * direction ("+" or "-") and speed, and the operating mode.
 */
public class MotorState extends SequenceModel {

  /**
   * These names are shared with MOTORSTATE_TYPE's declaration, where ID_ID is registered as key
   * attribute at index 0.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CUR = NAMESPACE.getQName("cur");
  public static final QName ID_CURI = NAMESPACE.getQName("curI");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_OP = NAMESPACE.getQName("op");
  public static final QName ID_TGT = NAMESPACE.getQName("tgt");
  public static final QName ID_TGTI = NAMESPACE.getQName("tgtI");

  public MotorState(Key id) {
    super(id, PiRailFactory.MOTORSTATE_TYPE, null, null, null);
  }

  public MotorState(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.MOTORSTATE_TYPE, attributeValues, anyAttrib, childList);
  }

  protected MotorState(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }

  public String getCur() {
    return (String)get(ID_CUR);
  }
  public void setCur(String cur) {
    set(ID_CUR, cur);
  }

  public Integer getCurI() {
    // curI is registered as a default int type, which is why the value is cast to Integer.
    return (Integer)get(ID_CURI);
  }
  public void setCurI(Integer curI) {
    set(ID_CURI, curI);
  }

  public String getTgt() {
    return (String)get(ID_TGT);
  }
  public void setTgt(String tgt) {
    set(ID_TGT, tgt);
  }

  public Integer getTgtI() {
    return (Integer)get(ID_TGTI);
  }
  public void setTgtI(Integer tgtI) {
    set(ID_TGTI, tgtI);
  }

  public OpMode getOp() {
    // op is declared as an EnumType over OpMode, so the stored value is an OpMode constant, and
    // Stop is the only one.
    return (OpMode)get(ID_OP);
  }
  public void setOp(OpMode op) {
    set(ID_OP, op);
  }
}
