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
 * Sequence model of EVENT_TYPE holding optional counters and a repeated list of ev children. The
 * evs field is a typed collection over the ev entries of this.children.
 */
public class Event extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_CNT = NAMESPACE.getQName("cnt");
  public static final QName ID_EV = NAMESPACE.getQName("ev");
  public static final QName ID_HEAP = NAMESPACE.getQName("heap");
  public static final QName ID_IDX = NAMESPACE.getQName("idx");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  private Collection<Ev> evs;

  public Event() {
    // Constructor for object creation in code (not by model factory)
    super(null, PiRailFactory.EVENT_TYPE, null, null, null);
    // Built after super() so it wraps the children list the constructor filled. Every constructor
    // must set it, or getEvs() returns null.
    this.evs = new ModelCollection(ID_EV, this.children);
  }

  public Event(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.EVENT_TYPE, attributeNames, anyAttribs, childNames);
    this.evs = new ModelCollection(ID_EV, this.children);
  }

  protected Event(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, type, attributeNames, anyAttribs, childNames);
    this.evs = new ModelCollection(ID_EV, this.children);
  }

  /**
   * Getter for optional attribute cnt
   *
   * @return Attribute value
   */
  public Short getCnt() {
    // The value is cast to Short, so it is null when unset. Unboxing it into a short then throws
    // NullPointerException.
    return (Short) this.get(ID_CNT);
  }

  /**
   * Setter for optional attribute cnt
   *
   * @param cnt New value
   */
  public void setCnt(Short cnt) {
    set(ID_CNT, cnt);
  }

  /**
   * Getter for optional attribute idx
   *
   * @return Attribute value
   */
  public Short getIdx() {
    return (Short) this.get(ID_IDX);
  }

  /**
   * Setter for optional attribute idx
   *
   * @param idx New value
   */
  public void setIdx(Short idx) {
    set(ID_IDX, idx);
  }

  /**
   * Getter for optional attribute ms
   *
   * @return Attribute value
   */
  public Long getMs() {
    return (Long) this.get(ID_MS);
  }

  /**
   * Setter for optional attribute ms
   *
   * @param ms New value
   */
  public void setMs(Long ms) {
    set(ID_MS, ms);
  }

  /**
   * Getter for optional attribute num
   *
   * @return Attribute value
   */
  public Integer getNum() {
    return (Integer) this.get(ID_NUM);
  }

  /**
   * Setter for optional attribute num
   *
   * @param num New value
   */
  public void setNum(Integer num) {
    set(ID_NUM, num);
  }

  /**
   * Getter for optional attribute heap
   *
   * @return Attribute value
   */
  public Integer getHeap() {
    return (Integer) this.get(ID_HEAP);
  }

  /**
   * Setter for optional attribute heap
   *
   * @param heap New value
   */
  public void setHeap(Integer heap) {
    set(ID_HEAP, heap);
  }

  /**
   * Returns child ev with specified ID.
   *
   * @param evID key of requested child
   * @return Ev: child object or null, if not found
   */
  public Ev getEv(Key evID) {
    return (Ev) this.get(ID_EV, evID);
  }

  /**
   * Appends a Ev child.
   *
   * @param ev ev to be added
   */
  public void addEv(Ev ev) {
    add(ID_EV, ev);
  }

  /**
   * Remove a Ev child.
   *
   * @param ev ev to be removed
   */
  public void removeEv(Ev ev) {
    remove(ID_EV, ev);
  }

  /**
   * Returns an iteration of all evs
   *
   * @return ModelIterator: iteration of all child elements named 'ev'
   */
  public ModelIterator<Ev> evIter() {
    // A null key passes no filter, so all ev children are iterated in child order.
    return iterator(ID_EV, null);
  }

  /**
   * Returns the number of evs
   *
   * @return int: the number of child elements named 'ev'
   */
  public int evCount() {
    return childCount(ID_EV);
  }

  /**
   * Returns the collection made in the constructor, not a new one per call.
   */
  public Collection<Ev> getEvs() {
    return this.evs;
  }
}
