package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model of INTVALUE_TYPE with two optional Short attributes, i and val. Both read back as null
 * when unset.
 */
public class IntValue extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_I = NAMESPACE.getQName("i");
  public static final QName ID_VAL = NAMESPACE.getQName("val");

  public IntValue() {
    // Constructor for object creation in code (not by model factory)
    super(null, PiRailFactory.INTVALUE_TYPE, null, null, null);
  }

  public IntValue(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.INTVALUE_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected IntValue(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for optional attribute i
   * @return Attribute value
   */
  public Short getI() {
    // Unboxing a null result into a short throws NullPointerException, so check before use when i
    // may be absent.
    return (Short) this.get(ID_I);
  }

  /**
   * Setter for optional attribute i
   * @param i New value
   */
  public void setI(Short i) {
    this.set(ID_I, i);
  }

  /**
   * Getter for optional attribute val
   * @return Attribute value
   */
  public Short getVal() {
    return (Short) this.get(ID_VAL);
  }

  /**
   * Setter for optional attribute val
   * @param val New value
   */
  public void setVal(Short val) {
    this.set(ID_VAL, val);
  }
}
