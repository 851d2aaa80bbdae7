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
 * Sequence model of one tower's reported state. It has scalar attributes, three optional
 * CharValueArray children (to, fn, si) and two repeatable child lists (ev, rn). Newer reports are
 * merged in with updateFrom, and a receive time is kept outside the model attributes.
 */
public class Tower extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "pi-rail-v1" );

  //----------------------------------------------------------------------------
  // attributes
  public static final QName ID_CFG = NAMESPACE.getQName("cfg");
  public static final QName ID_EV = NAMESPACE.getQName("ev");
  public static final QName ID_FN = NAMESPACE.getQName("fn");
  public static final QName ID_FW = NAMESPACE.getQName("fw");
  public static final QName ID_HEAP = NAMESPACE.getQName("heap");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_IDX = NAMESPACE.getQName("idx");
  public static final QName ID_LOCKER = NAMESPACE.getQName("locker");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  public static final QName ID_RN = NAMESPACE.getQName("rn");
  public static final QName ID_SI = NAMESPACE.getQName("si");
  public static final QName ID_TO = NAMESPACE.getQName("to");
  public static final QName ID_VER = NAMESPACE.getQName("ver");
  public static final QName ID_XSD = NAMESPACE.getQName("xsd");

  public Tower() {
    super(null, PiRailFactory.TOWER_TYPE, null, null, null);
  }

  public Tower(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, PiRailFactory.TOWER_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Tower(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for id attribute of Tower model
   * @return Id attribute
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }

  /**
   * Setter for attribute id of Tower model
   * @param id New value for attribute id
   */
  public void setId( QName id ) {
    set( ID_ID, id );
  }

  /**
   * Getter for idx attribute of Tower model
   * @return Idx attribute
   */
  public Short getIdx() {
    // idx is a Short, cfg, num, heap and xsd are Integer, and ms is a Long. These casts throw
    // ClassCastException if a value of another numeric type is stored under the name.
    return (Short) get(ID_IDX);
  }

  /**
   * Setter for attribute idx of Tower model
   * @param idx New value for attribute idx
   */
  public void setIdx( Short idx ) {
    set( ID_IDX, idx );
  }

  /**
   * Getter for cfg attribute of Tower model
   * @return Cfg attribute
   */
  public Integer getCfg() {
    return (Integer) get(ID_CFG);
  }

  /**
   * Setter for attribute cfg of Tower model
   * @param cfg New value for attribute cfg
   */
  public void setCfg( Integer cfg ) {
    set( ID_CFG, cfg );
  }

  /**
   * Getter for ms attribute of Tower model
   * @return Ms attribute
   */
  public Long getMs() {
    return (Long) get(ID_MS);
  }

  /**
   * Setter for attribute ms of Tower model
   * @param ms New value for attribute ms
   */
  public void setMs( Long ms ) {
    set( ID_MS, ms );
  }

  /**
   * Getter for num attribute of Tower model
   * @return Num attribute
   */
  public Integer getNum() {
    return (Integer) get(ID_NUM);
  }

  /**
   * Setter for attribute num of Tower model
   * @param num New value for attribute num
   */
  public void setNum( Integer num ) {
    set( ID_NUM, num );
  }

  /**
   * Getter for heap attribute of Tower model
   * @return Heap attribute
   */
  public Integer getHeap() {
    return (Integer) get(ID_HEAP);
  }

  /**
   * Setter for attribute heap of Tower model
   * @param heap New value for attribute heap
   */
  public void setHeap( Integer heap ) {
    set( ID_HEAP, heap );
  }

  /**
   * Getter for fw attribute of Tower model
   * @return Fw attribute
   */
  public String getFw() {
    return (String) get(ID_FW);
  }

  /**
   * Setter for attribute fw of Tower model
   * @param fw New value for attribute fw
   */
  public void setFw( String fw ) {
    set( ID_FW, fw );
  }

  /**
   * Getter for ver attribute of Tower model
   * @return Ver attribute
   */
  public String getVer() {
    return (String) get(ID_VER);
  }

  /**
   * Setter for attribute ver of Tower model
   * @param ver New value for attribute ver
   */
  public void setVer( String ver ) {
    set( ID_VER, ver );
  }

  /**
   * Getter for xsd attribute of Tower model
   * @return Xsd attribute
   */
  public Integer getXsd() {
    return (Integer) get(ID_XSD);
  }

  /**
   * Setter for attribute xsd of Tower model
   * @param xsd New value for attribute xsd
   */
  public void setXsd( Integer xsd ) {
    set( ID_XSD, xsd );
  }

  /**
   * Getter for locker attribute of Tower model
   * @return Locker attribute
   */
  public String getLocker() {
    return (String) get(ID_LOCKER);
  }

  /**
   * Setter for attribute locker of Tower model
   * @param locker New value for attribute locker
   */
  public void setLocker( String locker ) {
    set( ID_LOCKER, locker );
  }

  /**
   * Getter for to model element.
   * @return The to model element
   */
  public CharValueArray getTo() {
    // Returns the single child stored under the to relation, or null when none is present, so
    // callers must handle null.
    return (CharValueArray) get(ID_TO, null);
  }

  /**
   * Setter for model element to
   * @param to New model element to
   */
  public void setTo( CharValueArray to ) {
    // Stores the given instance itself, not a copy. updateFrom clones before calling this so that
    // newState keeps its own child.
    setChild( ID_TO, to );
  }

  /**
   * Getter for fn model element.
   * @return The fn model element
   */
  public CharValueArray getFn() {
    return (CharValueArray) get(ID_FN, null);
  }

  /**
   * Setter for model element fn
   * @param fn New model element fn
   */
  public void setFn( CharValueArray fn ) {
    setChild( ID_FN, fn );
  }

  /**
   * Getter for si model element.
   * @return The si model element
   */
  public CharValueArray getSi() {
    return (CharValueArray) get(ID_SI, null);
  }

  /**
   * Setter for model element si
   * @param si New model element si
   */
  public void setSi( CharValueArray si ) {
    setChild( ID_SI, si );
  }

  /**
   * Getter for list of ev model elements
   * @return Collection of ev model elements
   */
  public Collection<Ev> getEvs() {
    // Returns the collection built over the children list at construction, the same object on
    // every call.
    return evs;
  }

  /**
   * Getter for ev model element with id
   * @param evID ID of the child to return
   * @return The ev model element
   */
  public Ev getEv( Key evID ) {
    return (Ev) get( ID_EV, evID );
  }

  /**
   * Add an ev model element to list evs
   * @param ev The ev model element to add
   */
  public void addEv( Ev ev ) {
    add( ID_EV, ev );
  }


  /**
   * Remove an ev model element from list ev
   * @param ev The ev model element to remove
   */
  public void removeEv( Ev ev ) {
    remove( ID_EV, ev );
  }

  /**
   * Get iterator for list of ev model elements
   * @return Iterator for values of list ev
   */
  public ModelIterator<Ev> evIter() {
    return iterator( ID_EV, null );
  }

  /**
   * Counts only children under the ev relation, not all children.
   */
  public int evCount() {
    return childCount(ID_EV);
  }

  /**
   * Getter for list of rn model elements
   * @return Collection of rn model elements
   */
  public Collection<IntValue> getRns() {
    return rns;
  }

  /**
   * Getter for rn model element with id
   * @param rnID ID of the child to return
   * @return The rn model element
   */
  public IntValue getRn( Key rnID ) {
    return (IntValue) get( ID_RN, rnID );
  }

  /**
   * Add an rn model element to list rns
   * @param rn The rn model element to add
   */
  public void addRn( IntValue rn ) {
    add( ID_RN, rn );
  }


  /**
   * Remove an rn model element from list rn
   * @param rn The rn model element to remove
   */
  public void removeRn( IntValue rn ) {
    remove( ID_RN, rn );
  }

  /**
   * Get iterator for list of rn model elements
   * @return Iterator for values of list rn
   */
  public ModelIterator<IntValue> rnIter() {
    return iterator( ID_RN, null );
  }

  public int rnCount() {
    return childCount(ID_RN);
  }

  /**
   * Field initializers run after the superclass constructor returns, so these collections wrap
   * whatever children holds at that point. During that constructor both fields are still null.
   */
  private Collection<Ev> evs = new ModelCollection<Ev>( ID_EV, children );
  private Collection<IntValue> rns = new ModelCollection<IntValue>( ID_RN, children );

  public Tower(String stateArray) {
    this();
    throw new RuntimeException("TODO");
  }

  /**
   * Merges a newer report into this instance. update() runs first. The three arrays then get their
   * own handling: an array missing from newState leaves the local one untouched, a missing local
   * array is filled with a deep copy, and an existing one is updated in place so references
   * already held to it stay valid. The ev and rn lists get no extra handling here.
   */
  public void updateFrom(Tower newState) {
    update(newState);

    CharValueArray newFn = newState.getFn();
    if (newFn != null) {
      CharValueArray fn = getFn();
      if (fn == null) {
        // Deep, unlinked clone with no key, so this tower never shares a child object with
        // newState.
        setFn((CharValueArray) newFn.clone(null, true, false));
      } else {
        fn.update(newFn);
      }
    }

    CharValueArray newTo = newState.getTo();
    if (newTo != null) {
      CharValueArray to = getTo();
      if (to == null) {
        setTo((CharValueArray) newTo.clone(null, true, false));
      } else {
        to.update(newTo);
      }
    }

    CharValueArray newSi = newState.getSi();
    if (newSi != null) {
      CharValueArray si = getSi();
      if (si == null) {
        setSi((CharValueArray) newSi.clone(null, true, false));
      } else {
        si.update(newSi);
      }
    }
  }

  /**
   * Plain field, not a model attribute. updateFrom does not set it, so it keeps its value across
   * merges unless it is set separately.
   */
  private long receiveTime;

  public long getReceiveTime() {
    return receiveTime;
  }

  public void setReceiveTime(long receiveTime) {
    this.receiveTime = receiveTime;
  }
}
