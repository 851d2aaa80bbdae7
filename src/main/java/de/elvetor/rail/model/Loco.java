package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * State of one loco. The receiveTime field is a plain Java field, not a model attribute, and its
 * accessors share the object's monitor with updateFrom.
 */
public class Loco extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-v1");

  public static final QName ID_CFG = NAMESPACE.getQName("cfg");
  public static final QName ID_EV = NAMESPACE.getQName("ev");
  public static final QName ID_FN = NAMESPACE.getQName("fn");
  public static final QName ID_FW = NAMESPACE.getQName("fw");
  public static final QName ID_HEAP = NAMESPACE.getQName("heap");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LN = NAMESPACE.getQName("ln");
  public static final QName ID_LOCKER = NAMESPACE.getQName("locker");
  public static final QName ID_MS = NAMESPACE.getQName("ms");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  public static final QName ID_SP = NAMESPACE.getQName("sp");
  public static final QName ID_VER = NAMESPACE.getQName("ver");
  public static final QName ID_XSD = NAMESPACE.getQName("xsd");
  private long receiveTime;

  public Loco() {
    // Constructor for object creation in code (not by model factory)
    super(null, PiRailFactory.LOCO_TYPE, null, null, null);
  }

  public Loco(Key id, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(id, PiRailFactory.LOCO_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Loco(Key id, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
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
   * Getter for optional attribute cfg
   * @return Attribute value
   */
  public Integer getCfg() {
    return (Integer) this.get(ID_CFG);
  }

  /**
   * Setter for optional attribute cfg
   * @param cfg New value
   */
  public void setCfg(Integer cfg) {
    this.set(ID_CFG, cfg);
  }

  /**
   * Getter for optional attribute ms
   * @return Attribute value
   */
  public Long getMs() {
    return (Long) this.get(ID_MS);
  }

  /**
   * Setter for optional attribute ms
   * @param ms New value
   */
  public void setMs(Long ms) {
    this.set(ID_MS, ms);
  }

  /**
   * Getter for optional attribute num
   * @return Attribute value
   */
  public Integer getNum() {
    return (Integer) this.get(ID_NUM);
  }

  /**
   * Setter for optional attribute num
   * @param num New value
   */
  public void setNum(Integer num) {
    this.set(ID_NUM, num);
  }

  /**
   * Getter for optional attribute heap
   * @return Attribute value
   */
  public Integer getHeap() {
    return (Integer) this.get(ID_HEAP);
  }

  /**
   * Setter for optional attribute heap
   * @param heap New value
   */
  public void setHeap(Integer heap) {
    this.set(ID_HEAP, heap);
  }

  /**
   * Getter for optional attribute fw
   * @return Attribute value
   */
  public String getFw() {
    return (String) this.get(ID_FW);
  }

  /**
   * Setter for optional attribute fw
   * @param fw New value
   */
  public void setFw(String fw) {
    this.set(ID_FW, fw);
  }

  /**
   * Getter for optional attribute ver
   * @return Attribute value
   */
  public String getVer() {
    return (String) this.get(ID_VER);
  }

  /**
   * Setter for optional attribute ver
   * @param ver New value
   */
  public void setVer(String ver) {
    this.set(ID_VER, ver);
  }

  /**
   * Getter for optional attribute xsd
   * @return Attribute value
   */
  public Integer getXsd() {
    return (Integer) this.get(ID_XSD);
  }

  /**
   * Setter for optional attribute xsd
   * @param xsd New value
   */
  public void setXsd(Integer xsd) {
    this.set(ID_XSD, xsd);
  }

  /**
   * Getter for optional attribute locker
   * @return Attribute value
   */
  public String getLocker() {
    return (String) this.get(ID_LOCKER);
  }

  /**
   * Setter for optional attribute locker
   * @param locker New value
   */
  public void setLocker(String locker) {
    this.set(ID_LOCKER, locker);
  }

  /**
   * Getter for optional child sp
   *
   * @return Sp: child object or null, if not found
   */
  public Sp getSp() {
    return (Sp) this.get(ID_SP, null);
  }

  /**
   * Setter for optional child sp
   *
   * @param sp New value
   */
  public void setSp(Sp sp) {
    setChild(ID_SP, sp);
  }

  /**
   * Getter for optional child fn
   *
   * @return CharValueArray: child object or null, if not found
   */
  public CharValueArray getFn() {
    return (CharValueArray) this.get(ID_FN, null);
  }

  /**
   * Setter for optional child fn
   *
   * @param fn New value
   */
  public void setFn(CharValueArray fn) {
    setChild(ID_FN, fn);
  }

  /**
   * Getter for optional child ev
   *
   * @return Ev: child object or null, if not found
   */
  public Ev getEv() {
    return (Ev) this.get(ID_EV, null);
  }

  /**
   * Setter for optional child ev
   *
   * @param ev New value
   */
  public void setEv(Ev ev) {
    setChild(ID_EV, ev);
  }

  /**
   * Getter for optional child ln
   *
   * @return Ln: child object or null, if not found
   */
  public Ln getLn() {
    return (Ln) this.get(ID_LN, null);
  }

  /**
   * Setter for optional child ln
   *
   * @param ln New value
   */
  public void setLn(Ln ln) {
    setChild(ID_LN, ln);
  }

  /**
   * this() sets LOCO_TYPE with no attributes or children. Then the id and a new Sp child built
   * from the four speed values are added.
   */
  public Loco(QName id, String speedDir, short speed, String targetDir, short targetSpeed) {
    this();
    this.setId(id);
    this.setSp(new Sp(speedDir, speed, targetDir, targetSpeed));
  }

  /**
   * Update this Loco from newState
   *
   * @param newState new Loco model
   */
  public synchronized void updateFrom(Loco newState) {
    // Copies newState's own values first. The four children are merged one by one below.
    this.update(newState);

    Sp newSp = newState.getSp();
    // A child missing in newState leaves this loco's child as it is, so a partial message never
    // clears data.
    if (newSp != null) {
      Sp sp = this.getSp();
      if (sp == null) {
        // A clone is attached instead of newState's own Sp, so the two trees do not share a child
        // node.
        this.setSp((Sp)newSp.clone(null, true, false));
      }
      else {
        sp.update(newSp);
      }
    }

    Ln newLn = newState.getLn();
    if (newLn != null) {
      Ln ln = this.getLn();
      if (ln == null) {
        this.setLn((Ln)newLn.clone(null, true, false));
      }
      else {
        ln.update(newLn);
      }
    }

    Ev newEv = newState.getEv();
    if (newEv != null) {
      Ev ev = this.getEv();
      if (ev == null) {
        this.setEv((Ev)newEv.clone(null, true, false));
      }
      else {
        ev.update(newEv);
      }
    }

    CharValueArray newFn = newState.getFn();
    if (newFn != null) {
      CharValueArray fn = this.getFn();
      if (fn == null) {
        this.setFn((CharValueArray) newFn.clone(null, true, false));
      }
      else {
        // Function states are taken over as a whole string, with no merge per position.
        fn.setVal(newFn.getVal());
      }
    }
  }

  /**
   * Synchronized to match the setter, so a value written on a receiving thread is seen by readers.
   */
  public synchronized long getReceiveTime() {
    return receiveTime;
  }

  public synchronized void setReceiveTime(long receiveTime) {
    this.receiveTime = receiveTime;
  }

  /**
   * Sets only the current speed and its direction, "+" for forward and "-" for backward. The
   * target values stay unchanged.
   */
  public void setCurrentSpeed(short newCurrentSpeed, boolean directionForward) {
    Sp speed = createOrGetSpeed();
    if (directionForward) {
      speed.setCur(newCurrentSpeed);
      speed.setCDir("+");
    }
    else {
      speed.setCur(newCurrentSpeed);
      speed.setCDir("-");
    }
  }

  /**
   * A new Sp starts at speed 0 in "+" direction for both current and target. It is attached before
   * returning, so later calls reuse it.
   */
  private Sp createOrGetSpeed() {
    Sp speed = getSp();
    if (speed == null) {
      speed = new Sp();
      speed.setCur((short) 0);
      speed.setCDir("+");
      speed.setTgt((short) 0);
      speed.setTDir("+");
      this.setSp(speed);
    }
    return speed;
  }

  /**
   * fn holds one character per function index, with '-' marking an unset slot. This makes sure
   * slot index exists and is at least '0', then returns its character. A negative index throws
   * StringIndexOutOfBoundsException.
   */
  public char getOrCreateFunction(int index) {
    CharValueArray fn = getFn();
    if (fn == null) {
      fn = new CharValueArray();
      setFn(fn);
    }
    String valArray = fn.getVal();
    if ((valArray == null) || (valArray.length() <= index)) {
      StringBuilder strBuf;
      int oldLen;
      if (valArray == null) {
        strBuf = new StringBuilder();
        oldLen = 0;
      }
      else {
        strBuf = new StringBuilder(valArray);
        oldLen = valArray.length();
      }
      // Pads up to and including index+1, so the string ends one past index. Example: "01" with
      // index 4 gets i = 2..5, giving "01----", then "01--0-". A null value with index 0 gives
      // "0-".
      for (int i = oldLen; i <= (index+1); i++) {
        strBuf.append('-');
      }
      strBuf.setCharAt(index, '0');
      valArray = strBuf.toString();
    }
    else {
      // Only an unset slot becomes '0'. Any other existing state is returned unchanged.
      if (valArray.charAt(index) == '-') {
        StringBuilder strBuf = new StringBuilder(valArray);
        strBuf.setCharAt(index, '0');
        valArray = strBuf.toString();
      }
    }
    // Written back even when nothing changed.
    fn.setVal(valArray);
    return valArray.charAt(index);
  }
}
