/*
 * Describes one sync command as a tree node with a time, a millisecond slot size and interval, and
 * a startIP/endIP range. The convenience constructor fills all five attributes and stamps the time
 * with the current wall-clock milliseconds. Int wrappers read missing values as zero.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class SyncCmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_ENDIP = NAMESPACE.getQName("endIP");
  public static final QName ID_MSINTERVAL = NAMESPACE.getQName("msInterval");
  public static final QName ID_MSSLOTSIZE = NAMESPACE.getQName("msSlotSize");
  public static final QName ID_STARTIP = NAMESPACE.getQName("startIP");
  public static final QName ID_TIME = NAMESPACE.getQName("time");

  public SyncCmd() {
    super(null, PiRailFactory.SYNCCMD_TYPE, null, null, null);
  }

  public SyncCmd(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.SYNCCMD_TYPE, attributeValues, anyAttrib, childList);
  }

  protected SyncCmd(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public Long getTime() {
    return (Long)get(ID_TIME);
  }
  public void setTime(Long time) {
    set(ID_TIME, time);
  }

  public Integer getStartIP() {
    return (Integer)get(ID_STARTIP);
  }
  public void setStartIP(Integer startIP) {
    set(ID_STARTIP, startIP);
  }

  public Integer getEndIP() {
    return (Integer)get(ID_ENDIP);
  }
  public void setEndIP(Integer endIP) {
    set(ID_ENDIP, endIP);
  }

  public Integer getMsSlotSize() {
    return (Integer)get(ID_MSSLOTSIZE);
  }
  public void setMsSlotSize(Integer msSlotSize) {
    set(ID_MSSLOTSIZE, msSlotSize);
  }

  public Integer getMsInterval() {
    return (Integer)get(ID_MSINTERVAL);
  }
  public void setMsInterval(Integer msInterval) {
    set(ID_MSINTERVAL, msInterval);
  }

  /**
   * The time is taken at construction, so the command carries the moment it was built, in
   * milliseconds since the epoch.
   */
  public SyncCmd(int msSlotSize, int msInterval, int startIP, int endIP) {
    this();
    this.setMsSlotSize(msSlotSize);
    this.setMsInterval(msInterval);
    this.setStartIP(startIP);
    this.setEndIP(endIP);
    this.setTime(System.currentTimeMillis());
  }

  /**
   * Returning false means this node accepts no text content, only its attributes.
   */
  @Override
  public boolean isContentAllowed() {
    return false;
  }

  /**
   * A missing slot size reads as 0; getEndIPInt and getStartIPInt apply the same null-to-zero
   * rule.
   */
  public int getMsSlotSizeInt() {
    Integer value = getMsSlotSize();
    return value==null ? 0 : value;
  }

  public int getEndIPInt() {
    Integer value = getEndIP();
    return value==null ? 0 : value;
  }

  public int getStartIPInt() {
    Integer value = getStartIP();
    return (value==null ? 0 : value);
  }

}
