/*
 * Holds one status report for a device as a tree node: typed accessors read and write scalar
 * attributes, and accessors for three child kinds cover a motor-state list, an action-state list
 * and one optional Ln child. updateFrom merges a newer report into this node. Attributes are
 * copied first, and then each child is matched by id or created. A receive timestamp is kept next
 * to the report in a plain field, and wrappers turn missing numeric attributes into zero.
 */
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

public class State extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ACT = NAMESPACE.getQName("act");
  public static final QName ID_APMAC = NAMESPACE.getQName("apMAC");
  public static final QName ID_CFG = NAMESPACE.getQName("cfg");
  public static final QName ID_DB = NAMESPACE.getQName("dB");
  public static final QName ID_FW = NAMESPACE.getQName("fw");
  public static final QName ID_HEAP = NAMESPACE.getQName("heap");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LN = NAMESPACE.getQName("ln");
  public static final QName ID_LOCKER = NAMESPACE.getQName("locker");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  public static final QName ID_SP = NAMESPACE.getQName("sp");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");
  public static final QName ID_VER = NAMESPACE.getQName("ver");
  public static final QName ID_XSD = NAMESPACE.getQName("xsd");

  /**
   * Collection bound to the ID_SP children of this node; getSps returns this same instance on
   * every call instead of building a new one.
   */
  private final Collection<MotorState> sps = new ModelCollection<MotorState>(ID_SP, this);
  private final Collection<ActionState> acts = new ModelCollection<ActionState>(ID_ACT, this);

  /**
   * Plain Java field, not a model attribute, so it sits outside the typed get/set machinery; it is
   * read and written only under this object's monitor.
   */
  private long receiveTime;

  /**
   * Creates an empty node typed as STATE_TYPE, with no key, attributes or children yet.
   */
  public State() {
    super(null, PiRailFactory.STATE_TYPE, null, null, null);
  }

  public State(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.STATE_TYPE, attributeValues, anyAttrib, childList);
  }

  /**
   * Lets subclasses pass their own complex type; the public constructors always use STATE_TYPE.
   */
  protected State(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }
  public void setId(QName id) {
    set(ID_ID, id);
  }

  public DeviceType getType() {
    return (DeviceType)get(ID_TYPE);
  }
  public void setType(DeviceType type) {
    set(ID_TYPE, type);
  }

  public Integer getCfg() {
    return (Integer)get(ID_CFG);
  }
  public void setCfg(Integer cfg) {
    set(ID_CFG, cfg);
  }

  public Long getMs() {
    return (Long)get(ID_MS);
  }
  public void setMs(Long ms) {
    set(ID_MS, ms);
  }

  public Integer getNum() {
    return (Integer)get(ID_NUM);
  }
  public void setNum(Integer num) {
    set(ID_NUM, num);
  }

  public Integer getHeap() {
    return (Integer)get(ID_HEAP);
  }
  public void setHeap(Integer heap) {
    set(ID_HEAP, heap);
  }

  public String getFw() {
    return (String)get(ID_FW);
  }
  public void setFw(String fw) {
    set(ID_FW, fw);
  }

  public String getVer() {
    return (String)get(ID_VER);
  }
  public void setVer(String ver) {
    set(ID_VER, ver);
  }

  public Integer getXsd() {
    return (Integer)get(ID_XSD);
  }
  public void setXsd(Integer xsd) {
    set(ID_XSD, xsd);
  }

  public QName getLocker() {
    return (QName)get(ID_LOCKER);
  }
  public void setLocker(QName locker) {
    set(ID_LOCKER, locker);
  }

  public Integer getDB() {
    return (Integer)get(ID_DB);
  }
  public void setDB(Integer dB) {
    set(ID_DB, dB);
  }

  public String getApMAC() {
    return (String)get(ID_APMAC);
  }
  public void setApMAC(String apMAC) {
    set(ID_APMAC, apMAC);
  }

  /**
   * Returns null when no ID_SP child has this key, and updateFrom treats null as the sign to
   * create one.
   */
  public MotorState getSp(Key key) {
    return (MotorState)get(ID_SP, key);
  }
  public void addSp(MotorState sp) {
    add(ID_SP, sp);
  }
  public void removeSp(MotorState sp) {
    remove(ID_SP, sp);
  }
  public ModelIterator<MotorState> spIter() {
    return iterator(ID_SP, null);
  }
  public int spCount() {
    return childCount(ID_SP);
  }
  public Collection<MotorState> getSps() {
    return sps;
  }

  public ActionState getAct(Key key) {
    return (ActionState)get(ID_ACT, key);
  }
  public void addAct(ActionState act) {
    add(ID_ACT, act);
  }
  public void removeAct(ActionState act) {
    remove(ID_ACT, act);
  }
  public ModelIterator<ActionState> actIter() {
    return iterator(ID_ACT, null);
  }
  public int actCount() {
    return childCount(ID_ACT);
  }
  public Collection<ActionState> getActs() {
    return acts;
  }

  /**
   * Ln is looked up with a null key because at most one Ln child is expected here; setLn replaces
   * it via setChild rather than adding.
   */
  public Ln getLn() {
    return (Ln)get(ID_LN, null);
  }

  public void setLn(Ln value) {
    setChild(ID_LN, value);
  }

  /**
   * Merge order is own attributes, then motor states, then Ln, then action states. Children that
   * are in this node but missing from newState are left in place, because the loops only add and
   * update.
   */
  public void updateFrom(State newState) {
    this.update(newState);
    // Each incoming motor state is matched by id; when no match exists, a fresh MotorState with
    // that id is added first so the following update has a target.
    for (MotorState newSp : newState.spIter()) {
      MotorState sp = getSp(newSp.getId());
      if (sp == null) {
        sp = new MotorState(newSp.getId());
        addSp(sp);
      }
      sp.update(newSp);
    }
    Ln newLn = newState.getLn();
    // A missing Ln in the new report leaves any existing Ln untouched instead of clearing it.
    if (newLn != null) {
      Ln ln = getLn();
      if (ln == null) {
        ln = new Ln();
        setLn(ln);
      }
      ln.update(newLn);
    }
    for (ActionState newAct : newState.actIter()) {
      ActionState act = getAct(newAct.getId());
      if (act == null) {
        // A new ActionState is built from the incoming child's key, while the lookup above uses
        // its id.
        act = new ActionState(newAct.key());
        addAct(act);
      }
      act.update(newAct);
    }
  }

  public synchronized long getReceiveTime() {
    return receiveTime;
  }

  public synchronized void setReceiveTime(long receiveTime) {
    this.receiveTime = receiveTime;
  }

  /**
   * Turns an absent ms attribute into 0 so callers can do arithmetic without a null check;
   * getDBInt and getNumInt do the same for their attributes.
   */
  public long getMsLong() {
    Long ms = this.getMs();
    return ms == null ? 0 : ms;
  }

  public int getDBInt() {
    Integer db = this.getDB();
    return db == null ? 0 : db;
  }

  public int getNumInt() {
    Integer num = this.getNum();
    return num == null ? 0 : num;
  }
}
