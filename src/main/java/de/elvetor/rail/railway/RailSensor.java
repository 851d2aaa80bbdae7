/*
 * Models a sensor action of a rail device, storing its count, type, read text, age and receive
 * time as model attributes keyed by railway-namespace QNames. processState is the main entry
 * point. When the reported integer value changes, it stores the new value and works out which
 * message or timer set the sensor. It marks the previous source as timed out, updates the read
 * text and, except for the first value, notifies the model railway and the block at the sensor's
 * track position. processData forwards the other tags of a data packet to that same block.
 * lastSrcID is the only state kept in a field between calls.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;

public class RailSensor extends RailAction {

  static public final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  static public final QName ID_AGO = NAMESPACE.getQName("ago");
  static public final QName ID_NUM = NAMESPACE.getQName("num");
  static public final QName ID_READ = NAMESPACE.getQName("read");
  static public final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");
  static public final QName ID_TYPE = NAMESPACE.getQName("type");

  public RailSensor(Key id) {
    super(id, RailwayFactory.RAILSENSOR_TYPE, null, null, null);
  }

  public RailSensor(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.RAILSENSOR_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected RailSensor(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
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
    this.set(ID_READ, read);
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
   * Source ID of the message or timer that last set this sensor. It is null until a source is
   * seen, and is reset to null only when a non-RFID sensor reports no source.
   */
  private QName lastSrcID = null;

  /**
   * ago of -1 and read "new" mark a sensor that has not reported yet. num stays null, so the first
   * processState call is treated as the initial value.
   */
  public RailSensor(SensorAction config, RailDevice railDevice) {
    this(config.getId());
    init(config, railDevice);
    setAgo(-1);
    setRead("new");
  }

  @Override
  public QName getTrackPartName() {
    return TrackPart.SENSOR_STRAIGHT;
  }

  @Override
  public QName getCurrentImageID(boolean diag) {
    // The same active icon is returned whatever the state; for example, diag true yields
    // "icons/actions/Sensor/sensor_straight_active_diag.png".
    String iconName = "sensor_straight_active";
    if (diag) iconName += "_diag";
    return NAMESPACE.getQName("icons/actions/Sensor/" + iconName + ".png");
  }

  public QName getLastSrcID() {
    return lastSrcID;
  }

  @Override
  public void processState( ActionState actionState, long receiveTime ) {
    this.actionState = actionState;
    checkPendingUnlock(getLockID());

    // A missing current value counts as 0, meaning the sensor is not set.
    Integer val = actionState.getCurI();
    if (val == null) {
      val = 0;
    }
    Integer num = getNum();
    // num is null only before the first processed state; that first value is stored but fires no
    // railway or block event.
    boolean initial = num == null;
    // Everything below is skipped when the value is unchanged, so repeated reports do not touch
    // messages or blocks again.
    if (!val.equals(num)) {
      setNum(val);

      /**
       * Value == 0    Sensor not set
       * ( MessageID ) MessageID set and timed out
       * MessageID    Sensor set
       */
      QName srcID = actionState.getSrcID();
      // The QNames are compared by identity. When the source changes, including to null, the
      // previous source gets an update of -1 at this receive time, which marks it timed out.
      if ((lastSrcID != null) && (lastSrcID != srcID)) {
        // last sensor was not yet timed out set it to timeout now
        RailAction railMessage = PiRail.getInstance().getModelRailway().addOrGetMessage(lastSrcID);
        if (railMessage instanceof RailMessage) {
          ((RailMessage) railMessage).setLastReceived(getDeviceID(), -1L, new DateObject(DateTimeType.TYPE_DATETIME, receiveTime));
        } else if (railMessage instanceof RailTimer) {
          ((RailTimer) railMessage).setLastReceived(getDeviceID(), -1L, new DateObject(DateTimeType.TYPE_DATETIME, receiveTime));
        }
      }

      if (srcID == null) {
        // For an RFID sensor with no source, read shows the previous source in parentheses, for
        // example "( M5 )", and lastSrcID is kept. Other types show the raw current text and drop
        // the source.
        if (((SensorAction) getAction()).getType() == InModeType.RFID) {
          if (lastSrcID != null) {
            setRead("( " + lastSrcID.getName() + " )");
          }
        } else {
          setRead(actionState.getCur());
          lastSrcID = srcID; // srcID is null
        }
      } else {
        setRead(srcID.getName());
        // addOrGetMessage may return other action kinds; only RailMessage and RailTimer receive
        // the state's update counter and receive time.
        RailAction railMessage = PiRail.getInstance().getModelRailway().addOrGetMessage(srcID);
        if (railMessage instanceof RailMessage) {
          ((RailMessage) railMessage).setLastReceived(getDeviceID(), actionState.getUpdLong(), new DateObject(DateTimeType.TYPE_DATETIME, receiveTime));
        } else if (railMessage instanceof RailTimer) {
          ((RailTimer) railMessage).setLastReceived(getDeviceID(), actionState.getUpdLong(), new DateObject(DateTimeType.TYPE_DATETIME, receiveTime));
        }
        lastSrcID = srcID;
      }

      if (!initial) { // no Sensor event fired for initial value
        PiRail.getInstance().getModelRailway().stateChanged(this, actionState);

        // The block event is sent only when the sensor has a track position with a posID;
        // getOrCreateBlock creates that block if it does not exist yet.
        TrackPos trackPos = getTrackPos();
        if (trackPos != null) {
          QName posID = trackPos.getPosID();
          if (posID != null) {
            RailBlock railBlock = PiRail.getInstance().getModelRailway().getOrCreateBlock(posID);
            railBlock.sensorEvent(this, actionState, receiveTime);
          }
        }
      }
    }
  }

  @Override
  public void processData(Data data) {
    TrackPos trackPos = getTrackPos();
    if (trackPos != null) {
      QName posID = trackPos.getPosID();
      if (posID != null) {
        RailBlock railBlock = PiRail.getInstance().getModelRailway().getOrCreateBlock(posID);
        for (ActionState tag : data.tagIter()) {
          // Tag IDs are compared by identity. This sensor's own tag is skipped because its state
          // arrives through processState instead.
          if (tag.getId() != this.getId()) {
            railBlock.processTag(tag);
          }
        }
      }
    }
  }

  @Override
  public void setValue(char newValue, int newIntValue, QName lockID) {
    // A sensor only reports values, so any attempt to set one always throws.
    throw new IllegalArgumentException("Cannot set RailSensor's value");
  }

  @Override
  public int stateCount() {
    // With zero states there is nothing to select, so getIconState returns null and invokeAction
    // does nothing.
    return 0;
  }

  @Override
  public QName getIconState( int index, boolean diag) {
    return null; // sensors have no state icons
  }

  @Override
  public void invokeAction(int state) {
  }

}
