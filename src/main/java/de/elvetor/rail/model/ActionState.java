/*
 * Wraps one action state node and exposes its attributes through typed getters and setters that
 * cast the generic get and set values by QName. All QName constants come from one namespace, so a
 * key must be built in that namespace to match an attribute. getCurChar, getCurInt and getUpdLong
 * turn absent values into 0, so callers can compare without null checks.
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
 * State of one action as a device reports it ("act" child of a state message, "tag" child of a
 * data message), keyed by the action id: current and target value as char and int, the source
 * that set it and an update counter.
 */
public class ActionState extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CUR = NAMESPACE.getQName("cur");
  public static final QName ID_CURI = NAMESPACE.getQName("curI");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_SRCID = NAMESPACE.getQName("srcID");
  public static final QName ID_TGT = NAMESPACE.getQName("tgt");
  public static final QName ID_TGTI = NAMESPACE.getQName("tgtI");
  public static final QName ID_UPD = NAMESPACE.getQName("upd");

  /**
   * Builds a state that holds only its key. The second constructor takes attributes and children
   * that already exist, and the protected one lets a subclass pass its own type.
   */
  public ActionState(Key id) {
    super(id, PiRailFactory.ACTIONSTATE_TYPE, null, null, null);
  }

  public ActionState(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.ACTIONSTATE_TYPE, attributeValues, anyAttrib, childList);
  }

  protected ActionState(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }

  public String getCur() {
    // The cast throws ClassCastException if the stored cur value is not a String.
    return (String)get(ID_CUR);
  }
  public void setCur(String cur) {
    set(ID_CUR, cur);
  }

  public Integer getCurI() {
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

  public QName getSrcID() {
    return (QName)get(ID_SRCID);
  }
  public void setSrcID(QName srcID) {
    set(ID_SRCID, srcID);
  }

  public Long getUpd() {
    // upd is stored as a Long, which getUpdLong unboxes for callers that want a primitive.
    return (Long)get(ID_UPD);
  }
  public void setUpd(Long upd) {
    set(ID_UPD, upd);
  }

  /**
   * Returns char 0 when cur is absent or empty; otherwise only the first character counts.
   */
  public char getCurChar() {
    String cur = getCur();
    if ((cur == null) || (cur.length() == 0)) {
      return 0;
    }
    // For example, cur "on" gives 'o'.
    return cur.charAt(0);
  }

  /**
   * Returns 0 when the curI attribute is absent.
   */
  public int getCurInt() {
    Integer curI = getCurI();
    // Unboxing happens only after the null check, so an absent curI never causes a
    // NullPointerException.
    return curI == null ? 0 : curI;
  }

  /**
   * Returns 0 when the upd attribute is absent.
   */
  public long getUpdLong() {
    Long upd = getUpd();
    // The int literal 0 widens to long in the conditional, so an absent upd gives 0L.
    return upd == null ? 0 : upd;
  }
}
