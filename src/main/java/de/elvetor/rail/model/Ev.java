/*
 * Wraps one event node with typed access to its id and its source id, and only srcID can be
 * changed after creation. Its QName constants come from their own namespace string, so they match
 * only attributes in that namespace.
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
 * One event ("ev" child of an event message), keyed by its id, with the id of its source.
 */
public class Ev extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_SRCID = NAMESPACE.getQName("srcID");

  public Ev(Key id) {
    // Constructor for object creation in code (not by model factory)
    super(id, PiRailFactory.EV_TYPE, null, null, null);
  }

  /**
   * The raw Hashtable lets an attribute table of any key and value types pass through unchecked.
   */
  public Ev(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.EV_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Ev(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for mandatory id attribute
   * @return Attribute value
   */
  public QName getId() {
    // The cast assumes that the id is stored as a QName.
    return (QName) this.get(ID_ID);
  }

  /**
   * Getter for optional srcID attribute
   * @return Attribute value
   */
  public QName getSrcID() {
    return (QName) this.get(ID_SRCID);
  }

  /**
   * Setter for optional srcID attribute
   * @param srcID New value
   */
  public void setSrcID(QName srcID) {
    this.set(ID_SRCID, srcID);
  }
}
