/*
 * Keeps a message sender's state as model attributes keyed by qualified names of one namespace:
 * device name, receiver ID, receive time and event type. Building from a MsgCfg and SignalTower
 * goes through configUpdate, which binds the tower as rail device, fixes the type to IRID and
 * takes ID and track position from the config. receivedEvent keeps only the newest receive, and
 * getCurrentImageID reads that time to choose between a "received" and an "active" icon. clone
 * re-applies config and rail device to the copy.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.enums.EventType;
import de.elvetor.rail.model.Ev;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

/**
 * Track item for a message sender configured by a MsgCfg. Remembers which device
 * received its message last and when.
 */
public class MsgSender extends TrackItem {

  /**
   * Both the attribute names below and the icon names built in getCurrentImageID are created in
   * this namespace.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");

  public static final QName ID_DEVICENAME = NAMESPACE.getQName("deviceName");
  public static final QName ID_RECEIVEDBYID = NAMESPACE.getQName("receivedByID");
  public static final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Stays null for senders made by the key-based constructors; only setConfig assigns it.
   */
  private MsgCfg msgCfg;

  public MsgSender() {
    super(null, RailwayFactory.MSGSENDER_TYPE, null,null,null);
  }

  public MsgSender(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.MSGSENDER_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected MsgSender(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getDeviceName() {
    return (QName) get(ID_DEVICENAME);
  }

  public void setDeviceName(QName deviceName) {
    set(ID_DEVICENAME, deviceName);
  }

  public DateObject getReceiveTime() {
    return (DateObject) get(ID_RECEIVETIME);
  }

  public void setReceiveTime(DateObject receiveTime) {
    set(ID_RECEIVETIME, receiveTime);
  }

  public QName getReceivedByID() {
    return (QName) get(ID_RECEIVEDBYID);
  }

  public void setReceivedByID(QName receivedByID) {
    set(ID_RECEIVEDBYID, receivedByID);
  }

  public EventType getType() {
    return (EventType) get(ID_TYPE);
  }

  public void setType(EventType type) {
    set(ID_TYPE, type);
  }

  /**
   * msgCfg must not be null, because setConfig reads its ID and track position.
   */
  public MsgSender(MsgCfg msgCfg, SignalTower signalTower) {
    this();
    this.configUpdate(msgCfg, signalTower);
  }

  /**
   * setConfig runs last, so its ID and track position are in place once the method returns.
   */
  public void configUpdate(MsgCfg msgCfg, SignalTower signalTower) {
    this.setRailDevice(signalTower);
    this.setType(EventType.IRID);
    this.setConfig(msgCfg);
  }

  @Override
  public Model clone(Key newKey, boolean deep, boolean linked) {
    MsgSender clone = (MsgSender) super.clone(newKey, deep, linked);
    // A sender built without config (by the factory) keeps what super.clone copied.
    if (msgCfg != null) clone.setConfig(msgCfg);
    clone.setRailDevice(this.getRailDevice());
    // The position that setConfig just gave the clone is replaced by a deep, linked clone of the
    // config's TrackPos.
    TrackPos trackPos = (msgCfg == null) ? null : msgCfg.getTrackPos();
    if (trackPos != null) {
      clone.setTrackPos((TrackPos) trackPos.clone(null, true, true));
    }
    return clone;
  }

  /**
   * Throws NullPointerException on a null config; setting a new config overwrites the ID and track
   * position each time.
   */
  public void setConfig(MsgCfg msgCfg) {
    this.msgCfg = msgCfg;
    this.setId(msgCfg.getId());
    this.setTrackPos(msgCfg.getTrackPos());
  }

  public MsgCfg getMsgCfg() {
    return msgCfg;
  }

  /**
   * Only a strictly newer time wins. With 1000 stored, an event at 900 or 1000 changes nothing,
   * while one at 1500 stores that device's ID and 1500.
   */
  public void receivedEvent(RailDevice railDevice, Ev ev, long receiveTime) {
    DateObject oldReceiveTime = this.getReceiveTime();
    if ((oldReceiveTime == null) || (oldReceiveTime.getTime() < receiveTime)) {
      this.setReceivedByID(railDevice.getId());
      this.setReceiveTime(new DateObject(DateTimeType.TYPE_DATETIME, receiveTime));
    }
  }

  @Override
  public QName getCurrentImageID(boolean diag) {
    String iconName;

    // show "received" icon for 3 seconds after the last receive
    DateObject receiveTime = this.getReceiveTime();
    // Received at t: at t+2500 the difference is below 3000 and gives "received"; at t+3000 it
    // falls back to "active".
    if ((receiveTime != null) && ((System.currentTimeMillis() - receiveTime.getTime()) < 3000)) {
      iconName = "ir_straight_received";
    } else {
      iconName = "ir_straight_active";
    }
    if (diag) {
      iconName += "_diag";
    }
    // For example diag with an old receive gives "icons/turnout/ir_straight_active_diag.png".
    return NAMESPACE.getQName("icons/turnout/"+ iconName +".png");
  }

  @Override
  public String getCurrentValue() {
    // A sender has no value to show, so it is always "-".
    return "-";
  }
}
