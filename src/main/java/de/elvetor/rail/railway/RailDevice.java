/*
 * Models a railway device as a tree node whose persisted attributes and children (name, type,
 * firmware, address, config, state) are read and written through typed accessors over get and set.
 * Incoming state messages are buffered by setStateMsg and drained by processStateMsg into the
 * device state, its rail actions and an optional DataListener, and the receive time then feeds
 * message statistics in fireEvent. Those statistics, the display name and panel data are exposed
 * as read-only transient attributes. WiFi health is derived from the time since the last message
 * and the reported signal level, and config loading uses a retry time that backs off after each
 * failure.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.ExtCfg;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.TrackCfg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import z21Drive.Z21;

/**
 * Subclasses supply updateConfig and may override getLastMsgIndex, which turns on missed-message
 * and reboot tracking in fireEvent.
 */
public abstract class RailDevice extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  //~~~~~~~~ ID's of configurable data ~~~~~~~~~~~~~~~

  public static final QName ID_ADDRESS = NAMESPACE.getQName("address");
  public static final QName ID_COMMTYPE = NAMESPACE.getQName("commType");
  public static final QName ID_CONFIG = NAMESPACE.getQName("config");
  public static final QName ID_DEVICETYPE = NAMESPACE.getQName("deviceType");
  public static final QName ID_FIRMWARESKETCH = NAMESPACE.getQName("firmwareSketch");
  public static final QName ID_FIRMWAREVERSION = NAMESPACE.getQName("firmwareVersion");
  public static final QName ID_ICON = NAMESPACE.getQName("icon");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_LASTMSGRECEIVED = NAMESPACE.getQName("lastMsgReceived");
  public static final QName ID_NAME = NAMESPACE.getQName("name");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TEMPWIFI = NAMESPACE.getQName("tempWifi");
  public static final QName ID_WLANICON = NAMESPACE.getQName("wlanicon");

  public RailDevice(Key id) {
    super(id, RailwayFactory.RAILDEVICE_TYPE, null, null, null);
  }

  public RailDevice(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.RAILDEVICE_TYPE, attributeNames, anyAttribs, childNames);
  }

  /**
   * Lets subclasses pass their own complex type instead of RAILDEVICE_TYPE.
   */
  protected RailDevice(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public QName getName() {
    return (QName) get(ID_NAME);
  }

  public void setName(QName name) {
    set(ID_NAME, name);
  }

  public String getDeviceType() {
    return (String) get(ID_DEVICETYPE);
  }

  public void setDeviceType(String deviceType) {
    set(ID_DEVICETYPE, deviceType);
  }

  public CommType getCommType() {
    return (CommType) get(ID_COMMTYPE);
  }

  public void setCommType(CommType commType) {
    set(ID_COMMTYPE, commType);
  }

  public String getFirmwareSketch() {
    return (String) get(ID_FIRMWARESKETCH);
  }

  public void setFirmwareSketch(String firmwareSketch) {
    set(ID_FIRMWARESKETCH, firmwareSketch);
  }

  public String getFirmwareVersion() {
    return (String) get(ID_FIRMWAREVERSION);
  }

  public void setFirmwareVersion(String firmwareVersion) {
    set(ID_FIRMWAREVERSION, firmwareVersion);
  }

  public Long getLastMsgReceived() {
    return (Long) get(ID_LASTMSGRECEIVED);
  }

  public void setLastMsgReceived(Long lastMsgReceived) {
    set(ID_LASTMSGRECEIVED, lastMsgReceived);
  }

  public QName getWlanicon() {
    return (QName) get(ID_WLANICON);
  }

  public void setWlanicon(QName wlanicon) {
    set(ID_WLANICON, wlanicon);
  }

  public Binary getIcon() {
    return (Binary) get(ID_ICON);
  }

  public void setIcon(Binary icon) {
    set(ID_ICON, icon);
  }

  public Boolean getTempWifi() {
    return (Boolean) get(ID_TEMPWIFI);
  }

  public void setTempWifi(Boolean tempWifi) {
    set(ID_TEMPWIFI, tempWifi);
  }

  /**
   * Address, config and state are child nodes, so they are read with get(id, null) and written
   * with setChild rather than set.
   */
  public RailDeviceAddress getAddress() {
    return (RailDeviceAddress) get(ID_ADDRESS, null);
  }

  public void setAddress(RailDeviceAddress address) {
    setChild(ID_ADDRESS, address);
  }

  public Cfg getConfig() {
    return (Cfg) get(ID_CONFIG, null);
  }

  public void setConfig(Cfg config) {
    setChild(ID_CONFIG, config);
  }

  public State getState() {
    return(State) get(ID_STATE, null);
  }

  public void setState(State state) {
    setChild(ID_STATE, state);
  }

  public static final Namespace NAMESPACE_GUI = Namespace.getInstance("de.elvetor.gui");

  /**
   * Last state computed by getWifiState; it starts red until a message arrives, and
   * refreshWlanIcon compares against it to detect transitions.
   */
  private WifiState wifiState = WifiState.red;
  private boolean xmlProtocol = false;

  /**
   * Names of the computed transient attributes that transientGet serves.
   */
  public static final QName ID_DISPLAYNAME = NAMESPACE.getQName("displayname");
  public static final QName ID_NUM_MSG_RECV = NAMESPACE.getQName("numMsgRecv");
  public static final QName ID_NUM_MSG_MISS = NAMESPACE.getQName("numMsgMiss");
  public static final QName ID_AVG_RECV_INTERVAL = NAMESPACE.getQName("avgRecvInterval");
  public static final QName ID_MAX_RECV_INTERVAL = NAMESPACE.getQName("maxRecvInterval");
  public static final QName ID_NUM_REBOOT = NAMESPACE.getQName("numReboot");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");
  public static final QName ID_HAS_RAILWAY = NAMESPACE.getQName("hasRailway");
  public static final QName ID_PANEL_ID = NAMESPACE.getQName("panelID");
  public static final QName ID_AP_MAC = NAMESPACE.getQName("apMac");

  /**
   * Built lazily by transientType and shared by every RailDevice instance.
   */
  public static ComplexType TRANSIENT_TYPE;

  // Wifi Signal Ranges
  public static final int WIFI_DB_GOOD = -67;
  public static final int WIFI_DB_OK = -70;
  public static final int WIFI_DB_BAD = -80;

  /**
   * Receive statistics updated in fireEvent; -1 marks a timestamp, index or interval that is not
   * known yet.
   */
  private long firstMsgReceivedMillis = -1;
  private long prevMsgReceivedMillis = -1;
  private long lastMsgSendTimeMillis = -1;
  private int prevMsgReceivedIndex = -1;
  private int firstMsgIndex = -1;
  private int numMsgRecv = 0;
  /**
   * total counts messages the device sent from the first tracked index to the last one, with
   * prevTotal carrying the count from before each detected reboot.
   */
  private int total = 0;
  private int prevTotal = 0;
  private long avgRecvInterval = -1;
  private long maxRecvInterval = -1;
  private int numReboot = 0;
  private int numMsgMissed = 0;

  /**
   * configValid becomes true when a config is set, and false after a load error or a detected
   * reboot; configLoadRetryTime holds the earliest time for the next load attempt.
   */
  protected boolean configValid = false;
  protected long configRetryDelay = 10000;
  protected long configLoadRetryTime = 0;

  protected TrackCfg trackCfg; // transient, corresponding trackCfg from model
  /**
   * Pending state message, written by setStateMsg and taken by processStateMsg, possibly on
   * different threads; both synchronize on stateMsgMonitor.
   */
  protected State stateMsg = null;
  protected final String stateMsgMonitor = "X";         // monitor guarding stateMsg

  private DataListener dataListener = null;
  private Z21 z21 = null;
  /**
   * Set on the first failed Z21 setup; while it is non-null, getZ21 makes no further attempt.
   */
  private String z21Error = null;

  private RailDevice configDevice = null;

  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("RailDevice_Transient"),
              RailDevice.class.getName(), 0, super.transientType());
      TRANSIENT_TYPE = type;
      type.addAttributeType(ID_DISPLAYNAME, StringType.getDefString());
      type.addAttributeType(ID_NUM_MSG_RECV, IntegerType.getDefInt());
      type.addAttributeType(ID_NUM_MSG_MISS, IntegerType.getDefInt());
      type.addAttributeType(ID_AVG_RECV_INTERVAL, IntegerType.getDefLong());
      type.addAttributeType(ID_MAX_RECV_INTERVAL, IntegerType.getDefLong());
      type.addAttributeType(ID_NUM_REBOOT, IntegerType.getDefLong());
      type.addAttributeType(ID_TYPE, StringType.getDefString());
      type.addAttributeType(ID_HAS_RAILWAY, BooleanType.getDefault());
      type.addAttributeType(ID_PANEL_ID, QNameType.getQName());
      type.addAttributeType(ID_AP_MAC, StringType.getDefString());
    }
    return TRANSIENT_TYPE;
  }

  /**
   * Runs the superclass handling first, then reacts to specific changes: a new config marks the
   * config valid and renames the device after the config id; id or config changes republish the
   * display name; a new lastMsgReceived updates the receive statistics.
   */
  protected void fireEvent(int eventID, Object source, QName elementID, Object oldValue, Object newValue) {
    super.fireEvent(eventID, source, elementID, oldValue, newValue);
    if (elementID == ID_CONFIG) {
      configValid = true;
      Cfg cfg = getConfig();
      if (cfg == null) {
        setName(null);
      } else {
        setName(cfg.getId());
      }
      super.fireDataChanged(ID_DISPLAYNAME, null, getDisplayName());
    } else if (elementID == ID_ID) {
      super.fireDataChanged(ID_DISPLAYNAME, null, getDisplayName());
    } else if (elementID == ID_AP_MAC) {
      fireDataChanged(ID_AP_MAC, null, getState().getApMAC());
    } else if (elementID == ID_LASTMSGRECEIVED) {
      // Example with a subclass index: a first message with index 5 at t=1000 sets firstMsgIndex
      // to 5; the next, with index 8 at t=1500, adds 8-1-5=2 misses, total becomes 4 and
      // avgRecvInterval becomes (1500-1000)/2=250.
      long lastRecvMillis = getLastMsgReceivedLong();
      int lastMsgIndex = getLastMsgIndex();
      if (firstMsgReceivedMillis < 0) {
        firstMsgReceivedMillis = lastRecvMillis;
      }
      if (prevMsgReceivedMillis >= 0) {
        long delta = lastRecvMillis - prevMsgReceivedMillis;
        // The largest gap is recorded only once the index has moved past firstMsgIndex, so the gap
        // before a reboot message is skipped. With the base getLastMsgIndex of -1 this condition
        // never holds.
        if ((maxRecvInterval < delta) && (firstMsgIndex < lastMsgIndex)) {
          long old = maxRecvInterval;
          maxRecvInterval = delta;
          super.fireDataChanged(ID_MAX_RECV_INTERVAL, old, maxRecvInterval);
        }
      }
      prevMsgReceivedMillis = lastRecvMillis;
      if (firstMsgIndex < 0) {
        firstMsgIndex = lastMsgIndex;
        numMsgMissed = 0;
      } else if (prevMsgReceivedIndex > lastMsgIndex) {
        prevTotal += total;
        firstMsgIndex = lastMsgIndex;
        configValid = false; // reboot, new Cfg needed
        ++numReboot;
        super.fireDataChanged(ID_NUM_REBOOT, numReboot-1, numReboot);
      } else if (lastMsgIndex > prevMsgReceivedIndex) {
        numMsgMissed = numMsgMissed + lastMsgIndex - 1 - prevMsgReceivedIndex;
      }
      prevMsgReceivedIndex = lastMsgIndex;
      int old = numMsgRecv;
      long oldAvg = avgRecvInterval;
      ++numMsgRecv;
      total = (getLastMsgIndex() - firstMsgIndex) + 1 + prevTotal;
      // Divides the span since the first message by the message count; for example, three messages
      // spread over 1000 to 3000 give 2000/3=666.
      avgRecvInterval = ((getLastMsgReceivedLong()-firstMsgReceivedMillis)/numMsgRecv);
      super.fireDataChanged(ID_NUM_MSG_RECV, old, numMsgRecv);
      super.fireDataChanged(ID_NUM_MSG_MISS, null, getNumMsgMiss());
      super.fireDataChanged(ID_AVG_RECV_INTERVAL, oldAvg, avgRecvInterval);
    } else if (elementID == ID_WLANICON) {
      PiRail.getInstance().getModelRailway().updateWlanIcon(this);
    }
  }

  /**
   * Picks the config id, then the device id, then the address text, and returns an empty string
   * when none of them is set.
   */
  public String getDisplayName() {
    QName name = null;
    Cfg config = getConfig();
    if (config != null) {
      name = config.getId();
    }
    if (name == null) {
      name = getId();
    }
    if (name == null) {
      RailDeviceAddress addr = getAddress();
      if (addr == null) {
        return "";
      } else {
        return addr.toString();
      }
    } else {
      return name.getName();
    }
  }

  public boolean isConfigValid() {
    return configValid;
  }

  /**
   * Marks config as invalid and sets retry time
   */
  public void configLoadError() {
    configValid = false;
    // With the initial 10000 ms delay, successive errors schedule retries 10, 20, 40 and 80 s
    // ahead; after that the delay stays at 80 s, because 80000 is not below 60000.
    configLoadRetryTime = System.currentTimeMillis() + configRetryDelay;
    if (configRetryDelay < 60000) {     // keep doubling the delay while below 1 minute
      configRetryDelay = configRetryDelay * 2;
    }
  }

  /**
   * returns the time as long, when the config should be loaded. The exponential back-off
   * is done by configLoadError().
   */
  public long getNextConfigLoadTime() {
    return configLoadRetryTime;
  }

  /**
   * Returns the last transferred message index if supported by the device. Abstract class return
   * -1 as not supported.
   * @return the last transferred message index
   */
  protected int getLastMsgIndex() {
    return -1;
  }

  public int getNumMsgRecv() {
    return numMsgRecv;
  }

  public int getNumMsgMiss() {
    return numMsgMissed;
  }

  public long getAvgRecvInterval() {
    return avgRecvInterval;
  }

  public long getMaxRecvInterval() {
    return maxRecvInterval;
  }

  public int getNumReboot() {
    return numReboot;
  }

  /**
   * Uses the runtime class name, so each subclass reports its own type.
   */
  public String getType() {
    return getClass().getSimpleName();
  }

  @Override
  public Object transientGet(int transientIndex) {
    QName attributeName = transientType().getAttributeName(transientIndex);
    // Names are compared by reference, so the type must hold the same QName instances as these
    // constants.
    if (attributeName == ID_DISPLAYNAME) {
      return getDisplayName();
    } else if (attributeName == ID_NUM_MSG_RECV) {
      return getNumMsgRecv();
    } else if (attributeName == ID_NUM_MSG_MISS) {
      return getNumMsgMiss();
    } else if (attributeName == ID_AVG_RECV_INTERVAL) {
      return getAvgRecvInterval();
    } else if (attributeName == ID_MAX_RECV_INTERVAL) {
      return getMaxRecvInterval();
    } else if (attributeName == ID_NUM_REBOOT) {
      return getNumReboot();
    } else if (attributeName == ID_TYPE) {
      return getType();
    } else if (attributeName == ID_HAS_RAILWAY) {
      // hasRailway is true only when a track config with a railroad config is attached.
      if (trackCfg == null) {
        return Boolean.FALSE;
      } else {
        return trackCfg.getRailroadCfg() != null;
      }
    } else if (attributeName == ID_PANEL_ID) {
      return getPanelID();
    } else if (attributeName == ID_AP_MAC) {
      State state = getState();
      if (state == null) {
        return null;
      } else {
        return state.getApMAC();
      }
    } else {
      return super.transientGet(transientIndex);
    }
  }

  @Override
  public void transientSet(int transientIndex, Object value) {
    // Every transient attribute is derived, so writing any of them throws.
    throw new RuntimeException("Transient readonly");
  }

  /**
   * With no message received yet, it returns the current time itself, which is far above the 10 s
   * red threshold in getWifiState.
   */
  public long millisSinceLastMsg() {
    Long lastMsg = getLastMsgReceived();
    if (lastMsg == null) {
      return System.currentTimeMillis();
    } else {
      return(System.currentTimeMillis()-getLastMsgReceivedLong());
    }
  }

  /**
   * Silence under 3 s is green, under 10 s yellow, otherwise red. The signal strength refines
   * green only when it lies strictly between -100 and 0 dB. Example: -75 is green_ok (above -80,
   * at or below -70). This also stores the result in the wifiState field that refreshWlanIcon
   * compares against.
   */
  public WifiState getWifiState() {
    long millisSinceLastMsg = millisSinceLastMsg();
    if (millisSinceLastMsg < 3000) {
      wifiState = WifiState.green;
      State deviceState = getState();
      if (deviceState != null) {
        int db = deviceState.getDBInt();
        if ((db>-100) && (db<0)) {
          if (db <= WIFI_DB_BAD) {
            wifiState = WifiState.green_bad;
          } else if (db <= WIFI_DB_OK) {
            wifiState = WifiState.green_ok;
          } else if (db <= WIFI_DB_GOOD) {
            wifiState = WifiState.green_good;
          } else {
            wifiState = WifiState.green_top;
          }
        }
      }
    } else if (millisSinceLastMsg < 10000) {
      wifiState = WifiState.yellow;
    } else {
      wifiState = WifiState.red;
    }
    return wifiState;
  }

  /**
   * Recomputes the WiFi state. The icon is replaced, and a lost connection logged, only when the
   * state changes, while the DataListener receives the state on every call.
   */
  public void refreshWlanIcon() {
    WifiState oldState = wifiState;
    WifiState newState = getWifiState();
    QName icon;
    if (oldState != newState) {
      // wifiState equals newState here, since getWifiState has just set it.
      switch (wifiState) {
        case green:      icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connected_green_black.png"); break;
        case green_bad:  icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connected_green_bad.png");   break;
        case green_ok:   icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connected_green_ok.png");    break;
        case green_good: icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connected_green_good.png");  break;
        case green_top:  icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connected_green_top.png");   break;
        case yellow:     icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_connecting_yellow_black.png"); break;
        default:         icon = NAMESPACE_GUI.getQName("icons/wifi/wlan_disconnected_red_black.png");
      }
      setWlanicon(icon);

      if (newState == WifiState.red) {
        Logger.info("Lost WiFi connection to "+getDisplayName());
      }
    }

    DataListener dataListener = getDataListener();
    if (dataListener != null) {
      dataListener.processWifiState(newState);
    }
  }

  /**
   * A message with a different sequence number replaces the pending one. A message with the same
   * number as the pending one has clones of its children appended, so several messages carrying
   * that number are combined before processing.
   */
  public void setStateMsg(State stateMsg) {
    synchronized (stateMsgMonitor) {
      if ((this.stateMsg == null) || (this.stateMsg.getNumInt() != stateMsg.getNumInt())) {
        this.stateMsg = stateMsg;
      } else {
        // merge lists
        ModelIterator childIter = stateMsg.iterator(null, null);
        while (childIter.hasNext()) {
          Model child = childIter.next();
          this.stateMsg.add(child.getParentRelationID(), child.clone(null, true, false));
        }
      }
    }
  }

  /**
   * Takes and clears the pending message under the lock, then works outside it, so setStateMsg is
   * not blocked during processing.
   */
  public void processStateMsg() {
    State stateMsg;
    synchronized (stateMsgMonitor) {
      stateMsg = this.stateMsg;
      this.stateMsg = null;
    }
    if (stateMsg != null) {
      State deviceState = getState();
      // The first state is stored as a clone; later messages are merged into the existing state
      // with updateFrom.
      if (deviceState == null) {
        deviceState = (State) stateMsg.clone(null, true, false);
        setState(deviceState);
      } else {
        deviceState.updateFrom(stateMsg);
      }
      ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
      // Each action state goes to the RailAction registered under this device id and the action
      // id; actions that are not found are ignored.
      for (ActionState actionState : stateMsg.actIter()) {
        RailAction railAction = modelRailway.getRailAction(getId(), actionState.getId());
        if (railAction != null) {
          railAction.processState(actionState, stateMsg.getReceiveTime());
        }
      }
      DataListener dataListener = getDataListener();
      if (dataListener != null) {
        dataListener.processState(stateMsg);
      }
      // The receive time is stored last, after the state, actions and listener have handled the
      // message.
      setLastMsgReceived(stateMsg.getReceiveTime());
    }
  }

  protected void setLastEvent(ActionState lastEvent, long receiveTime) {
    // Do nothing, overwrite where needed
  }

  public boolean isXmlProtocol() {
    return xmlProtocol;
  }

  public void setXmlProtocol(boolean xmlProtocol) {
    this.xmlProtocol = xmlProtocol;
  }

  public abstract void updateConfig(Cfg cfg);

  /**
   * Registers the config's actions with the ModelRailway for this device, then lets it drop the
   * actions the config no longer holds.
   */
  protected void registerActions(Cfg cfg) {
    List<QName> updatedIDs = new ArrayList<>();
    ModelRailway modelRailway = PiRail.getInstance().getModelRailway();

    for (EnumAction func : cfg.funcIter()) {
      modelRailway.addOrGetAction(func, this);
      updatedIDs.add(func.getId());
    }

    for (RangeAction range : cfg.rangeIter()) {
      modelRailway.addOrGetAction(range, this);
      updatedIDs.add(range.getId());
    }

    for (SensorAction sensorAction : cfg.sensorIter()) {
      modelRailway.addOrGetAction(sensorAction, this);
      updatedIDs.add(sensorAction.getId());
    }

    for( TimerAction timerAction : cfg.timerIter()) {
      modelRailway.addOrGetAction(timerAction, this);
      updatedIDs.add(timerAction.getId());
    }

    for( TriggerAction triggerAction : cfg.triggerIter()) {
      modelRailway.addOrGetAction(triggerAction, this);
      updatedIDs.add(triggerAction.getId());
    }

    // Called once with the complete id list, after every action of all five kinds has been added
    // or looked up.
    modelRailway.updateActions(this, updatedIDs);
  }

  public DataListener getDataListener() {
    return dataListener;
  }

  public void setDataListener(DataListener dataListener) {
    this.dataListener = dataListener;
  }

  /**
   * Forwards data that has an id to the matching RailAction, then passes its Csv entries to the
   * DataListener in order. An empty Csv ends the loop, so entries after it are not delivered.
   */
  public void processData(Data data) {
    if (data.getId()!= null) {
      ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
      RailAction railAction = modelRailway.getRailAction(getId(), data.getId());
      if (railAction != null) {
        railAction.processData(data);
      }
    }

    if (dataListener != null) {
      for (Csv csv : data.csvIter()) {
        if (csv.isEmpty()) {
          return;
        }
        dataListener.processData(csv);
      }
    }
  }

  /**
   * Returns null when no track config, or no panel config within it, is attached.
   */
  public QName getPanelID() {
    if (trackCfg == null) {
      return null;
    } else {
      PanelCfg panelCfg = trackCfg.getPanelCfg();
      if (panelCfg == null) {
        return null;
      } else {
        return panelCfg.getId();
      }
    }
  }

  /**
   * Publishes the change because panelID is a transient attribute derived from trackCfg.
   */
  public void setTrackCfg(TrackCfg trackCfg) {
    this.trackCfg = trackCfg;
    fireDataChanged(ID_PANEL_ID, null, getPanelID());
  }

  public TrackCfg getTrackCfg() {
    return trackCfg;
  }

  /**
   * Creates the Z21 connection on first use from the config's ext config, using the port's name as
   * host or IP address. Any failure is stored in z21Error, after which this returns null without
   * retrying.
   */
  public Z21 getZ21() {
    if ((z21 == null) && (z21Error == null)) {
      ExtCfg z21Cfg = getConfig().getExtCfg(null);
      if (z21Cfg == null) {
        z21Error = "RailDevice has no extCfg for Z21";
        return null;
      } else {
        QName port = z21Cfg.getPort();
        if (port == null) {
          z21Error = "Z21 cfg has no port (IP Address))";
        } else {
          try {
            InetAddress z21Addr = InetAddress.getByName(port.getName());
            z21 = new Z21(z21Addr);
          } catch (Exception e) {
            z21Error = "RailDevice ID is not a valid Z21 IP-Address: "+port.getName();
          }
        }
      }
    }

    return z21;
  }

  public String getZ21Error() {
    return z21Error;
  }

  public String toString() {
    return getDeviceType()+"@"+getAddress();
  }

  public void setConfigDevice(RailDevice railDevice) {
    this.configDevice = railDevice;
  }

  public RailDevice getConfigDevice() {
    return configDevice;
  }

  /**
   * Treats a missing receive time as 0.
   */
  public long getLastMsgReceivedLong() {
    Long lastMsgRec = getLastMsgReceived();
    if (lastMsgRec==null) {
      return 0;
    } else {
      return lastMsgRec.longValue();
    }
  }

  public long getLastMsgSendTimeMillis() {
    return lastMsgSendTimeMillis;
  }

  public void setCmdSent(Cmd cmdSent) {
    lastMsgSendTimeMillis = System.currentTimeMillis();
  }

  /**
   * A missing tempWifi value counts as false.
   */
  public boolean hasTempWifi() {
    Boolean tempWifi = getTempWifi();
    if (tempWifi == null) {
      return false;
    } else {
      return tempWifi.booleanValue();
    }
  }

}
