package de.elvetor.rail.railway;

import de.elvetor.gui.component.base.ComponentBitmap;
import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.InstanceFilter;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.ModelIteratorCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ActionLogger;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.comm.PiRailComm;
import de.elvetor.rail.comm.PiRailCommZ21;
import de.elvetor.rail.comm.ScriptRunner;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.InModeType;
import de.elvetor.rail.model.Ln;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.MotorState;
import de.elvetor.rail.model.MsgState;
import de.elvetor.rail.model.NetCfg;
import de.elvetor.rail.model.OpMode;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SensorAction;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.StateScript;
import de.elvetor.rail.model.TimerAction;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.track.Depot;
import de.elvetor.rail.track.PanelCfg;
import de.elvetor.rail.track.PanelRow;
import de.elvetor.rail.track.RailroadCfg;
import de.elvetor.rail.track.Schedule;
import de.elvetor.rail.track.SectionCfg;
import de.elvetor.rail.track.Timetable;
import de.elvetor.rail.track.TrackCfg;
import de.elvetor.rail.track.WagonCfg;
import de.elvetor.string.Helper;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Root of the railway model. It holds device, action group, config, timetable and depot relations,
 * plus transient lists for sections, panels, message states and wagons. Action lookups and changes
 * lock actionGroups.
 */
public class ModelRailway extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_ACTIONGROUP = NAMESPACE.getQName( "actionGroup" );
  public static final QName ID_DEPOT = NAMESPACE.getQName( "depot" );
  public static final QName ID_LOCO = NAMESPACE.getQName( "loco" );
  public static final QName ID_MODELDAY = NAMESPACE.getQName( "modelDay" );
  public static final QName ID_MODELTIME = NAMESPACE.getQName( "modelTime" );
  public static final QName ID_SWITCHBOX = NAMESPACE.getQName( "switchBox" );
  public static final QName ID_TIMETABLE = NAMESPACE.getQName( "timetable" );
  public static final QName ID_TRACKCFG = NAMESPACE.getQName( "trackCfg" );
  public static final QName ID_UNKNOWNDEVICE = NAMESPACE.getQName( "unknownDevice" );

  private final Collection<ActionGroup> actionGroups = new ModelCollection<ActionGroup>( ID_ACTIONGROUP, this );
  private final Collection<Locomotive> locos = new ModelCollection<Locomotive>( ID_LOCO, this );
  private final Collection<SwitchBox> switchBoxs = new ModelCollection<SwitchBox>( ID_SWITCHBOX, this );
  private final Collection<UnknownDevice> unknownDevices = new ModelCollection<UnknownDevice>( ID_UNKNOWNDEVICE, this );
  private final Collection<TrackCfg> trackCfgs = new ModelCollection<TrackCfg>( ID_TRACKCFG, this );
  private final Collection<Timetable> timetables = new ModelCollection<Timetable>( ID_TIMETABLE, this );
  private final Collection<Depot> depots = new ModelCollection<Depot>( ID_DEPOT, this );

  public ModelRailway() {
    super( null, RailwayFactory.MODELRAILWAY_TYPE, null, null, null );
  }

  public ModelRailway( Key key, Object[] attributes, Hashtable<QName, Object> attributeAnyMap, ChildList children ) {
    super( key, RailwayFactory.MODELRAILWAY_TYPE, attributes, attributeAnyMap, children );
  }

  protected ModelRailway( Key key, ComplexType type, Object[] attributes, Hashtable<QName, Object> attributeAnyMap, ChildList children ) {
    super( key, type, attributes, attributeAnyMap, children );
  }

  /**
   * Getter for MODELTIME
   * @return Attribute property MODELTIME
   */
  public String getModelTime() {
    return (String) get( ID_MODELTIME );
  }

  /**
   * Setter for MODELTIME
   * @param modelTime Attribute property MODELTIME
   */
  public void setModelTime( String modelTime ) {
    set( ID_MODELTIME, modelTime );
  }

  /**
   * Getter for MODELDAY
   * @return Attribute property MODELDAY
   */
  public String getModelDay() {
    return (String) get( ID_MODELDAY );
  }

  /**
   * Setter for MODELDAY
   * @param modelDay Attribute property MODELDAY
   */
  public void setModelDay( String modelDay ) {
    set( ID_MODELDAY, modelDay );
  }

  /**
   * Returns the ActionGroup Model with the given key
   * @param actionGroupID key of the ActionGroup Model
   */
  public ActionGroup getActionGroup( Key actionGroupID ) {
    return (ActionGroup) get( ID_ACTIONGROUP, actionGroupID );
  }

  /**
   * Add a ActionGroup Model to ActionGroups
   * @param anInstance ActionGroup Model to add
   */
  public void addActionGroup( ActionGroup anInstance ) {
    add( ID_ACTIONGROUP, anInstance );
  }

  /**
   * Remove a ActionGroup Model from ActionGroups
   * @param anInstance ActionGroup Model to remove
   */
  public void removeActionGroup( ActionGroup anInstance ) {
    remove( ID_ACTIONGROUP, anInstance );
  }

  /**
   * The returned iterator will only return objects of type ActionGroup.
   * Use this Iterator to iterate through all ActionGroups Models.
   * @return Iterator all ActionGroups models
   */
  public ModelIterator<ActionGroup> actionGroupIter() {
    return iterator( ID_ACTIONGROUP, null );
  }

  /**
   * Returns the number of child_names for relation ID_ACTIONGROUP
   * @return number of child_names for relation ID_ACTIONGROUP
   */
  public int actionGroupCount(){
    return childCount( ID_ACTIONGROUP );
  }

  /**
   * Collection implementation for ActionGroups relation.
   * Changes to this Collection affect the Model's relation.
   * @return all ActionGroups models
   */
  public Collection<ActionGroup> getActionGroups() {
    return actionGroups;
  }

  /**
   * Returns the Locomotive Model with the given key
   * @param locoID key of the Locomotive Model
   */
  public Locomotive getLoco( Key locoID ) {
    return (Locomotive) get( ID_LOCO, locoID );
  }

  /**
   * Add a Locomotive Model to Locos
   * @param anInstance Locomotive Model to add
   */
  public void addLoco( Locomotive anInstance ) {
    add( ID_LOCO, anInstance );
  }

  /**
   * Remove a Locomotive Model from Locos
   * @param anInstance Locomotive Model to remove
   */
  public void removeLoco( Locomotive anInstance ) {
    remove( ID_LOCO, anInstance );
  }

  /**
   * The returned iterator will only return objects of type Locomotive.
   * Use this Iterator to iterate through all Locos Models.
   * @return Iterator all Locos models
   */
  public ModelIterator<Locomotive> locoIter() {
    return iterator( ID_LOCO, null );
  }

  /**
   * Returns the number of child_names for relation ID_LOCO
   * @return number of child_names for relation ID_LOCO
   */
  public int locoCount(){
    return childCount( ID_LOCO );
  }

  /**
   * Collection implementation for Locos relation.
   * Changes to this Collection affect the Model's relation.
   * @return all Locos models
   */
  public Collection<Locomotive> getLocos() {
    return locos;
  }

  /**
   * Returns the SwitchBox Model with the given key
   * @param switchBoxID key of the SwitchBox Model
   */
  public SwitchBox getSwitchBox( Key switchBoxID ) {
    return (SwitchBox) get( ID_SWITCHBOX, switchBoxID );
  }

  /**
   * Add a SwitchBox Model to SwitchBoxs
   * @param anInstance SwitchBox Model to add
   */
  public void addSwitchBox( SwitchBox anInstance ) {
    add( ID_SWITCHBOX, anInstance );
  }

  /**
   * Remove a SwitchBox Model from SwitchBoxs
   * @param anInstance SwitchBox Model to remove
   */
  public void removeSwitchBox( SwitchBox anInstance ) {
    remove( ID_SWITCHBOX, anInstance );
  }

  /**
   * The returned iterator will only return objects of type SwitchBox.
   * Use this Iterator to iterate through all SwitchBoxs Models.
   * @return Iterator all SwitchBoxs models
   */
  public ModelIterator<SwitchBox> switchBoxIter() {
    return iterator( ID_SWITCHBOX, null );
  }

  /**
   * Returns the number of child_names for relation ID_SWITCHBOX
   * @return number of child_names for relation ID_SWITCHBOX
   */
  public int switchBoxCount(){
    return childCount( ID_SWITCHBOX );
  }

  /**
   * Collection implementation for SwitchBoxs relation.
   * Changes to this Collection affect the Model's relation.
   * @return all SwitchBoxs models
   */
  public Collection<SwitchBox> getSwitchBoxs() {
    return switchBoxs;
  }

  /**
   * Returns the UnknownDevice Model with the given key
   * @param unknownDeviceID key of the UnknownDevice Model
   */
  public UnknownDevice getUnknownDevice( Key unknownDeviceID ) {
    return (UnknownDevice) get( ID_UNKNOWNDEVICE, unknownDeviceID );
  }

  /**
   * Add a UnknownDevice Model to UnknownDevices
   * @param anInstance UnknownDevice Model to add
   */
  public void addUnknownDevice( UnknownDevice anInstance ) {
    add( ID_UNKNOWNDEVICE, anInstance );
  }

  /**
   * Remove a UnknownDevice Model from UnknownDevices
   * @param anInstance UnknownDevice Model to remove
   */
  public void removeUnknownDevice( UnknownDevice anInstance ) {
    remove( ID_UNKNOWNDEVICE, anInstance );
  }

  /**
   * The returned iterator will only return objects of type UnknownDevice.
   * Use this Iterator to iterate through all UnknownDevices Models.
   * @return Iterator all UnknownDevices models
   */
  public ModelIterator<UnknownDevice> unknownDeviceIter() {
    return iterator( ID_UNKNOWNDEVICE, null );
  }

  /**
   * Returns the number of child_names for relation ID_UNKNOWNDEVICE
   * @return number of child_names for relation ID_UNKNOWNDEVICE
   */
  public int unknownDeviceCount(){
    return childCount( ID_UNKNOWNDEVICE );
  }

  /**
   * Collection implementation for UnknownDevices relation.
   * Changes to this Collection affect the Model's relation.
   * @return all UnknownDevices models
   */
  public Collection<UnknownDevice> getUnknownDevices() {
    return unknownDevices;
  }

  /**
   * Returns the TrackCfg Model with the given key
   * @param trackCfgID key of the TrackCfg Model
   */
  public TrackCfg getTrackCfg( Key trackCfgID ) {
    return (TrackCfg) get( ID_TRACKCFG, trackCfgID );
  }

  /**
   * Add a TrackCfg Model to TrackCfgs
   * @param anInstance TrackCfg Model to add
   */
  public void addTrackCfg( TrackCfg anInstance ) {
    add( ID_TRACKCFG, anInstance );
  }

  /**
   * Remove a TrackCfg Model from TrackCfgs
   * @param anInstance TrackCfg Model to remove
   */
  public void removeTrackCfg( TrackCfg anInstance ) {
    remove( ID_TRACKCFG, anInstance );
  }

  /**
   * The returned iterator will only return objects of type TrackCfg.
   * Use this Iterator to iterate through all TrackCfgs Models.
   * @return Iterator all TrackCfgs models
   */
  public ModelIterator<TrackCfg> trackCfgIter() {
    return iterator( ID_TRACKCFG, null );
  }

  /**
   * Returns the number of child_names for relation ID_TRACKCFG
   * @return number of child_names for relation ID_TRACKCFG
   */
  public int trackCfgCount(){
    return childCount( ID_TRACKCFG );
  }

  /**
   * Collection implementation for TrackCfgs relation.
   * Changes to this Collection affect the Model's relation.
   * @return all TrackCfgs models
   */
  public Collection<TrackCfg> getTrackCfgs() {
    return trackCfgs;
  }

  /**
   * Returns the Timetable Model with the given key
   * @param timetableID key of the Timetable Model
   */
  public Timetable getTimetable( Key timetableID ) {
    return (Timetable) get( ID_TIMETABLE, timetableID );
  }

  /**
   * Add a Timetable Model to Timetables
   * @param anInstance Timetable Model to add
   */
  public void addTimetable( Timetable anInstance ) {
    add( ID_TIMETABLE, anInstance );
  }

  /**
   * Remove a Timetable Model from Timetables
   * @param anInstance Timetable Model to remove
   */
  public void removeTimetable( Timetable anInstance ) {
    remove( ID_TIMETABLE, anInstance );
  }

  /**
   * The returned iterator will only return objects of type Timetable.
   * Use this Iterator to iterate through all Timetables Models.
   * @return Iterator all Timetables models
   */
  public ModelIterator<Timetable> timetableIter() {
    return iterator( ID_TIMETABLE, null );
  }

  /**
   * Returns the number of child_names for relation ID_TIMETABLE
   * @return number of child_names for relation ID_TIMETABLE
   */
  public int timetableCount(){
    return childCount( ID_TIMETABLE );
  }

  /**
   * Collection implementation for Timetables relation.
   * Changes to this Collection affect the Model's relation.
   * @return all Timetables models
   */
  public Collection<Timetable> getTimetables() {
    return timetables;
  }

  /**
   * Returns the Depot Model with the given key
   * @param depotID key of the Depot Model
   */
  public Depot getDepot( Key depotID ) {
    return (Depot) get( ID_DEPOT, depotID );
  }

  /**
   * Add a Depot Model to Depots
   * @param anInstance Depot Model to add
   */
  public void addDepot( Depot anInstance ) {
    add( ID_DEPOT, anInstance );
  }

  /**
   * Remove a Depot Model from Depots
   * @param anInstance Depot Model to remove
   */
  public void removeDepot( Depot anInstance ) {
    remove( ID_DEPOT, anInstance );
  }

  /**
   * The returned iterator will only return objects of type Depot.
   * Use this Iterator to iterate through all Depots Models.
   * @return Iterator all Depots models
   */
  public ModelIterator<Depot> depotIter() {
    return iterator( ID_DEPOT, null );
  }

  /**
   * Returns the number of child_names for relation ID_DEPOT
   * @return number of child_names for relation ID_DEPOT
   */
  public int depotCount(){
    return childCount( ID_DEPOT );
  }

  /**
   * Collection implementation for Depots relation.
   * Changes to this Collection affect the Model's relation.
   * @return all Depots models
   */
  public Collection<Depot> getDepots() {
    return depots;
  }

  public static final Namespace NAMESPACE_GUI = Namespace.getInstance( "de.elvetor.gui" );

  public static final QName GROUP_SIGNAL_TOWER = PiRailFactory.NAMESPACE.getQName( "SignalTower" );
  public static final QName GROUP_SENSORS = PiRailFactory.NAMESPACE.getQName( "Sensor" );
  public static final QName GROUP_LOKO = PiRailFactory.NAMESPACE.getQName( "Loko" );
  public static final QName GROUP_BALISE = PiRailFactory.NAMESPACE.getQName( "Balise" );
  public static final QName GROUP_HIDDEN = PiRailFactory.NAMESPACE.getQName( "hidden" );
  public static final QName GROUP_LIGHT = PiRailFactory.NAMESPACE.getQName( "Light" );
  public static final QName GROUP_TRIGGER = PiRailFactory.NAMESPACE.getQName( "Trigger" );
  public static final QName GROUP_BLOCK = PiRailFactory.NAMESPACE.getQName( "Block" );
  public static final QName GROUP_FAHRSTRASSE = PiRailFactory.NAMESPACE.getQName( "Fahrstrasse" );
  public static final QName GROUP_FAHRAUFTRAG = PiRailFactory.NAMESPACE.getQName( "Fahrauftrag" );
  public static final QName GROUP_SCHILD = PiRailFactory.NAMESPACE.getQName( "Schild" );

  private final List<ModelRailwayListener> railwayListeners = new LinkedList<>();
  private List<TimerAction> timerActionList = new LinkedList<TimerAction>();
  private final List<SectionCfg> sectionCfgList = new LinkedList<>();
  private final List<PanelCfg> panelCfgList = new LinkedList<>();
  private final List<MsgState> msgStateList = new ArrayList<>();
  private final HashMap<QName, Wagon> wagonMap = new HashMap<>();
  private NetCfg netCfg = null;

  private Thread             timeThread          = null;
  private Timetable          currentTimetable    = null;
  /**
   * This is the real time per model minute. With 3000 ms, one model hour lasts 3 real minutes.
   */
  private long               oneModelMinute      = 3000L; // real milliseconds per model minute

  /**
   * Searches the StateScript for the given valueId within the given signal
   *
   * @param signal     The unique EnumAction
   * @param valueId    The id of the wanted StateScript
   * @return StateScript found; or null if not found
   */
  private StateScript getValue( EnumAction signal, String valueId ) {
    for (StateScript value : signal.onStateIter()) {
      QName id = value.getId();
      if (id.equals( valueId )) return value;
    }
    return null;
  }

  public RailDevice getRailDevice( InetAddress devAddr ) {
    // Lookup order is locomotives, then switch boxes, then unknown devices. The first device with
    // this address wins.
    RailDevice result = getLoco( devAddr );
    if (result == null) {
      result = getSignalTower( devAddr );
      if (result == null) {
        result = getUnknownDevice( devAddr );
      }
    }
    return result;
  }

  private Locomotive getLoco( InetAddress devAddr ) {
    RailDeviceAddress railDevAddr;
    for (Locomotive loco : locoIter()) {
      railDevAddr = loco.getAddress();
      if ((railDevAddr != null) && (devAddr.equals( railDevAddr.getInetAddress()))) {
        return loco;
      }
    }
    return null;
  }

  private SwitchBox getSignalTower( InetAddress devAddr ) {
    RailDeviceAddress railDevAddr;
    for (SwitchBox switchBox : switchBoxIter()) {
      railDevAddr = switchBox.getAddress();
      if ((railDevAddr != null) && (devAddr.equals( railDevAddr.getInetAddress()))) {
        return switchBox;
      }
    }
    return null;
  }

  private UnknownDevice getUnknownDevice( InetAddress devAddr ) {
    RailDeviceAddress railDevAddr;
    for (UnknownDevice unknownDevice : unknownDeviceIter()) {
      railDevAddr = unknownDevice.getAddress();
      if ((railDevAddr != null) && (devAddr.equals( railDevAddr.getInetAddress() ))) {
        return unknownDevice;
      }
    }
    return null;
  }

  public RailDevice getRailDevice( QName deviceID ) {
    // This lookup checks switch boxes first, which is a different order from the address lookup.
    // The first id match wins.
    RailDevice result = getSwitchBox( deviceID );
    if (result == null) {
      result = getLoco( deviceID );
    }
    if (result == null) {
      result = getUnknownDevice( deviceID );
    }
    return result;
  }

  public Locomotive getLoco( QName locoID ) {
    for (Locomotive loco : locoIter()) {
      // Ids are compared by identity, so locoID must be the same QName instance as the stored id.
      if (loco.getId() == locoID) {
        return loco;
      }
    }
    return null;
  }

  public Locomotive getLoco( int dccAddr ) {
    for (Locomotive loco : locoIter()) {
      if (loco.getDCCAddr() == dccAddr) {
        return loco;
      }
    }
    return null;
  }

  public SwitchBox getSignalTower( QName towerName ) {
    for (SwitchBox sigTow : switchBoxIter()) {
      if (sigTow.getId() == towerName) {
        return sigTow;
      }
    }
    return null;
  }

  public UnknownDevice getUnknownDevice( QName deviceID ) {
    for (UnknownDevice unknownDevice : unknownDeviceIter()) {
      if (unknownDevice.getId() == deviceID) {
        return unknownDevice;
      }
    }
    return null;
  }

  /**
   * Returns the MsgState-Object that corresponds to the given trackMsg.
   * If a corresponding MsgState does not exist, a MsgState-Object will be
   * created and returned
   *
   * @param trackMsg a specific MsgState-Object will be returned
   * @return the corresponding MsgState-Object
   */
  public MsgState getOrCreateMsgState( TrackMsg trackMsg ) {
    synchronized( msgStateList ) {
      QName     trackMsgId = trackMsg.getId();
      MsgState  msgState;
      for (int i = 0; i < msgStateList.size(); i++) {
        msgState = msgStateList.get( i );
        // Matching is by QName identity. An existing state is kept and given the newer TrackMsg.
        // New states are appended, which keeps the indexes that appendMsgStates walks stable.
        if (trackMsgId == msgState.getId()) {
          msgState.setTrackMsg( trackMsg );
          return msgState;
        }
      }
      msgState = new MsgState( trackMsg );
      msgStateList.add( msgState );
      return msgState;
    }
  }

  /**
   * Copies MsgStates from the msgStateList to cmdMsg AS CLONE(!) beginning at msgStateIndex.
   * Returns the index of the further MsgStates that have not been copied because
   * of count restriction.
   * If no further MsgStates are in the list it returns -1.
   *
   * @param cmdMsg A Cmd message object where all MsgStates are added to
   * @param msgStateIndex  The index of the first MsgState to add
   * @param maxMsgState Limit for the number of MsgStates copied per call
   * @return index of the first MsgState not copied, or -1 if all were copied
   */
  public int appendMsgStates( Cmd cmdMsg, int msgStateIndex, int maxMsgState ) {
    synchronized( msgStateList ) {
      MsgState msgState;
      int count = 0;
      for (int i = msgStateIndex; i < msgStateList.size(); i++) {
        // The check runs before copying, so the loop copies entries until count reaches
        // maxMsgState and then returns the index it stopped at. A start index at or past the end
        // copies nothing and returns -1.
        if( count >= maxMsgState ) return i;
        msgState = msgStateList.get( i );
        // Only clones go into cmdMsg, so the entries in msgStateList stay in place and keep their
        // order for the next call.
        msgState = (MsgState) msgState.clone( null, true, false );
        cmdMsg.addMsg( msgState );
        count++;
      }
      return -1;
    }
  }

  public static final QName ID_MY_IP_ADDRS = NAMESPACE.getQName( "myIpAddrs" );
  public static final QName ID_MY_WIFI = NAMESPACE.getQName( "myWiFi" );

  public static final QName ID_ALL_DEVICES = NAMESPACE.getQName( "allDevices" );
  public static final QName ID_SELECTED_TURNOUT = NAMESPACE.getQName( "selectedTurnout" );
  public static final QName ID_ALL_SECTIONS = NAMESPACE.getQName( "allSections" );
  public static final QName ID_ALL_AUTO_ITEMS = NAMESPACE.getQName( "allAutoItems" );

  /**
   * Transient members are not stored children. allDevices and allSections are built from other
   * data by transientChildIter.
   */
  public static final ComplexType TRANSIENT_TYPE;
  static {
    DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "Model_Railway_Transient" ), ModelRailway.class.getName(), 0 );
    TRANSIENT_TYPE = type;
    type.addAttributeType( ID_MY_IP_ADDRS, StringType.getDefString() );
    type.addAttributeType( ID_MY_WIFI, StringType.getDefString() );
    type.addRelation( ID_ALL_DEVICES, RailwayFactory.RAILDEVICE_TYPE, 0, Integer.MAX_VALUE );
    type.addRelation( ID_SELECTED_TURNOUT, RailwayFactory.RAILFUNCTION_TYPE, 0, 1 );
    type.addRelation( ID_ALL_SECTIONS, RailwayFactory.RAILFUNCTION_TYPE, 0, Integer.MAX_VALUE );
  }

  private Filter railDeviceFilter;
  private String myWiFi;
  private String myIpAddrs;

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    QName id = transientType().getAttributeName( transientIndex );
    if (id == ID_MY_IP_ADDRS) return myIpAddrs;
    if (id == ID_MY_WIFI) return myWiFi;
    return super.transientGet(transientIndex);
  }

  @Override
  protected void fireEvent( int eventType, Object source, QName elementName, Object oldValue, Object newValue ) {
    super.fireEvent(eventType, source, elementName, oldValue, newValue );
    // forward added rail devices to the allDevices relation
    if(eventType == EVENT_ADDED) {
      if (newValue instanceof RailDevice) {
        if( elementName != ID_ALL_DEVICES ) {
          fireDataAdded(ID_ALL_DEVICES, newValue);
        }
      }
    }
  }

  public void ipUpdated() {
    String oldWifi = myWiFi;
    myWiFi = PiRailComm.getMyWifiSSID();
    fireDataChanged( ID_MY_WIFI, oldWifi, myWiFi );

    String oldIpAddrs = myIpAddrs;
    StringBuilder sb = new StringBuilder(  );
    for (InterfaceAddress address : PiRailComm.getMyAddressList()) {
      if( sb.length() > 0) {
        // Addresses are joined with " ;  "; for example two interfaces give "a ;  b".
        sb.append( " ;  " );
      }
      String ip = address.getAddress().toString();
      // InetAddress.toString() gives "host/literal", which has a leading "/" when no host name is
      // known. Only that case is trimmed. No interfaces gives an empty string.
      if (ip.startsWith( "/" )) {
        ip = ip.substring( 1 );
      }
      sb.append( ip );
    }
    myIpAddrs = sb.toString();
    fireDataChanged( ID_MY_IP_ADDRS, oldIpAddrs, myIpAddrs );
  }

  public ActionGroup getOrCreateActionGroup( QName groupName ) {
    // The lock makes lookup and creation one step, so two callers cannot create the same group
    // twice.
    synchronized( actionGroups ) {
      ActionGroup result = getActionGroup( groupName );
      if( result == null ) {
        result = new ActionGroup( groupName );
        addActionGroup( result );
      }
      return result;
    }
  }

  public RailBlock getOrCreateBlock( QName posID ) {
    synchronized( actionGroups ) {
      String posStr = posID.getName();
      QName blockID = null;
      // A two-character position name is already a block id, and a three-character name belongs to
      // the block named by its first two characters; for example "AB" and "ABC" both map to block
      // "AB". Any other length gives no block and null is returned.
      if( posStr.length() == 2 ) {
        blockID = posID;
      }
      else if( posStr.length() == 3 ) {
        blockID = posID.getNamespace().getQName( posStr.substring( 0, 2 ) );
      }
      if( blockID == null ) return null;

      ActionGroup blockGroup = getOrCreateActionGroup( GROUP_BLOCK );
      RailBlock block = (RailBlock) blockGroup.getRailAction( blockID );
      if( block == null ) {
        block = new RailBlock( blockID );
        blockGroup.addRailAction( block );
      }
      return block;
    }
  }

  public Wagon getOrCreateWagon( QName wagonID, QName imageID ) {
    synchronized( wagonMap ) {
      // imageID only applies to a new wagon; an existing wagon keeps its image.
      Wagon result = wagonMap.get( wagonID );
      if( result == null ) {
        result = new Wagon( wagonID, imageID );
        wagonMap.put( result.getId(), result );
      }
      return result;
    }
  }

  public WagonList getUnassignedWagons() {
    synchronized( wagonMap ) {
      WagonList result = new WagonList();
      Wagon wagon;
      for( Iterator<Wagon> iterator = wagonMap.values().iterator(); iterator.hasNext(); ) {
        wagon = iterator.next();
        // Only wagons without a WagonCfg are returned, and they are returned as clones, so the
        // caller cannot change the stored wagons.
        if( wagon.getWagonCfg() == null) {
          result.addWagon( (Wagon) wagon.clone( null, true, false ) );
        }
      }
      return result;
    }
  }

  /**
   * Returns the RailAction for the given device and action.
   * If the RailAction does not yet exist, it will be created.
   * The device may be null, if it is not yet configured.
   * @param deviceAction the action for which the RailAction is required
   * @param device the hardware device containing the action
   * @return the new or existing RailAction object
   */
  public RailAction addOrGetAction( Action deviceAction, RailDevice device ) {
    // getOrCreateActionGroup and getOrCreateBlock lock actionGroups again, which works because
    // Java monitors are reentrant.
    synchronized( actionGroups ) {
      QName deviceID = (device == null) ? null : device.getId();
      RailAction railAction = getRailAction( deviceID, deviceAction.getId() );
      if (railAction == null) {
        if (deviceAction instanceof EnumAction) {
          railAction = new RailFunction( (EnumAction) deviceAction, device );
        } else if (deviceAction instanceof TriggerAction) {
          railAction = new RailTrigger( (TriggerAction) deviceAction, device );
        } else if (deviceAction instanceof RangeAction) {
          railAction = new RailRange( (RangeAction) deviceAction, device );
        } else if (deviceAction instanceof TimerAction) {
          railAction = new RailTimer( (TimerAction) deviceAction, device );
        } else if (deviceAction instanceof SensorAction) {
          SensorAction sensorAction = (SensorAction) deviceAction;
          if (sensorAction.getType() == InModeType.Block) {
            railAction = new RailBlock( sensorAction, device );
          } else {
            railAction = new RailSensor( sensorAction, device );
          }
        } else if (deviceAction instanceof TrackMsg) {
          railAction = new RailMessage( (TrackMsg) deviceAction, device );
        } else {
          // Unknown action classes are not added to any group, and the caller receives null.
          Logger.warn( "Unknown Action class="+deviceAction.getClass() );
          return null;
        }
        railAction.updateWlanIcon();
        QName groupName = deviceAction.getGroup();
        // Without a configured group, locomotive actions go to GROUP_LOKO, and everything else,
        // including device-less config actions, goes to GROUP_SIGNAL_TOWER.
        if( groupName == null ) {
          if( device instanceof Locomotive ) {
            groupName = GROUP_LOKO;
          }
          else {
            groupName = GROUP_SIGNAL_TOWER;
          }
        }
        // GROUP_BLOCK is reserved for RailBlock instances; other actions that claim that group are
        // moved to GROUP_HIDDEN.
        if (groupName == GROUP_BLOCK && !(railAction instanceof RailBlock)) {
          groupName = GROUP_HIDDEN;
        }
        ActionGroup group = getOrCreateActionGroup( groupName );
        group.addRailAction( railAction );
      }
      else {
        // An id that is already bound to another device is rejected and null is returned. This
        // also happens when device is null and the existing action already has a device, so a
        // config without a device cannot take over a device's action.
        if ((railAction.getRailDevice() != null) && (railAction.getRailDevice() != device)) {
          Logger.warn( "Duplicate action id=" + deviceAction.getId() + " on device=" + railAction.getRailDevice() + " and " + device );
          return null;
        }
        railAction.init( deviceAction, device );
      }
      // Actions created from configuration without a device get an initial, empty state here,
      // because no device will report one.
      if (device == null) {
        ActionState actionState = new ActionState(deviceAction.getId());
        railAction.processState( actionState, System.currentTimeMillis() );
      }
      // Non-block actions with a track position are registered as parts of their block, and the
      // block is created on demand. Blocks themselves are never added as parts.
      if( !(railAction instanceof RailBlock) ) {
        TrackPos trackPos = railAction.getTrackPos();
        if( trackPos != null ) {
          QName posID = trackPos.getPosID();
          if( posID != null ) {
            RailBlock block = getOrCreateBlock( posID );
            if( block != null ) {
              block.addPart( railAction );
            }
          }
        }
      }
      return railAction;
    }
  }

  public RailAction getRailMessage( QName msgID ) {
    synchronized( actionGroups ) {
      for (ActionGroup group : actionGroupIter()) {
        for (RailAction railAction : group.railActionIter()) {
          if (railAction instanceof RailMessage) {
            RailMessage msg = ((RailMessage) railAction);
            // A message matches by position id or by its own id. Timers are matched by id only.
            if ((msg.getPosID() == msgID) || (msg.getId() == msgID)) {
              return msg;
            }
          } else if( (railAction instanceof RailTimer) && (railAction.getId() == msgID) ) {
            return railAction;
          }
        }
      }
      return null;
    }
  }

  public RailAction addOrGetMessage( QName msgID ) {
    synchronized( actionGroups ) {
      RailAction msg = getRailMessage( msgID );
      if (msg == null) {
        ActionGroup group = getOrCreateActionGroup( GROUP_BALISE );
        String msgName = msgID.getName();
        // Only names longer than three characters create a new message. Shorter unknown ids return
        // null.
        if( msgName.length() > 3 ) {
          msg = new RailMessage( msgID, null );
          group.addRailAction( msg );
        }
      }
      return msg;
    }
  }

  /**
   * Returns the railAction for the given deviceAction (or null, if not found).
   * @param deviceID the hardware device containing the action
   * @param actionID the action for which the RailAction is required
   * @return the existing RailAction object or null
   */
  public RailAction getRailAction( QName deviceID, QName actionID ) {
    synchronized( actionGroups ) {
      for (ActionGroup group : actionGroupIter()) {
        for (RailAction railAction : group.railActionIter()) {
          if (railAction.getId() == actionID) {
            // A null deviceID matches the action on any device, and the first match in group order
            // is returned.
            if ((deviceID == null) || (railAction.getDeviceID() == deviceID)) {
              return railAction;
            }
          }
        }
      }
      return null;
    }
  }

  public RailAction getRailAction( int dccAddr ) {
    synchronized( actionGroups ) {
      for (ActionGroup group : actionGroupIter()) {
        for (RailAction railAction : group.railActionIter()) {
          int stateCount = railAction.stateCount();
          if (stateCount > 0) {
            int from = railAction.getDCCAddr();
            if (from >= 0) {
              // Each DCC accessory address covers two states, so the range is half the state count
              // rounded up. For example, from=10 with 4 states gives 10..11, with 3 states also
              // 10..11, and with 1 state only 10. Actions with no states or a negative address are
              // never matched.
              int to = from + (stateCount + 1) / 2 - 1;
              if ((dccAddr >= from) && (dccAddr <= to)) {
                return railAction;
              }
            }
          }
        }
      }
      return null;
    }
  }

  public void removeAction( QName deviceID, QName actionID ) {
    synchronized( actionGroups ) {
      RailAction action = getRailAction( deviceID, actionID );
      if (action != null) {
        // With a null deviceID, the first action with this id on any device is removed.
        ActionGroup group = (ActionGroup) action.getParent( false );
        group.removeRailAction( action );
      }
    }
  }

  public void updateActions( RailDevice railDevice, List<QName> actionIDs ) {
    synchronized( actionGroups ) {
      for (ActionGroup group : actionGroupIter()) {
        for (RailAction railAction : group.railActionIter()) {
          if (railAction.getRailDevice() == railDevice) {
            // Actions of this device whose ids are not in the list are removed from their group.
            if (!actionIDs.contains( railAction.getId() )) {
              group.removeRailAction( railAction );
            }
          }
        }
      }
    }
  }

  public void updateWlanIcon( RailDevice railDevice ) {
    for (ActionGroup group : actionGroupIter()) {
      for (RailAction railAction : group.railActionIter()) {
        if (railAction.getRailDevice() == railDevice) {
          railAction.updateWlanIcon();
        }
      }
    }
  }

  public SectionCfg findSectionCfg( String sectionName ) {
    synchronized( sectionCfgList ) {
      SectionCfg sectionCfg;
      for( Iterator<SectionCfg> iterator = sectionCfgList.iterator(); iterator.hasNext(); ) {
        sectionCfg = iterator.next();
        // sectionName must not be null. The first section with an equal name is returned.
        if (sectionName.equals( sectionCfg.getName() )) return sectionCfg;
      }
      return null;
    }
  }

  @Override
  public ModelIterator transientChildIter( QName relationName, Filter filter ) {
    if (relationName == ID_ALL_DEVICES) {
      // allDevices is a filtered view over the real children. It keeps only RailDevice instances,
      // and the caller's filter is not applied.
      return new ModelIteratorChildList( children, null, getRailDeviceFilter() );
    }
    if( relationName == ID_ALL_SECTIONS) {
      return new ModelIteratorCollection( sectionCfgList, filter );
    }
    return super.transientChildIter( relationName, filter );
  }

  private Filter getRailDeviceFilter() {
    // The filter is created once, on first use, and then reused.
    if (railDeviceFilter == null) {
      railDeviceFilter = new InstanceFilter( RailDevice.class );
    }
    return railDeviceFilter;
  }

  public PanelCfg getPanelCfg( QName panelID, boolean addDummy ) {
    synchronized( panelCfgList ) {
      PanelCfg cfg;
      for( Iterator<PanelCfg> iterator = panelCfgList.iterator(); iterator.hasNext(); ) {
        cfg = iterator.next();
        if (cfg != null) {
          if (cfg.getId() == panelID) {
            return cfg;
          }
        }
      }
      // The placeholder has a single "???" row and stays in the list until a TrackCfg with the
      // same panel id replaces it.
      if( addDummy ) {
        cfg = new PanelCfg( panelID );
        cfg.addPanelRow( new PanelRow( "???" ) );
        panelCfgList.add( cfg );
        return cfg;
      }
      else {
        return null;
      }
    }
  }

  public ModelIterator<PanelCfg> allPanelCfgIter(Filter filter) {
    return new ModelIteratorCollection<PanelCfg>( panelCfgList, filter );
  }

  public RailroadCfg getRailroadCfg() {
    synchronized( trackCfgs ) {
      RailroadCfg result = null;
      for (TrackCfg trackCfg : trackCfgIter()) {
        // The first TrackCfg that has a railroad config wins; if none has one, the result is null.
        result = trackCfg.getRailroadCfg();
        if (result != null) {
          break;
        }
      }
      return result;
    }
  }

  public void processTrackCfg( TrackCfg cfgMsg, RailDevice railDevice ) {
    Logger.debug( "New TrackCfg for devive name="+railDevice.getDisplayName()+", version="+cfgMsg.getVersion() );
    // A config addressed under another id is stored as a copy keyed by this device's id and
    // carrying its address, so the replace below overwrites this device's entry.
    if( cfgMsg.getId() != railDevice.getId() ) {
      cfgMsg = (TrackCfg) cfgMsg.clone( railDevice.getId(), true, false );
      cfgMsg.setDeviceAddress( railDevice.getAddress().getInetAddress() );
    }
    // replace swaps any existing TrackCfg with the same key, so each device keeps at most one
    // TrackCfg.
    replace( ID_TRACKCFG, cfgMsg );
    PanelCfg panelCfg = cfgMsg.getPanelCfg();
    if( panelCfg != null ) {
      synchronized( panelCfgList ) {
        // getPanelCfg locks panelCfgList again, which is allowed because the monitor is reentrant.
        // An older config with the same id is dropped, so each panel id appears at most once.
        PanelCfg old = getPanelCfg( panelCfg.getId(), false );
        if( old != null ) panelCfgList.remove( old );
        panelCfgList.add( panelCfg );
      }
    }
    synchronized( sectionCfgList ) {
      RailroadCfg railroadCfg = cfgMsg.getRailroadCfg();
      if (railroadCfg != null) {
        SectionCfg oldSectionCfg;
        int i;
        // Sections are merged by name. A known name is replaced at its existing index, so the list
        // order stays stable, and listeners of ID_ALL_SECTIONS get an add or change event for each
        // one.
        for (SectionCfg sectionCfg : railroadCfg.sectionCfgIter()) {
          // findSectionCfg takes the same lock again, which is allowed because the monitor is
          // reentrant.
          oldSectionCfg = findSectionCfg( sectionCfg.getName() );
          if (oldSectionCfg == null) {
            sectionCfgList.add( sectionCfg );
            fireDataAdded( ID_ALL_SECTIONS, sectionCfg );
          } else {
            i = sectionCfgList.indexOf( oldSectionCfg );
            sectionCfgList.set( i, sectionCfg );
            fireDataChanged( ID_ALL_SECTIONS, oldSectionCfg, sectionCfg );
          }
        }
      }
    }
    Cfg actionCfg =  cfgMsg.getActionCfg();
    if( actionCfg != null) {
      RailAction railAction;
      for (Object model : actionCfg.iterator( null, null )) {
        if( model instanceof Action) {
          // Config actions are registered without a device. Triggers are evaluated once against
          // the current state of the action they watch, so they do not wait for the next change.
          railAction = addOrGetAction( (Action) model, null );
          if( railAction instanceof RailTrigger ) {
            refreshTrigger( (RailTrigger) railAction );
          }
        }
      }
    }
    for (TrackMsg trackMsg : cfgMsg.trackMsgIter()) {
      addOrGetAction( trackMsg, null );
    }
    PiRailCommZ21 driver = PiRail.getInstance().getPiRailCommZ21();
    Locomotive loco;
    for( Cfg digitalCfg : cfgMsg.digitalIter() ) {
      QName digitalID = digitalCfg.getId();
      loco = getLoco( digitalID );
      // Z21 locomotives are created only the first time their id appears; later configs leave an
      // existing locomotive untouched.
      if( loco == null ) {
        loco = new Locomotive( digitalID );
        loco.setConfigDevice( railDevice );
        State stateMsg = new State();
        stateMsg.setId( digitalID );
        stateMsg.setType( DeviceType.z21_loco );
        MotorState motorState;
        for( MotorAction motor : digitalCfg.getMotors() ) {
          QName motorID = motor.getId();
          motorState = new MotorState( motorID );
          // A new Z21 locomotive starts with every motor stopped at 0 in direction "+", and every
          // function off at "0".
          motorState.setCurI( 0 );
          motorState.setCur( "+" );
          motorState.setTgtI( 0  );
          motorState.setTgt( "+" );
          motorState.setOp( OpMode.Stop );
          stateMsg.addSp( motorState );
        }
        ActionState actionState;
        for( EnumAction action : digitalCfg.getFuncList() ) {
          QName actionID = action.getId();
          actionState = new ActionState( actionID );
          actionState.setCurI( 0 );
          actionState.setCur( "0" );
          actionState.setTgtI( 0 );
          actionState.setTgt( "0" );
          stateMsg.addAct( actionState );
        }
        Ln ln = new Ln();
        stateMsg.setLn( ln );

        loco.setState( stateMsg );
        loco.updateConfig( (Cfg) digitalCfg.clone( null, true, false ) );
        loco.setCommType( CommType.Z21 );

        replace( ID_LOCO, loco );
        driver.addOrReplaceDevice( loco );
      }
    }
    Timetable old;
    // Timetables are replaced by id, and a clone is stored, so this TrackCfg and the railway
    // relation do not share the same Timetable instance.
    for (Timetable timeTable : cfgMsg.timetableIter()) {
      old = getTimetable( timeTable.getId() );
      if( old != null ) {
        removeTimetable( old );
      }
      addTimetable( (Timetable) timeTable.clone( null, true, false ) );
    }
    // The device receives the stored config, which may be the re-keyed copy made above.
    railDevice.setTrackCfg( cfgMsg );
  }

  public void processDepot( Depot depot, RailDevice railDevice ) {
    synchronized( depots ) {
      // Depots are keyed by name, so a new depot with the same name replaces the old one.
      Depot oldDepot = getDepot( depot.getName() );
      if( oldDepot != null ) removeDepot( oldDepot );

      addDepot( depot );
      depot.setDeviceAddress( railDevice.getAddress().getInetAddress() );
    }
    synchronized( wagonMap ) {
      Wagon wagon;
      for( WagonCfg wagonCfg : depot.wagonCfgIter() ) {
        // Wagons are keyed by id. The icon is used only when a wagon is first created, and an
        // existing wagon is re-initialised from its config.
        wagon = getOrCreateWagon( wagonCfg.getId(), wagonCfg.getIcon() );
        wagon.init( wagonCfg );
      }
    }
  }

  private void checkTrigger( RailTrigger trigger, RailAction changedAction, char changedValue, int changedIntValue, QName changedSrcID ) {
    RailDevice changedDevice = changedAction.getRailDevice();
    QName fromDeviceID = changedAction.getDeviceID();
    QName changedActionID = changedAction.getId();

    QName onDeviceID = trigger.getOnDevice();
    QName onActionID = trigger.getOnAction();
    QName onSrcID = trigger.getOnSrcID();

    // A change coming from the trigger's own device is ignored, so a device never fires its own
    // triggers.
    if (changedDevice == trigger.getRailDevice()) return;

    if ((onDeviceID == TriggerAction.ON_DEVICE_ANY) || (fromDeviceID == onDeviceID)) {      // any fromDevice or specific fromDevice?
      if ((onActionID == null) || (changedActionID == onActionID)) {  // any onAction or matching onAction?

        if (onSrcID == null) {
          trigger.setValue( changedValue, changedIntValue, changedSrcID ); // onSrcID not relevant
        } else if (onSrcID == changedSrcID) {
          trigger.setValue( changedValue, changedIntValue, fromDeviceID ); // matching source: take over value
        } else {
          // A non-matching source clears the trigger only if the trigger's value was last set by
          // this same device. Values set by other devices stay.
          QName trigSrcID = trigger.getActionState().getSrcID();
          if (trigSrcID == fromDeviceID) {
            trigger.setValue( (char) 0, 0, null ); // source no longer matches -> reset
          }
        }
      }
    }
  }

  private void refreshTrigger( RailTrigger trigger ) {
    RailAction onAction = getRailAction( trigger.getDeviceID(), trigger.getOnAction() );
    if( onAction != null ) {
      ActionState onState = onAction.getActionState();
      if( onState != null ) {
        checkTrigger( trigger, onAction, onState.getCurChar(), onState.getCurInt(), onState.getSrcID() );
      }
    }
  }

  public void addRailwayListener( ModelRailwayListener listener ) {
    synchronized( railwayListeners ) {
      railwayListeners.add( listener );
    }
  }

  public void removeRailwayListener( ModelRailwayListener listener ) {
    synchronized( railwayListeners ) {
      railwayListeners.remove( listener );
    }
  }

  public void fireStateChangedEvent( RailAction railAction, ActionState state ) {
    // Listeners are copied under the lock and called outside it, so a listener may add or remove
    // listeners without a concurrent-modification error or holding the lock.
    Object[] listeners = null;
    ModelRailwayListener listener;
    synchronized( railwayListeners ) {
      if( !railwayListeners.isEmpty() ) {
        listeners = new Object[ railwayListeners.size() ];
        railwayListeners.toArray( listeners );
      }
    }
    if( listeners != null ) {
      for (int i = 0; i < listeners.length; i++) {
        listener = (ModelRailwayListener) listeners[i];
        listener.stateChanged( railAction, state );
      }
    }
  }

  /**
   * A state of a RailAction addressable by the parameter railAction has been changed.
   * Check, if this action is a trigger, whose trigger condition is fulfilled.
   * If yes, trigger the action.
   *
   * @param changedAction the action, whose state has been changed
   * @param state the actionState, from which the change was reported
   */
  public void stateChanged( RailAction changedAction, ActionState state ) {
    char newValue;
    int newIntValue;
    QName newSrcID;

    // A null state is reported as value 0, int value -1 and no source.
    if (state == null) {
      newValue = (char) 0;
      newIntValue = -1;
      newSrcID = null;
    } else {
      newValue = state.getCurChar();
      newIntValue = state.getCurInt();
      newSrcID = state.getSrcID();
    }

    ActionLogger.logState( changedAction, newValue, newIntValue, newSrcID );

    // Triggers are updated before the railway listeners hear of the change. This loop does not
    // lock actionGroups.
    for (ActionGroup actionGroup : actionGroupIter()) {
      for (RailAction railAction : actionGroup.railActionIter()) {
        if (railAction instanceof RailTrigger) {
          checkTrigger( (RailTrigger) railAction, changedAction, newValue, newIntValue, newSrcID );
        }
      }
    }
    fireStateChangedEvent( changedAction, state );
  }

  public NetCfg getNetCfg() {
    return netCfg;
  }

  public void setNetCfg( NetCfg netCfg ) {
    this.netCfg = netCfg;
  }

  public void unlock( final String lockEndString ) {
    // Unlocking runs on its own thread. Any exception is logged and is not passed back to the
    // caller.
    new Thread( "Unlocker") {
      @Override
      public void run() {
        try {
          PiRail piRail = PiRail.getInstance();
          RailAction action;
          for( ActionGroup group : actionGroupIter() ) {
            for( Iterator<RailAction> iterator = group.railActionIter().iterator(); iterator.hasNext(); ) {
              action = iterator.next();
              action.doUnlock( piRail, lockEndString );
            }
          }
          ActionLogger.log( 0, "Successfully unlocked actions, for lockEndString="+lockEndString );
        }
        catch( Exception ex ) {
          ActionLogger.error( 0, "Exception while unlocking actions, str="+lockEndString, ex );
        }
      }
    }.start();
  }

  public void locoArrived( Locomotive loco, QName collisionPoint ) {
    // The unlock string is "~" followed by the collision point's name; for example point "X1"
    // gives "~X1".
    String lockEndString = "~" + collisionPoint.getName(); // lockEndString starts with '~' and contains the point / block name
    unlock( lockEndString );
  }

  private void checkTimetable(String modelTime) {
    if( currentTimetable != null ) {
      for( Schedule schedule : currentTimetable.scheduleIter() ) {
        // The clock thread calls this with its formatted "HH:MM" time, and jobs start with the
        // schedule's value character.
        if( modelTime.equals(schedule.getDeparture() )) {
          RailAction jobAction = getRailAction(null, schedule.getJobID());
          if( jobAction != null ) {
            new ScriptRunner(jobAction, schedule.getJobValueChar(), -1, null);
          }
        }
      }
    }
  }

  public boolean stopStartModelTime(Timetable timeTable) {
    // This method toggles the clock. It returns true when the clock was started and false when it
    // was stopped.
    if(timeThread == null) {
      currentTimetable = timeTable;

      timeThread = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            String modelTime = getModelTime();
            // The clock resumes from the stored model time, or from "07:00" if none is set. Time
            // strings are expected as "HH:MM".
            if( modelTime == null) modelTime = "07:00";
            setModelTime(modelTime); // reset to current model time if re-starting the thread

            while( true ) {
              // With the default of 3000 ms per model minute, one model hour passes in 3 real
              // minutes.
              Thread.sleep(oneModelMinute);
              int hour = 6;
              int min  = 0;
              // An unparsable time falls back to 06:00 and then advances, so the next value is
              // "06:01".
              try {
                hour = Integer.parseInt(modelTime.substring(0, 2));
                min = Integer.parseInt(modelTime.substring(3));
              }
              catch( Exception ex ) {
                // ignore - keep defaults
              }

              // Minutes roll over into hours and hours wrap at midnight; for example "23:59"
              // becomes "00:00". The model day is not changed here.
              min++;
              if( min > 59 ) {
                min = 0;
                hour++;
              }
              if( hour > 23 ) hour = 0;

              StringBuilder buf = new StringBuilder();
              if( hour < 10 ) buf.append( '0' );
              buf.append( hour ).append( ':' );
              if( min < 10 ) buf.append( '0' );
              buf.append( min );
              modelTime = buf.toString();
              setModelTime(modelTime);

              // A schedule fires only when its departure string equals the formatted time exactly,
              // for example "08:05" and not "8:05".
              checkTimetable(modelTime);
            }
          }
          catch (InterruptedException ie) {
            // interrupted: stop the model clock
          }
        }
      });
      timeThread.start();
      return true; // active
    }
    else {
      // A second call stops the clock, and the timetable argument is ignored. An interrupt that
      // arrives outside sleep stays pending and ends the next sleep.
      timeThread.interrupt();
      timeThread = null;
      return false; // not active any more
    }
  }

  public void setNewModelTime( String timeString ) {
    setModelTime(timeString);
  }

  public static ComponentBitmap getBitmapOrMissing(QName imageID, QName missingImageID) {
    ComponentBitmap image = Platform.getInstance().getBitmap(imageID);
    // A missing image is cached under imageID using the fallback bitmap, so later lookups find it
    // directly. If both lookups fail, null is returned and nothing is cached.
    if(image == null) {
      image = Platform.getInstance().getBitmap(missingImageID);
      if(image != null) Platform.getInstance().addToImageCache(imageID, image);
    }
    return image;
  }

  public Depot findDepot(InetAddress inetAddress) {
    for (Depot depot : depotIter()) {
      if( inetAddress.equals( depot.getDeviceAddress() )) return depot;
    }
    return null;
  }

  public void executeScript(StateScript script) {
    // The script's parent must be an EnumAction. Its id selects the action on any device.
    EnumAction enumAction = (EnumAction)script.getParent(false);
    RailAction railAction = PiRail.getInstance().getModelRailway().getRailAction( null, enumAction.getId() );
    String value = script.getValue();
    // An empty or null value sends character 0.
    char valueChar = 0;
    if( !Helper.isNullOrEmpty(value) ) {
      valueChar = value.charAt( 0 );
    }
    PiRail.getInstance().sendSetCommand( railAction, valueChar, 0, null);
  }
}
