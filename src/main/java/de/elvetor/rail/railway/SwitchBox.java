/*
 * A rail device that can position two servos through range actions. Each servo position is held in
 * a field and exposed as a transient attribute of a lazily built type. Writing a position stores
 * it as an integer, fires a change event and, when the configuration has a matching range entry,
 * scales it into that range. It then sends a range command to the RailRange registered for this
 * device. updateConfig stores a new configuration and registers its actions; getCloneConfig hands
 * out a cached copy of it until resetCloneConfig is called.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.State;

import java.net.InetAddress;
import java.util.Hashtable;

public class SwitchBox extends RailDevice {

  static public final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  public SwitchBox(Key id) {
    super(id, RailwayFactory.SWITCHBOX_TYPE, null, null, null);
  }

  public SwitchBox(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.SWITCHBOX_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected SwitchBox(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  static public final QName ID_SERVO_POS_1 = NAMESPACE.getQName("servoPos1");
  static public final QName ID_SERVO_POS_2 = NAMESPACE.getQName("servoPos2");
  static public final QName ID_IO_DESC = NAMESPACE.getQName("ioDesc");
  private Binary                icon;

  /**
   * Shared by all SwitchBox instances; it is built on the first transientType call and reused
   * afterwards.
   */
  public static DefaultComplexType TRANSIENT_TYPE = null;

  /**
   * The servo positions live in these fields rather than in model attributes, are read back
   * through transientGet, and start at 0.
   */
  private int servoPos1 = 0;
  private int servoPos2 = 0;

  /**
   * Creates a box reachable at the given network address; the ID becomes the model key.
   */
  public SwitchBox(QName id, InetAddress address, String deviceType) {
    this(id);
    setAddress(new RailDeviceAddress(address));
    setDeviceType(deviceType);
  }

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  /**
   * Returns the type of transient attributes
   * @return the type
   */
  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // The new type extends the parent's transient type, so any index whose name is not one of
      // the two servo names is passed on to super.
      DefaultComplexType attribType = new DefaultComplexType(NAMESPACE.getQName("Loco_Transient"), SwitchBox.class.getName(), 0, super.transientType());
      TRANSIENT_TYPE = attribType;
      attribType.addAttributeType(ID_SERVO_POS_1, DecimalType.getDefault());
      attribType.addAttributeType(ID_SERVO_POS_2, DecimalType.getDefault());
    }
    return TRANSIENT_TYPE;
  }

  /**
   * Returns attribute at specified transient index
   * @param arrayIndex transient index in this object
   * @return the value
   */
  @Override
  public Object transientGet(int arrayIndex) {
    // The index is resolved to an attribute name and compared by identity with the two servo
    // names.
    QName attributeID = transientType().getAttributeName(arrayIndex);
    if (attributeID == ID_SERVO_POS_1) {
      return servoPos1;
    }
    else if (attributeID == ID_SERVO_POS_2) {
      return servoPos2;
    }
    else {
      return super.transientGet(arrayIndex);
    }
  }

  /**
   * Sets the value to be attribute at specified transient index
   * @param arrayIndex transient index in this object
   * @param value the value
   */
  @Override
  public void transientSet(int arrayIndex, Object value) {
    QName attributeID = transientType().getAttributeName(arrayIndex);
    if (attributeID == ID_SERVO_POS_1) {
      // The value must be a Double, as DecimalType delivers; the fraction is truncated, so 37.9
      // becomes 37.
      int newIntValue = ((Double)value).intValue();
      int oldIntValue = servoPos1;
      // An unchanged integer position does nothing: no event is fired and no command is sent.
      if (newIntValue != oldIntValue) {
        servoPos1 = newIntValue;
        fireDataChanged(ID_SERVO_POS_1, oldIntValue, servoPos1);
        Cfg cfg = getConfig();
        if (cfg != null) {
          RangeAction rangeCfg = cfg.getRangeAt(0);
          if (rangeCfg != null) {
            // This scales the position as a percentage of the range and then truncates. For
            // example, 50 with min 1000 and max 2000 gives 50*1000/100.0+1000 = 1500.
            int rangeValue = (int)(servoPos1 * (rangeCfg.getMaxValInt()-rangeCfg.getMinValInt())/100.0 + rangeCfg.getMinValInt());
            // The range entry's ID is looked up as an action of this device. If that action is not
            // a RailRange, no command is sent, even though the position is already stored and the
            // event fired.
            RailAction action = PiRail.getInstance().getModelRailway().getRailAction(getId(), rangeCfg.getId());
            if (action instanceof RailRange) {
              PiRail.getInstance().sendRangeCommand((RailRange) action, rangeValue);
            }
          }
        }
      }
    }
    else if (attributeID == ID_SERVO_POS_2) {
      int newIntValue = ((Double)value).intValue();
      int oldIntValue = servoPos2;
      if (newIntValue != oldIntValue) {
        servoPos2 = newIntValue;
        fireDataChanged(ID_SERVO_POS_2, oldIntValue, servoPos2);
        Cfg cfg = getConfig();
        if (cfg != null) {
          // The second servo uses range index 1 and otherwise follows the same steps as the first.
          RangeAction rangeCfg = cfg.getRangeAt(1);
          if (rangeCfg != null) {
            int rangeValue = (int)(servoPos2 * (rangeCfg.getMaxValInt()-rangeCfg.getMinValInt())/100.0 + rangeCfg.getMinValInt());
            RailAction action = PiRail.getInstance().getModelRailway().getRailAction(getId(), rangeCfg.getId());
            if (action instanceof RailRange) {
              PiRail.getInstance().sendRangeCommand((RailRange) action, rangeValue);
            }
          }
        }
      }
    }
    else {
      super.transientSet(arrayIndex, value);
    }
  }

  @Override
  protected int getLastMsgIndex() {
    // Gives -1 when no state has been received yet; otherwise it returns the state's num value.
    State state = getState();
    if (state == null) {
      return -1;
    } else {
      return state.getNumInt();
    }
  }

  /**
   * Returns a short string describing this object, esp. for Debugging purpose
   * @return short string
   */
  @Override
  public String toString() {
    return "SwitchBox@" + getAddress();
  }

  static public SwitchBox createSignalTower( QName deviceId ) {
    // Creates a plain SwitchBox with only the ID set; the address and device type stay unset.
    return new SwitchBox( deviceId );
  }

  @Override
  public void updateConfig(Cfg cfg) {
    // The configuration is marked valid and stored before registerActions runs on it.
    configValid = true;
    setConfig(cfg);
    Logger.debug("Update Config for SwitchBox name=" + getDisplayName() + ", version=" + cfg.getVersion());
    registerActions(cfg);
  }

  /**
   * Cached copy of the configuration; it stays null until getCloneConfig first finds a
   * configuration.
   */
  private Cfg cloneConfig = null;

  public Cfg getCloneConfig() {
    if (cloneConfig == null) {
      Cfg originConfig = getConfig();
      if (originConfig != null) {
        // The copy is made on the first request; later configuration changes are not reflected
        // until resetCloneConfig is called. Without a configuration, null is returned and the copy
        // is attempted again on the next call.
        cloneConfig = (Cfg) originConfig.clone(null, true, true );
      }
    }
    return cloneConfig;
  }

  public void resetCloneConfig() {
    // Drops the cached copy so the next getCloneConfig call copies the current configuration.
    cloneConfig = null;
  }

}
