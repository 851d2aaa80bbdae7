/*
 * Models a signal tower device as a tree node with three ordered child lists (functions, turnouts,
 * signals) and a tower state child. updateConfig rebuilds those children from a Cfg whenever its
 * version changes. Incoming state arrives in two steps: setTowerStateMsg parks the latest Tower
 * message under the object lock, and processStateMsg later takes it, merges it into the stored
 * state and copies each character of the fn, to and si strings to the child at the same index. Two
 * transient servo positions are scaled into the first two range configs and sent through PiRail.
 */
package de.elvetor.rail.railway;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.Binary;
import de.elvetor.models.types.simple.DecimalType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.CharValueArray;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.EvCfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.rail.model.RangeCfg;
import de.elvetor.rail.model.Tower;

import java.net.InetAddress;
import java.util.Hashtable;
import java.util.List;

public class SignalTower extends RailDevice {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");
  public static final QName ID_FUNCTION = NAMESPACE.getQName( "function");
  public static final QName ID_SIGNAL = NAMESPACE.getQName( "signal");
  public static final QName ID_TOWERSTATE = NAMESPACE.getQName( "towerState");
  public static final QName ID_TURNOUT = NAMESPACE.getQName( "turnout");

  /**
   * processStateMsg reads these lists by position, so list index i must match character i of the
   * state strings; updateConfig keeps this true by adding children in config order with indexes
   * counted from 0.
   */
  private List<Function> functionList = new ModelList<Function>(ID_FUNCTION, children);
  private List<RailSignal> signalList = new ModelList<RailSignal>(ID_SIGNAL, children);
  private List<Turnout> turnoutList = new ModelList<Turnout>(ID_TURNOUT, children);

  private Binary icon;

  public SignalTower() {
    super( null, RailwayFactory.SIGNALTOWER_TYPE, null, null, null);
  }

  public SignalTower( Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.SIGNALTOWER_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected SignalTower( Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Looks a function up by its Key; the String overload further down instead scans the children
   * and matches on the local name of the id.
   */
  public Function getFunction( Key functionID) {
    return (Function) get( ID_FUNCTION, functionID );
  }

  public void addFunction( Function function) {
    add( ID_FUNCTION, function );
  }

  public void removeFunction( Function function) {
    remove( ID_FUNCTION, function );
  }

  public ModelIterator<Function> functionIter() {
    return iterator( ID_FUNCTION, null );
  }

  public int functionCount() {
    return childCount( ID_FUNCTION );
  }

  public List<Function> getFunctionList() {
    return functionList;
  }

  public RailSignal getSignal( Key signalID) {
    return (RailSignal) get( ID_SIGNAL, signalID );
  }

  public void addSignal( RailSignal signal) {
    add( ID_SIGNAL, signal );
  }

  public void removeSignal( RailSignal signal) {
    remove( ID_SIGNAL, signal );
  }

  public ModelIterator<RailSignal> signalIter() {
    return iterator( ID_SIGNAL, null );
  }

  public int signalCount() {
    return childCount( ID_SIGNAL );
  }

  public List<RailSignal> getSignalList() {
    return signalList;
  }

  public Turnout getTurnout( Key turnoutID) {
    return (Turnout) get( ID_TURNOUT, turnoutID );
  }

  public void addTurnout( Turnout turnout) {
    add( ID_TURNOUT, turnout );
  }

  public void removeTurnout( Turnout turnout) {
    remove( ID_TURNOUT, turnout );
  }

  public ModelIterator<Turnout> turnoutIter() {
    return iterator( ID_TURNOUT, null );
  }

  public int turnoutCount() {
    return childCount( ID_TURNOUT );
  }

  public List<Turnout> getTurnoutList() {
    return turnoutList;
  }

  /**
   * Stays null until the first processStateMsg (or an explicit setTowerState), which is why every
   * value getter below checks for null.
   */
  public Tower getTowerState() {
    return (Tower) get( ID_TOWERSTATE, null );
  }

  public void setTowerState( Tower towerState) {
    setChild( ID_TOWERSTATE, towerState );
  }

  // ---------------------------------------------------------------------------

  private Tower towerStateMsg = null;

  /**
   * Used for a device found at a network address; the no-arg constructor supplies the type, then
   * address, device type and id are filled in.
   */
  public SignalTower(InetAddress address, String deviceType, QName deviceId) {
    this();
    setAddress(new RailDeviceAddress(address));
    setDeviceType(deviceType);
    setId(deviceId);
  }

  protected void initTransient() {
    super.initTransient();
  }

  // ---------------------------------------------------------------------------

  public static final QName ID_SERVO_POS_1 = NAMESPACE.getQName( "servoPos1");
  public static final QName ID_SERVO_POS_2 = NAMESPACE.getQName( "servoPos2");
  public static final QName ID_IO_DESC = NAMESPACE.getQName( "ioDesc");

  @Override
  public ComplexType transientType() {
    // Built lazily on first use and kept in a static field, so every SignalTower shares one
    // transient type that extends the parent's transient attributes with the two servo positions.
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName("Loco_Transient"), SignalTower.class.getName(), 0, super.transientType());
      TRANSIENT_TYPE = type;
      type.addAttributeType( ID_SERVO_POS_1, DecimalType.getDefault());
      type.addAttributeType( ID_SERVO_POS_2, DecimalType.getDefault());
    }
    return TRANSIENT_TYPE;
  }

  public static DefaultComplexType TRANSIENT_TYPE;

  private int servoPos1 = 0;
  private int servoPos2 = 0;

  @Override
  public Object transientGet( int transientIndex ) {
    // Attribute names are compared by reference against the constants; any other index falls
    // through to the parent class.
    QName attributeName = transientType().getAttributeName( transientIndex );
    if (attributeName == ID_SERVO_POS_1) {
      return servoPos1;
    } else if (attributeName == ID_SERVO_POS_2) {
      return servoPos2;
    }
    return super.transientGet( transientIndex );
  }

  @Override
  public void transientSet( int transientIndex, Object value ) {
    QName attributeName = transientType().getAttributeName( transientIndex );
    if (attributeName == ID_SERVO_POS_1) {
      // The value must be a Double, otherwise the cast throws ClassCastException; intValue drops
      // the fraction, so 42.9 is stored as 42.
      int newValue = ((Double) value).intValue();
      int oldValue = servoPos1;
      // Listeners are notified and a command is sent only on a real change; without a config or
      // without range entry 0 the new value is stored and announced but nothing is sent.
      if (newValue != oldValue) {
        servoPos1 = newValue;
        fireDataChanged(ID_SERVO_POS_1, oldValue, servoPos1);
        Cfg cfg = getConfig();
        if (cfg != null) {
          RangeCfg rangeCfg = cfg.getRangeCfgAt(0);
          if (rangeCfg != null) {
            // Treats the position as a percentage of the configured range: with min 100, max 500
            // and servoPos1 50 the result is 50*400/100.0+100 = 300, then cast to short.
            short pos = (short)(servoPos1*
                (rangeCfg.getMaxVal().shortValue()-rangeCfg.getMinVal().shortValue())/100.0 +
                rangeCfg.getMinVal().shortValue());
            PiRail.getInstance().sendRangeCommand( rangeCfg, pos );
          }
        }
      }  // if change
    } else if (attributeName == ID_SERVO_POS_2) {
      int newValue = ((Double) value).intValue();
      int oldValue = servoPos2;
      if (newValue != oldValue) {
        servoPos2 = newValue;
        fireDataChanged(ID_SERVO_POS_2, oldValue, servoPos2);
        Cfg cfg = getConfig();
        if (cfg != null) {
          // The second servo works like the first but uses range entry 1.
          RangeCfg rangeCfg = cfg.getRangeCfgAt(1);
          if (rangeCfg != null) {
            short pos = (short)(servoPos2*
                (rangeCfg.getMaxVal().shortValue()-rangeCfg.getMinVal().shortValue())/100.0 +
                rangeCfg.getMinVal().shortValue());
            PiRail.getInstance().sendRangeCommand( rangeCfg, pos );
          }
        }
      }
    } else {
      super.transientSet(transientIndex,value);
    }
  }

  // ---------------------------------------------------------------------------

    public synchronized void setTowerStateMsg( Tower towerStateMsg) {
      // Only the newest message is kept; one that has not been processed yet is overwritten and
      // never applied.
      this.towerStateMsg = towerStateMsg;
    }

    public void processStateMsg() {
      Tower stateMsg;
      synchronized (this) {
        // Taking and clearing under the same lock as the setter means each message is processed
        // once, and a message that arrives while this method runs is kept for the next call.
        stateMsg = towerStateMsg;
        this.towerStateMsg = null;
      }
      if (stateMsg != null) {
        Tower towerState = getTowerState();
        if (towerState == null) {
          // The first message is copied to become the stored state; later messages are merged into
          // that copy with updateFrom instead of replacing the child.
          towerState = (Tower)stateMsg.clone( null, true, false );
          setTowerState( towerState );
        } else {
          towerState.updateFrom( stateMsg );
        }

        CharValueArray functionState = stateMsg.getFn();
        if (functionState != null) {
          String fnArr = functionState.getVal();
          int fnCount = fnArr.length();
          for (int i = 0; i < fnCount; i++) {
            char ch = fnArr.charAt(i);
            // '-' marks a position with no value. For fn "1-0", function 0 gets state "1",
            // function 1 is left unchanged and function 2 gets "0".
            if (ch != '-') {
              Function function = functionList.get(i);
              if (function != null) {
                function.setState(""+ch);
              }
            }
          }
        }

        CharValueArray turnoutState = stateMsg.getTo();
        if (turnoutState != null) {
          String toArr = turnoutState.getVal();
          int toCount = toArr.length();
          for (int i = 0; i < toCount; i++) {
            char ch = toArr.charAt( i );
            if (ch != '-') {
              Turnout turnout = turnoutList.get(i);
              if (turnout != null) {
                turnout.setState(""+ch);
              }
            }
          }
        }

        CharValueArray signalState = stateMsg.getSi();
        if (signalState != null) {
          String siArr = signalState.getVal();
          int siCount = siArr.length();
          for (int i = 0; i < siCount; i++) {
            char ch = siArr.charAt(i);
            if (ch != '-') {
              RailSignal railSignal = signalList.get(i);
              if (railSignal != null) {
                railSignal.setState(""+ch);
              }
            }
          }
        }

        // The receive time of the processed message, not the current time, is recorded as the last
        // message time.
        setLastMsgReceived(stateMsg.getReceiveTime());
      }
    }

    // ------------------------------------------------------------

    public String toString() {
      return  "SignalTower@"+getAddress();
    }

    public static SignalTower createSignalTower( QName deviceId) {
      SignalTower tower = new SignalTower();
      tower.setId( deviceId );
      return tower;
    }

    // ------------------------------------------------------------
    // Helper methods

    public Turnout getTurnout( String id) {
      // Returns the first turnout whose id's local name equals the string, or null if none
      // matches.
      for (Turnout turnout : turnoutIter()) {
        if( turnout.getId().getName().equals(id)) {
          return turnout;
        }
      }
      return null;
    }

    public Function getFunction( String id) {
      for (Function function : functionIter()) {
        if( function.getId().getName().equals(id)) {
          return function;
        }
      }
      return null;
    }

    /**
     * Update configuration of tower receiverModel from cfg.
     *
     * @param cfg the new configuration
     */
    @Override
    public void updateConfig( Cfg cfg ) {
      // Marked valid on every call, even when the version is unchanged and nothing is rebuilt.
      configValid = true;
      Cfg oldCfg = getConfig();
      // A rebuild happens only when there is no config yet or the version numbers differ; a config
      // with the same version leaves all children untouched.
      if ((oldCfg == null) || (oldCfg.getVersionInt() != cfg.getVersionInt())) {
        Logger.debug( "New Config for tower name="+getDisplayName()+", version="+cfg.getVersion() );
        // ----------------------------------------------------------------------------------------
        // Configuration has changed, update tower receiverModel
        //
        for (Function function : functionIter()) {
          removeFunction(function);
        }
        for (Turnout to : turnoutIter()) {
          removeTurnout(to);
        }
        for (RailSignal railSignal : signalIter()) {
          removeSignal(railSignal);
        }
        setConfig(cfg);

        // Add all functions to receiverModel
        int i = 0;
        for (EnumCfg enumCfg : cfg.fnCfgIter()) {
          Function function = new Function(i++, enumCfg);
          addFunction(function);
        }

        // Add all turnouts to receiverModel
        i = 0;
        for (EnumCfg toCfg : cfg.toCfgIter()) {
          Turnout turnout = new Turnout(i++, toCfg, this);
          addTurnout(turnout);
        }

        // Add all signals to receiverModel
        i = 0;
        for (EnumCfg enumCfg : cfg.siCfgIter()) {
          RailSignal railSignal = new RailSignal(i++, enumCfg, this);
          addSignal(railSignal);
        }

        // Sensors from the event configs and message senders from the message configs are
        // registered with the shared model railway and linked to this tower.
        ModelRailway modelRailway = PiRail.getInstance().getModelRailway();
        for (EvCfg evCfg : cfg.evCfgIter()) {
          modelRailway.addOrGetSensor( evCfg, this, cfg.getId() );
        }
        for (MsgCfg msgCfg : cfg.msgCfgIter()) {
          modelRailway.addOrGetMsgSender(msgCfg, this);
        }
      }
    }



    // ----------------------------------------------------------------------------------------
    //

    public char getFunctionValue( int index ) {
      // Returns '-' when no state has arrived yet or the message had no fn array; this is the same
      // marker used for empty positions in state messages.
      Tower tower = getTowerState();
      if (tower == null) {
        return '-';
      }
      CharValueArray fn = tower.getFn();
      if (fn == null) {
        return '-';
      }
      return fn.getValueAt( index );
    }

    public char getTurnoutValue( int index ) {
      Tower tower = getTowerState();
      if (tower == null) {
        return '-';
      }
      CharValueArray to = tower.getTo();
      if (to == null) {
        return '-';
      }
      return to.getValueAt( index );
    }

    public char getSignalValue( int index ) {
      Tower tower = getTowerState();
      if (tower == null) {
        return '-';
      }
      CharValueArray si = tower.getSi();
      if (si == null) {
        return '-';
      }
      return si.getValueAt( index );
    }

  // ----------------------------------------------------------------------------------------
  // Lokale Kopie der Konfiguration
  private Cfg cloneConfig = null;

  public Cfg getCloneConfig() {
    // The copy is made on first call and reused until resetCloneConfig; while no config exists it
    // stays null, so a later call tries again.
    if (cloneConfig == null) {
      // cloneConfig gibt es noch nicht, also aus Originale kopieren
      Cfg originConfig = getConfig();
      if (originConfig != null) {
        cloneConfig = (Cfg) originConfig.clone( null, true, true );
      }
    }
    return cloneConfig;
  }

  public void resetCloneConfig() {
    this.cloneConfig = null; // zuweisen, bei aufruf von getCloneConfig wird cloneConfig dann neu aufgebaut
  }

  @Override
  protected int getLastMsgIndex() {
    // -1 stands for "no state message yet"; otherwise this is the num field of the stored tower
    // state.
    Tower tower = getTowerState();
    if ( tower == null ) {
      return -1;
    }
    else {
      return tower.getNum();
    }
  }

  @Override
  public void refreshWlanIcon() {
    // Turnouts and signals cache their own wlan icon taken from their parent device, so they are
    // refreshed here after this device's icon is updated.
    super.refreshWlanIcon();
    for( Turnout turnout: turnoutIter() ) {
      turnout.refreshWlanIcon();
    }
    for( RailSignal railSignal: signalIter() ) {
      railSignal.refreshWlanIcon();
    }
  }


}
