/*
 * Keeps a sensor's state as model attributes: device name, number, event type name, last reading,
 * age and receive time. The config constructor binds the rail device, copies ID, type name and
 * track position from the EvCfg, then sets starting values for age and reading. getCurrentValue
 * reports the reading and the icon has only an active form plus a diagnostic variant. clone
 * re-applies config and rail device in the same way as the message sender.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EvCfg;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

/**
 * Track item for a sensor configured by an EvCfg.
 */
public class Sensor extends TrackItem {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");

  public static final QName ID_AGO = NAMESPACE.getQName("ago");
  public static final QName ID_DEVICENAME = NAMESPACE.getQName("deviceName");
  public static final QName ID_NUM = NAMESPACE.getQName("num");
  public static final QName ID_READ = NAMESPACE.getQName("read");
  public static final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Null for sensors made by the key-based constructors; clone and getSensorID check for that.
   */
  private EvCfg evCfg;

  public Sensor() {
    super(null, RailwayFactory.SENSOR_TYPE, null,null,null);
  }

  public Sensor(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.SENSOR_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Sensor(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getDeviceName() {
    return (QName) get(ID_DEVICENAME);
  }

  public void setDeviceName(QName deviceName) {
    set(ID_DEVICENAME, deviceName);
  }

  public Integer getNum() {
    return (Integer) get(ID_NUM);
  }

  public void setNum(Integer num) {
    set(ID_NUM, num);
  }

  public String getType() {
    return (String) get(ID_TYPE);
  }

  public void setType(String type) {
    set(ID_TYPE, type);
  }

  public String getRead() {
    return (String) get(ID_READ);
  }

  public void setRead(String read) {
    set(ID_READ, read);
  }

  public Integer getAgo() {
    return (Integer) get(ID_AGO);
  }

  public void setAgo(Integer ago) {
    set(ID_AGO, ago);
  }

  public DateObject getReceiveTime() {
    return (DateObject) get(ID_RECEIVETIME);
  }

  public void setReceiveTime(DateObject receiveTime) {
    set(ID_RECEIVETIME, receiveTime);
  }

  /**
   * evCfg and its type must not be null, since setConfig calls getType().name().
   */
  public Sensor(EvCfg evCfg, RailDevice railDevice, QName deviceName) {
    this();
    this.setRailDevice(railDevice);
    this.setConfig(evCfg);
    this.setDeviceName(deviceName);
    // The age starts at -1 and the reading at "new", so getCurrentValue returns "new" until
    // setRead is called.
    this.setAgo(-1);
    this.setRead("new");
  }

  @Override
  public Model clone(Key newKey, boolean deep, boolean linked) {
    Sensor clone = (Sensor) super.clone(newKey, deep, linked);
    // A sensor built without config (by the factory) keeps what super.clone copied.
    if (evCfg != null) clone.setConfig(evCfg);
    clone.setRailDevice(this.getRailDevice());
    // The clone's track position becomes a deep, linked clone of the config's TrackPos instead of
    // the one setConfig set.
    TrackPos trackPos = (evCfg == null) ? null : evCfg.getTrackPos();
    if (trackPos != null) {
      clone.setTrackPos((TrackPos) trackPos.clone(null, true, true));
    }
    return clone;
  }

  /**
   * Private, so the config is set only by the config constructor and by clone. The type is stored
   * as the enum constant's name.
   */
  private void setConfig(EvCfg evCfg) {
    this.evCfg = evCfg;
    this.setId(evCfg.getId());
    this.setType(evCfg.getType().name());
    this.setTrackPos(evCfg.getTrackPos());
  }

  @Override
  public String getCurrentValue() {
    return this.getRead();
  }

  @Override
  public QName getCurrentImageID(boolean diag) {
    // Unlike the sender icon, this one has no time-based variant.
    String iconName = "sensor_straight_active";
    if (diag) {
      iconName += "_diag";
    }
    return NAMESPACE.getQName("icons/turnout/"+ iconName +".png");
  }

  /**
   * Returns the config's ID, which setConfig also set as the item ID. It is null when no config
   * was given.
   */
  public QName getSensorID() {
    if (evCfg == null) {
      return null;
    }
    return evCfg.getId();
  }
}
