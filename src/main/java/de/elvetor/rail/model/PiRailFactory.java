/*
 * Builds the type system for the device XML. Every complex type is created as a static field, and
 * the static block then fills each one with its key attribute, plain attributes and child
 * relations, each with its simple type or child type. The constructor registers all types and the
 * six document roots with AbstractModelFactory. When a document is read, createInstance maps a
 * type's value class to the matching model class and calls its four-argument constructor. The
 * model classes read and write through the same QName constants used here, so the names must match
 * on both sides.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.EnumType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Declares the complex types of the device namespace (configs, state, data and command messages,
 * scripts), registers them, and creates the matching model class for each. The older message and
 * config classes of the "pi-rail-v1" namespace are declared here too.
 */
public class PiRailFactory extends AbstractModelFactory {

  public static final Namespace NAMESPACE    = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  /**
   * This is the namespace of the older types such as ev, event and moMode, whose QNames are taken
   * from it rather than from NAMESPACE.
   */
  public static final Namespace NAMESPACE_V1 = Namespace.getInstance("pi-rail-v1");
  /**
   * These are the local names of the six document roots that the constructor registers.
   */
  public static final QName     ID_CFG       = NAMESPACE.getQName( "cfg" );
  public static final QName     ID_CMD       = NAMESPACE.getQName( "cmd" );
  public static final QName     ID_DATA      = NAMESPACE.getQName( "data" );
  public static final QName     ID_IOCFG     = NAMESPACE.getQName( "ioCfg" );
  public static final QName     ID_NETCFG    = NAMESPACE.getQName( "netCfg" );
  public static final QName     ID_STATE     = NAMESPACE.getQName( "state" );

  /**
   * One-char strings, e.g. state values and the value chars of commands.
   */
  public static final Type CHAR = new StringType( NAMESPACE.getQName( "char" ), 1 );

  /**
   * The last argument equals the number of key attributes added below: 1 for types that call
   * addKeyAttributeType, 0 for the rest. Keep the two in step.
   */
  public static final ComplexType ACTION_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "action" ), Action.class.getName(), 1 );
  public static final ComplexType ACTIONSTATE_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "actionState" ), ActionState.class.getName(), 1 );
  /**
   * CALLCMD_TYPE and the other types with count 0 have no key. Where such a type has an id, as
   * callCmd, setCmd and data do, that id is added below as an ordinary attribute.
   */
  public static final ComplexType CALLCMD_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "callCmd" ), CallCmd.class.getName(), 0 );
  public static final ComplexType CFG_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "cfg" ), Cfg.class.getName(), 1 );
  public static final ComplexType CMD_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "cmd" ), Cmd.class.getName(), 0 );
  /**
   * COMMAND_TYPE receives no attributes or relations in the static block; it is only registered.
   */
  public static final ComplexType COMMAND_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "command" ), Command.class.getName(), 0 );
  public static final ComplexType CSV_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "csv" ), Csv.class.getName(), 1 );
  public static final ComplexType DATA_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "data" ), Data.class.getName(), 0 );
  public static final ComplexType DELAYCMD_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "delayCmd" ), DelayCmd.class.getName(), 0 );
  public static final ComplexType DO_TYPE            = new DefaultComplexType( NAMESPACE.getQName( "do" ), Do.class.getName(), 0 );
  public static final ComplexType ENUMACTION_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "enumAction" ), EnumAction.class.getName(), 1 );
  public static final ComplexType ENUMCFG_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "enumCfg" ), EnumCfg.class.getName(), 1 );
  public static final ComplexType EVCFG_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "evCfg" ), EvCfg.class.getName(), 1 );
  public static final ComplexType EXTCFG_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "extCfg" ), ExtCfg.class.getName(), 1 );
  public static final ComplexType IFCMD_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "ifCmd" ), IfCmd.class.getName(), 0 );
  public static final ComplexType INPIN_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "inPin" ), InPin.class.getName(), 1 );
  public static final ComplexType IOCFG_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "ioCfg" ), IoCfg.class.getName(), 0 );
  public static final ComplexType ITEMCONN_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "itemConn" ), ItemConn.class.getName(), 1 );
  public static final ComplexType LN_TYPE            = new DefaultComplexType( NAMESPACE.getQName( "ln" ), Ln.class.getName(), 0 );
  public static final ComplexType MOTORACTION_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "motorAction" ), MotorAction.class.getName(), 1 );
  public static final ComplexType MOTORSTATE_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "motorState" ), MotorState.class.getName(), 1 );
  public static final ComplexType MSGCFG_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "msgCfg" ), MsgCfg.class.getName(), 1 );
  /**
   * MSGSTATE_TYPE is keyed, and it serves both the msg list of cmd and the on list of a state
   * script.
   */
  public static final ComplexType MSGSTATE_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "msgState" ), MsgState.class.getName(), 1 );
  public static final ComplexType NETCFG_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "netCfg" ), NetCfg.class.getName(), 0 );
  public static final ComplexType OUTPIN_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "outPin" ), OutPin.class.getName(), 1 );
  public static final ComplexType PARAM_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "param" ), Param.class.getName(), 1 );
  public static final ComplexType RANGEACTION_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "rangeAction" ), RangeAction.class.getName(), 1 );
  public static final ComplexType SECURITYCFG_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "securityCfg" ), SecurityCfg.class.getName(), 0 );
  public static final ComplexType SENSORACTION_TYPE  = new DefaultComplexType( NAMESPACE.getQName( "sensorAction" ), SensorAction.class.getName(), 1 );
  public static final ComplexType SETCMD_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "setCmd" ), SetCmd.class.getName(), 0 );
  public static final ComplexType SETINTCMD_TYPE     = new DefaultComplexType( NAMESPACE.getQName( "setIntCmd" ), SetIntCmd.class.getName(), 0 );
  public static final ComplexType SETIO_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "setIO" ), SetIO.class.getName(), 0 );
  public static final ComplexType STATE_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "state" ), State.class.getName(), 0 );
  public static final ComplexType STATESCRIPT_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "stateScript" ), StateScript.class.getName(), 1 );
  public static final ComplexType SYNCCMD_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "syncCmd" ), SyncCmd.class.getName(), 0 );
  public static final ComplexType TIMERACTION_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "timerAction" ), TimerAction.class.getName(), 1 );
  public static final ComplexType TRACKMSG_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "trackMsg" ), TrackMsg.class.getName(), 1 );
  /**
   * TRACKPOS_TYPE has no key. Every relation to it below allows at most one child, and MsgCfg
   * fetches that child with a null key.
   */
  public static final ComplexType TRACKPOS_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "trackPos" ), TrackPos.class.getName(), 0 );
  public static final ComplexType TRIGGERACTION_TYPE = new DefaultComplexType( NAMESPACE.getQName( "triggerAction" ), TriggerAction.class.getName(), 1 );
  public static final ComplexType VALCFG_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "valCfg" ), ValCfg.class.getName(), 0 );
  public static final ComplexType WIFICFG_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "wifiCfg" ), WifiCfg.class.getName(), 0 );

  // Types of the older "pi-rail-v1" namespace
  public static final ComplexType EV_TYPE            = new DefaultComplexType( NAMESPACE_V1.getQName( "ev" ), Ev.class.getName(), 1 );
  public static final ComplexType EVENT_TYPE         = new DefaultComplexType( NAMESPACE_V1.getQName( "event" ), Event.class.getName(), 0 );
  public static final ComplexType INTVALUE_TYPE      = new DefaultComplexType( NAMESPACE_V1.getQName( "intValue" ), IntValue.class.getName(), 0 );
  /**
   * MOMODE_TYPE is keyed, and its param list reuses PARAM_TYPE from the main namespace.
   */
  public static final ComplexType MOMODE_TYPE        = new DefaultComplexType( NAMESPACE_V1.getQName( "moMode" ), MoMode.class.getName(), 1 );
  public static final ComplexType PULSECMD_TYPE      = new DefaultComplexType( NAMESPACE_V1.getQName( "pulseCmd" ), PulseCmd.class.getName(), 0 );
  public static final ComplexType RANGECFG_TYPE      = new DefaultComplexType( NAMESPACE_V1.getQName( "rangeCfg" ), RangeCfg.class.getName(), 1 );
  public static final ComplexType SETCHARCMD_TYPE    = new DefaultComplexType( NAMESPACE_V1.getQName( "setCharCmd" ), SetCharCmd.class.getName(), 0 );

  static {
    // The block runs once when the class is loaded, after all type fields above have been
    // assigned. Because the fields are declared before this block, every type named in a relation
    // is already a non-null object, even when its own entries are added further down. For example,
    // cfg relates to ENUMCFG_TYPE before the enumCfg setup runs.
    ComplexType complexType = ACTION_TYPE;
    // The fields are typed as ComplexType, so the cast is needed to reach the add methods of
    // DefaultComplexType. The two locals are reused for every type below.
    DefaultComplexType dummyCT = (DefaultComplexType) complexType;
    // ACTION_TYPE gets only the shared action entries.
    addActionTypes( dummyCT );

    complexType = ACTIONSTATE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Index 0 places the id first among the key attributes.
    dummyCT.addKeyAttributeType( 0, ActionState.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( ActionState.ID_CUR, StringType.getDefString() );
    dummyCT.addAttributeType( ActionState.ID_CURI, IntegerType.getDefInt() );
    dummyCT.addAttributeType( ActionState.ID_TGT, StringType.getDefString() );
    dummyCT.addAttributeType( ActionState.ID_TGTI, IntegerType.getDefInt() );
    // srcId names a source by QName, and upd holds a long, unlike the int curI and tgtI values.
    dummyCT.addAttributeType( ActionState.ID_SRCID, QNameType.getInstance() );
    dummyCT.addAttributeType( ActionState.ID_UPD, IntegerType.getDefLong() );

    complexType = CALLCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Here id is a plain attribute and not a key, because CALLCMD_TYPE counts no key attributes.
    dummyCT.addAttributeType( CallCmd.ID_ID, QNameType.getInstance() );

    complexType = CFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Cfg.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Cfg.ID_VERSION, IntegerType.getDefInt() );
    // The entries of the config editors
    dummyCT.addRelation( Cfg.ID_FNCFG, ENUMCFG_TYPE, 0, Integer.MAX_VALUE );
    // fnCfg, toCfg and siCfg all hold EnumCfg children, and only the relation name tells the three
    // lists apart. A range of 0 to Integer.MAX_VALUE means an optional list with no practical
    // limit, while 0 to 1 means an optional single child.
    dummyCT.addRelation( Cfg.ID_TOCFG, ENUMCFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_SICFG, ENUMCFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_EVCFG, EVCFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_MSGCFG, MSGCFG_TYPE, 0, Integer.MAX_VALUE );
    // rangeCfg children use RANGECFG_TYPE from the older namespace.
    dummyCT.addRelation( Cfg.ID_RANGECFG, RANGECFG_TYPE, 0, Integer.MAX_VALUE );
    // The actions the railway registers, and the extensions
    dummyCT.addRelation( Cfg.ID_FUNC, ENUMACTION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_RANGE, RANGEACTION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_SENSOR, SENSORACTION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_TIMER, TIMERACTION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_TRIGGER, TRIGGERACTION_TYPE, 0, Integer.MAX_VALUE );
    // motor children are MotorAction nodes, whose type holds only the shared action entries.
    dummyCT.addRelation( Cfg.ID_MOTOR, MOTORACTION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cfg.ID_EXTCFG, EXTCFG_TYPE, 0, Integer.MAX_VALUE );

    complexType = CMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addRelation( Cmd.ID_SET, SETCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Cmd.ID_MSG, MSGSTATE_TYPE, 0, Integer.MAX_VALUE );
    // sync is limited to one child per command message, while set and msg are unbounded lists.
    dummyCT.addRelation( Cmd.ID_SYNC, SYNCCMD_TYPE, 0, 1 );

    complexType = CSV_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Csv.ID_ID, QNameType.getInstance() );
    // type is stored as a CsvType constant through EnumType, and lines is one string.
    dummyCT.addAttributeType( Csv.ID_TYPE, new EnumType( CsvType.class ) );
    dummyCT.addAttributeType( Csv.ID_LINES, StringType.getDefString() );

    complexType = DATA_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Data's id is an ordinary attribute because DATA_TYPE has no key. Its csv children are keyed
    // by id, and its tag children are ActionState nodes keyed by id.
    dummyCT.addAttributeType( Data.ID_ID, QNameType.getInstance() );
    dummyCT.addRelation( Data.ID_CSV, CSV_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( Data.ID_TAG, ACTIONSTATE_TYPE, 0, Integer.MAX_VALUE );

    complexType = DELAYCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( DelayCmd.ID_MS, IntegerType.getDefInt() );

    complexType = DO_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // A do step names a pin by QName and gives an int value for it.
    dummyCT.addAttributeType( Do.ID_PINID, QNameType.getInstance() );
    dummyCT.addAttributeType( Do.ID_VALUE, IntegerType.getDefInt() );

    complexType = ENUMACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    // The shared action entries come first, then the enum action's own: a FunctionType, a default
    // string, a list of state scripts and an optional start position.
    dummyCT.addAttributeType( EnumAction.ID_TYPE, new EnumType( FunctionType.class ) );
    dummyCT.addAttributeType( EnumAction.ID_DEFAULT, StringType.getDefString() );
    dummyCT.addRelation( EnumAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( EnumAction.ID_STARTPOS, TRACKPOS_TYPE, 0, 1 );

    complexType = ENUMCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, EnumCfg.ID_ID, QNameType.getInstance() );
    // EnumCfg is keyed by id and carries a name, a FunctionType, an optional trackPos and a list
    // of value configs.
    dummyCT.addAttributeType( EnumCfg.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( EnumCfg.ID_TYPE, new EnumType( FunctionType.class ) );
    dummyCT.addRelation( EnumCfg.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1 );
    dummyCT.addRelation( EnumCfg.ID_VALCFG, VALCFG_TYPE, 0, Integer.MAX_VALUE );

    complexType = EVCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, EvCfg.ID_ID, QNameType.getInstance() );
    // EvCfg holds only its key and an optional trackPos.
    dummyCT.addRelation( EvCfg.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1 );

    complexType = EXTCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, ExtCfg.ID_ID, QNameType.getInstance() );
    // port is a QName, not a number.
    dummyCT.addAttributeType( ExtCfg.ID_PORT, QNameType.getInstance() );

    complexType = INPIN_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, InPin.ID_ID, QNameType.getInstance() );
    // poll is an int, and fire is a FireType constant.
    dummyCT.addAttributeType( InPin.ID_POLL, IntegerType.getDefInt() );
    dummyCT.addAttributeType( InPin.ID_FIRE, new EnumType( FireType.class ) );

    complexType = IOCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // IoCfg is a document root that holds only the itemConn list, each entry an ItemConn with its
    // params and pins.
    dummyCT.addRelation( IoCfg.ID_ITEMCONN, ITEMCONN_TYPE, 0, Integer.MAX_VALUE );

    complexType = ITEMCONN_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // ItemConn's getParam, getInPin and getOutPin read these relations by key, and all three child
    // types are keyed by id.
    dummyCT.addKeyAttributeType( 0, ItemConn.ID_ID, QNameType.getInstance() );
    dummyCT.addRelation( ItemConn.ID_PARAM, PARAM_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ItemConn.ID_INPIN, INPIN_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ItemConn.ID_OUTPIN, OUTPIN_TYPE, 0, Integer.MAX_VALUE );

    complexType = MOTORACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );

    complexType = MOTORSTATE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // The key and attributes match MotorState's getters: cur and tgt as strings, curI and tgtI as
    // ints, and op as OpMode.
    dummyCT.addKeyAttributeType( 0, MotorState.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( MotorState.ID_CUR, StringType.getDefString() );
    dummyCT.addAttributeType( MotorState.ID_CURI, IntegerType.getDefInt() );
    dummyCT.addAttributeType( MotorState.ID_TGT, StringType.getDefString() );
    dummyCT.addAttributeType( MotorState.ID_TGTI, IntegerType.getDefInt() );
    dummyCT.addAttributeType( MotorState.ID_OP, new EnumType( OpMode.class ) );

    complexType = MSGCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, MsgCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( MsgCfg.ID_NAME, StringType.getDefString() );
    // dist is a short type, so MsgCfg.getDist casts to Short and the value must fit in
    // -32768..32767.
    dummyCT.addAttributeType( MsgCfg.ID_DIST, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MsgCfg.ID_MSINTERVAL, IntegerType.getDefInt() );
    dummyCT.addRelation( MsgCfg.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1 );

    complexType = MSGSTATE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Beside the key there are only cmd and cmdDist, the two values MsgState copies from a
    // TrackMsg.
    dummyCT.addKeyAttributeType( 0, MsgState.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( MsgState.ID_CMD, StringType.getDefString() );
    dummyCT.addAttributeType( MsgState.ID_CMDDIST, IntegerType.getDefInt() );

    complexType = NETCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addRelation( NetCfg.ID_WIFICFG, WIFICFG_TYPE, 0, Integer.MAX_VALUE );

    complexType = OUTPIN_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, OutPin.ID_ID, QNameType.getInstance() );
    // mode uses OutMode, which is the class OutPin.getMode casts to.
    dummyCT.addAttributeType( OutPin.ID_MODE, new EnumType( OutMode.class ) );

    complexType = PARAM_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Param.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Param.ID_TYPE, new EnumType( ValueType.class ) );
    // value uses CHAR, the one-char string type, while intVal carries an int, so a Param can hold
    // either kind of value.
    dummyCT.addAttributeType( Param.ID_VALUE, CHAR );
    dummyCT.addAttributeType( Param.ID_INTVAL, IntegerType.getDefInt() );

    complexType = RANGEACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    // RangeAction refers to a pin and a param by QName and carries minVal, maxVal and a default as
    // ints.
    dummyCT.addAttributeType( RangeAction.ID_PINID, QNameType.getInstance() );
    dummyCT.addAttributeType( RangeAction.ID_PARAMID, QNameType.getInstance() );
    dummyCT.addAttributeType( RangeAction.ID_DEFAULT, IntegerType.getDefInt() );
    dummyCT.addAttributeType( RangeAction.ID_MINVAL, IntegerType.getDefInt() );
    dummyCT.addAttributeType( RangeAction.ID_MAXVAL, IntegerType.getDefInt() );

    complexType = SECURITYCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // SECURITYCFG_TYPE has three string attributes and no key or children.
    dummyCT.addAttributeType( SecurityCfg.ID_IOCFGCODE, StringType.getDefString() );
    dummyCT.addAttributeType( SecurityCfg.ID_CONFIGCODE, StringType.getDefString() );
    dummyCT.addAttributeType( SecurityCfg.ID_CONTROLCODE, StringType.getDefString() );

    complexType = SENSORACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    // type is an InModeType constant, inId names an input by QName, and maxAgo and history are
    // ints.
    dummyCT.addAttributeType( SensorAction.ID_TYPE, new EnumType( InModeType.class ) );
    dummyCT.addAttributeType( SensorAction.ID_MAXAGO, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SensorAction.ID_INID, QNameType.getInstance() );
    dummyCT.addAttributeType( SensorAction.ID_HISTORY, IntegerType.getDefInt() );
    dummyCT.addRelation( SensorAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE );

    complexType = SETCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // setCmd carries both a CHAR value and an int intVal, while setIntCmd below carries only an
    // int value.
    dummyCT.addAttributeType( SetCmd.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetCmd.ID_VARID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetCmd.ID_VALUE, CHAR );
    dummyCT.addAttributeType( SetCmd.ID_INTVAL, IntegerType.getDefInt() );

    complexType = SETINTCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( SetIntCmd.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetIntCmd.ID_VARID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetIntCmd.ID_VALUE, IntegerType.getDefInt() );

    complexType = SETIO_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( SetIO.ID_PINID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetIO.ID_PINVALUE, IntegerType.getDefInt() );

    complexType = STATE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // State's id is an ordinary attribute, so STATE_TYPE counts 0 keys. ms is a long; fw, ver and
    // apMac are strings; and locker is a QName.
    dummyCT.addAttributeType( State.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( State.ID_TYPE, new EnumType( DeviceType.class ) );
    dummyCT.addAttributeType( State.ID_CFG, IntegerType.getDefInt() );
    dummyCT.addAttributeType( State.ID_MS, IntegerType.getDefLong() );
    dummyCT.addAttributeType( State.ID_NUM, IntegerType.getDefInt() );
    dummyCT.addAttributeType( State.ID_HEAP, IntegerType.getDefInt() );
    dummyCT.addAttributeType( State.ID_FW, StringType.getDefString() );
    dummyCT.addAttributeType( State.ID_VER, StringType.getDefString() );
    dummyCT.addAttributeType( State.ID_XSD, IntegerType.getDefInt() );
    dummyCT.addAttributeType( State.ID_LOCKER, QNameType.getInstance() );
    dummyCT.addAttributeType( State.ID_DB, IntegerType.getDefInt() );
    dummyCT.addAttributeType( State.ID_APMAC, StringType.getDefString() );
    // sp holds MotorState children and act holds ActionState children, both keyed by id, while ln
    // occurs at most once.
    dummyCT.addRelation( State.ID_SP, MOTORSTATE_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( State.ID_ACT, ACTIONSTATE_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( State.ID_LN, LN_TYPE, 0, 1 );

    complexType = STATESCRIPT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, StateScript.ID_ID, QNameType.getInstance() );
    // value and busy are both CHAR strings, and endPos is a QName.
    dummyCT.addAttributeType( StateScript.ID_VALUE, CHAR );
    dummyCT.addAttributeType( StateScript.ID_POS, IntegerType.getDefInt() );
    dummyCT.addAttributeType( StateScript.ID_BUSY, CHAR );
    dummyCT.addAttributeType( StateScript.ID_ENDPOS, QNameType.getInstance() );
    // There are six unbounded step lists, one per command kind. The on list reuses MSGSTATE_TYPE,
    // the same type as cmd's msg list.
    dummyCT.addRelation( StateScript.ID_IF, IFCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( StateScript.ID_SETIO, SETIO_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( StateScript.ID_SET, SETCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( StateScript.ID_CALL, CALLCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( StateScript.ID_DELAY, DELAYCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( StateScript.ID_ON, MSGSTATE_TYPE, 0, Integer.MAX_VALUE );

    complexType = SYNCCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // time is a long, and the other four attributes are ints.
    dummyCT.addAttributeType( SyncCmd.ID_TIME, IntegerType.getDefLong() );
    dummyCT.addAttributeType( SyncCmd.ID_STARTIP, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SyncCmd.ID_ENDIP, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SyncCmd.ID_MSSLOTSIZE, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SyncCmd.ID_MSINTERVAL, IntegerType.getDefInt() );

    complexType = TIMERACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    dummyCT.addAttributeType( TimerAction.ID_TYPE, new EnumType( TimerType.class ) );
    dummyCT.addAttributeType( TimerAction.ID_MSINTERVAL, IntegerType.getDefInt() );
    // Unlike the other action types, a timer has at most one onState script.
    dummyCT.addRelation( TimerAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, 1 );

    complexType = TRACKMSG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    // TrackMsg carries the shared action entries plus cmd and cmdDist.
    dummyCT.addAttributeType( TrackMsg.ID_CMD, StringType.getDefString() );
    dummyCT.addAttributeType( TrackMsg.ID_CMDDIST, IntegerType.getDefInt() );

    complexType = TRACKPOS_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // TRACKPOS_TYPE has no key. panelId and posId are QNames, and x, y, rot and dist are ints.
    dummyCT.addAttributeType( TrackPos.ID_PANELID, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackPos.ID_X, IntegerType.getDefInt() );
    dummyCT.addAttributeType( TrackPos.ID_Y, IntegerType.getDefInt() );
    dummyCT.addAttributeType( TrackPos.ID_ROT, IntegerType.getDefInt() );
    dummyCT.addAttributeType( TrackPos.ID_POSID, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackPos.ID_DIST, IntegerType.getDefInt() );

    complexType = TRIGGERACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addActionTypes( dummyCT );
    // A trigger refers to a device, an action and a source by QName. Its type is a ValueType, and
    // its default is a string.
    dummyCT.addAttributeType( TriggerAction.ID_ONDEVICE, QNameType.getInstance() );
    dummyCT.addAttributeType( TriggerAction.ID_ONACTION, QNameType.getInstance() );
    dummyCT.addAttributeType( TriggerAction.ID_ONSRCID, QNameType.getInstance() );
    dummyCT.addAttributeType( TriggerAction.ID_TYPE, new EnumType( ValueType.class ) );
    dummyCT.addAttributeType( TriggerAction.ID_DEFAULT, StringType.getDefString() );
    dummyCT.addRelation( TriggerAction.ID_ONSTATE, STATESCRIPT_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( TriggerAction.ID_STARTPOS, TRACKPOS_TYPE, 0, 1 );

    complexType = VALCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( ValCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( ValCfg.ID_VALUE, CHAR );
    dummyCT.addAttributeType( ValCfg.ID_POS, IntegerType.getDefInt() );
    // do, set and setI steps share the child list, in the order they were added.
    dummyCT.addRelation( ValCfg.ID_DO, DO_TYPE, 0, Integer.MAX_VALUE );
    // set children are built from the older SETCHARCMD_TYPE as SetCharCmd nodes, while setI uses
    // SETINTCMD_TYPE from the main namespace.
    dummyCT.addRelation( ValCfg.ID_SET, SETCHARCMD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ValCfg.ID_SETI, SETINTCMD_TYPE, 0, Integer.MAX_VALUE );

    complexType = WIFICFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( WifiCfg.ID_SSID, StringType.getDefString() );
    dummyCT.addAttributeType( WifiCfg.ID_PASS, StringType.getDefString() );
    // minDb and ch are ints, while ssid and pass are strings.
    dummyCT.addAttributeType( WifiCfg.ID_MINDB, IntegerType.getDefInt() );
    dummyCT.addAttributeType( WifiCfg.ID_CH, IntegerType.getDefInt() );
    // WifiCfg keeps its mode as the value string, not as a WifiMode.
    dummyCT.addAttributeType( WifiCfg.ID_MODE, StringType.getDefString() );

    complexType = EV_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Ev.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Ev.ID_SRCID, QNameType.getInstance() );

    complexType = EVENT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // cnt and idx are shorts and ms is a long; ev children are keyed Ev nodes.
    dummyCT.addAttributeType( Event.ID_CNT, IntegerType.getDefShort() );
    dummyCT.addAttributeType( Event.ID_IDX, IntegerType.getDefShort() );
    dummyCT.addAttributeType( Event.ID_MS, IntegerType.getDefLong() );
    dummyCT.addAttributeType( Event.ID_NUM, IntegerType.getDefInt() );
    dummyCT.addAttributeType( Event.ID_HEAP, IntegerType.getDefInt() );
    dummyCT.addRelation( Event.ID_EV, EV_TYPE, 0, Integer.MAX_VALUE );

    complexType = INTVALUE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( IntValue.ID_I, IntegerType.getDefShort() );
    dummyCT.addAttributeType( IntValue.ID_VAL, IntegerType.getDefShort() );

    complexType = MOMODE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, MoMode.ID_ID, QNameType.getInstance() );
    // Every MoMode value attribute is a short, so each one must fit in -32768..32767.
    dummyCT.addAttributeType( MoMode.ID_VALUE, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_MINPID, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_MIN, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_MAX, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_SLOW, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_KP, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_KI, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_KD, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_ACCEL, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_DECEL, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_CHDIRTIME, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_DELAY, IntegerType.getDefShort() );
    dummyCT.addAttributeType( MoMode.ID_BRKFAK, IntegerType.getDefShort() );
    // MoMode's param list uses the main PARAM_TYPE, so its children are Param nodes keyed by id.
    dummyCT.addRelation( MoMode.ID_PARAM, PARAM_TYPE, 0, Integer.MAX_VALUE );

    complexType = PULSECMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( PulseCmd.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( PulseCmd.ID_VALUE, StringType.getDefString() );
    // PulseCmd's value is a plain string rather than CHAR, and its duration is a short.
    dummyCT.addAttributeType( PulseCmd.ID_DURATION, IntegerType.getDefShort() );

    complexType = RANGECFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, RangeCfg.ID_ID, QNameType.getInstance() );
    // Here pin, minVal and maxVal are shorts, unlike the int bounds of RangeAction.
    dummyCT.addAttributeType( RangeCfg.ID_PIN, IntegerType.getDefShort() );
    dummyCT.addAttributeType( RangeCfg.ID_MINVAL, IntegerType.getDefShort() );
    dummyCT.addAttributeType( RangeCfg.ID_MAXVAL, IntegerType.getDefShort() );
    dummyCT.addRelation( RangeCfg.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1 );

    complexType = SETCHARCMD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( SetCharCmd.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( SetCharCmd.ID_VARID, QNameType.getInstance() );
    // SetCharCmd has only the CHAR value and no intVal.
    dummyCT.addAttributeType( SetCharCmd.ID_VALUE, CHAR );
  }

  /**
   * What every action type has: the id as key, the group, and a single trackPos and itemConn
   * child. Called first for each action type, so these come before the type's own entries.
   */
  private static void addActionTypes( DefaultComplexType actionType ) {
    // The id is the key at index 0. Together with the count 1 in each action type's field, this
    // keeps the key count equal to the key entries.
    actionType.addKeyAttributeType( 0, Action.ID_ID, QNameType.getInstance() );
    actionType.addAttributeType( Action.ID_GROUP, QNameType.getInstance() );
    // trackPos and itemConn are each limited to one child per action.
    actionType.addRelation( Action.ID_TRACKPOS, TRACKPOS_TYPE, 0, 1 );
    actionType.addRelation( Action.ID_ITEMCONN, ITEMCONN_TYPE, 0, 1 );
  }

  public PiRailFactory() {
    // Builds the factory for NAMESPACE, passing the two strings to AbstractModelFactory as they
    // stand.
    super( NAMESPACE, "http://res.pirail.org/pi-rail.xsd", "2" );
    // Each type declared above is registered. A new type needs a field, its static setup, an entry
    // here and, unless its class is abstract, a branch in createInstance.
    addType( ACTION_TYPE );
    addType( ACTIONSTATE_TYPE );
    addType( CALLCMD_TYPE );
    addType( CFG_TYPE );
    addType( CMD_TYPE );
    addType( COMMAND_TYPE );
    addType( CSV_TYPE );
    addType( DATA_TYPE );
    addType( DELAYCMD_TYPE );
    addType( DO_TYPE );
    addType( ENUMACTION_TYPE );
    addType( ENUMCFG_TYPE );
    addType( EVCFG_TYPE );
    addType( EXTCFG_TYPE );
    addType( IFCMD_TYPE );
    addType( INPIN_TYPE );
    addType( IOCFG_TYPE );
    addType( ITEMCONN_TYPE );
    addType( LN_TYPE );
    addType( MOTORACTION_TYPE );
    addType( MOTORSTATE_TYPE );
    addType( MSGCFG_TYPE );
    addType( MSGSTATE_TYPE );
    addType( NETCFG_TYPE );
    addType( OUTPIN_TYPE );
    addType( PARAM_TYPE );
    addType( RANGEACTION_TYPE );
    addType( SECURITYCFG_TYPE );
    addType( SENSORACTION_TYPE );
    addType( SETCMD_TYPE );
    addType( SETINTCMD_TYPE );
    addType( SETIO_TYPE );
    addType( STATE_TYPE );
    addType( STATESCRIPT_TYPE );
    addType( SYNCCMD_TYPE );
    addType( TIMERACTION_TYPE );
    addType( TRACKMSG_TYPE );
    addType( TRACKPOS_TYPE );
    addType( TRIGGERACTION_TYPE );
    addType( VALCFG_TYPE );
    addType( WIFICFG_TYPE );
    // The older types are registered in the same factory, beside the main ones.
    addType( EV_TYPE );
    addType( EVENT_TYPE );
    addType( INTVALUE_TYPE );
    addType( MOMODE_TYPE );
    addType( PULSECMD_TYPE );
    addType( RANGECFG_TYPE );
    addType( SETCHARCMD_TYPE );

    // What a device sends or serves: its state messages, cfg.xml, ioCfg.xml, netCfg.xml, data
    // messages; and the command messages it receives. Each occurs once as a document root.
    addRootRelation( ID_STATE, STATE_TYPE, 1, 1, null );
    addRootRelation( ID_CFG, CFG_TYPE, 1, 1, null );
    addRootRelation( ID_IOCFG, IOCFG_TYPE, 1, 1, null );
    addRootRelation( ID_NETCFG, NETCFG_TYPE, 1, 1, null );
    addRootRelation( ID_DATA, DATA_TYPE, 1, 1, null );
    addRootRelation( ID_CMD, CMD_TYPE, 1, 1, null );
  }

  /**
   * Returns the model object for typeDef, passing key, attribute values, extra attributes and
   * children on to the chosen constructor.
   */
  @Override
  public Model createInstance(Key key, Type typeDef, Object[] attributes, Hashtable<QName,Object> anyAttribs, ChildList children ) {
    // Dispatch is on the exact value class of the type, so the class named in each
    // DefaultComplexType must match a branch here.
    Class modelClass = typeDef.getValueClass();
    // Classes are compared with ==, so a subclass of one of these classes does not match its
    // parent's branch and falls through to the super call.
    if (modelClass == ActionState.class) {
      return new ActionState( key, attributes, anyAttribs, children );
    } else if (modelClass == CallCmd.class) {
      return new CallCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == Cfg.class) {
      return new Cfg( key, attributes, anyAttribs, children );
    } else if (modelClass == Cmd.class) {
      return new Cmd( key, attributes, anyAttribs, children );
    } else if (modelClass == Csv.class) {
      return new Csv( key, attributes, anyAttribs, children );
    } else if (modelClass == Data.class) {
      return new Data( key, attributes, anyAttribs, children );
    } else if (modelClass == DelayCmd.class) {
      return new DelayCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == Do.class) {
      return new Do( key, attributes, anyAttribs, children );
    } else if (modelClass == EnumAction.class) {
      return new EnumAction( key, attributes, anyAttribs, children );
    } else if (modelClass == EnumCfg.class) {
      return new EnumCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == EvCfg.class) {
      return new EvCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == ExtCfg.class) {
      return new ExtCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == IfCmd.class) {
      return new IfCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == InPin.class) {
      return new InPin( key, attributes, anyAttribs, children );
    } else if (modelClass == IoCfg.class) {
      return new IoCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == ItemConn.class) {
      // For ItemConn, Ln, MotorAction, MotorState, MsgCfg, MsgState, NetCfg, OutPin and Param, the
      // public four-argument constructor sets the class's own type constant and never receives
      // typeDef. A different type with the same value class would therefore still get that
      // constant.
      return new ItemConn( key, attributes, anyAttribs, children );
    } else if (modelClass == Ln.class) {
      return new Ln( key, attributes, anyAttribs, children );
    } else if (modelClass == MotorAction.class) {
      return new MotorAction( key, attributes, anyAttribs, children );
    } else if (modelClass == MotorState.class) {
      return new MotorState( key, attributes, anyAttribs, children );
    } else if (modelClass == MsgCfg.class) {
      return new MsgCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == MsgState.class) {
      return new MsgState( key, attributes, anyAttribs, children );
    } else if (modelClass == NetCfg.class) {
      return new NetCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == OutPin.class) {
      return new OutPin( key, attributes, anyAttribs, children );
    } else if (modelClass == Param.class) {
      return new Param( key, attributes, anyAttribs, children );
    } else if (modelClass == RangeAction.class) {
      return new RangeAction( key, attributes, anyAttribs, children );
    } else if (modelClass == SecurityCfg.class) {
      return new SecurityCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == SensorAction.class) {
      return new SensorAction( key, attributes, anyAttribs, children );
    } else if (modelClass == SetCmd.class) {
      return new SetCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == SetIntCmd.class) {
      return new SetIntCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == SetIO.class) {
      return new SetIO( key, attributes, anyAttribs, children );
    } else if (modelClass == State.class) {
      return new State( key, attributes, anyAttribs, children );
    } else if (modelClass == StateScript.class) {
      return new StateScript( key, attributes, anyAttribs, children );
    } else if (modelClass == SyncCmd.class) {
      return new SyncCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == TimerAction.class) {
      return new TimerAction( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackMsg.class) {
      return new TrackMsg( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackPos.class) {
      return new TrackPos( key, attributes, anyAttribs, children );
    } else if (modelClass == TriggerAction.class) {
      return new TriggerAction( key, attributes, anyAttribs, children );
    } else if (modelClass == ValCfg.class) {
      return new ValCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == WifiCfg.class) {
      return new WifiCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == Ev.class) {
      return new Ev( key, attributes, anyAttribs, children );
    } else if (modelClass == Event.class) {
      return new Event( key, attributes, anyAttribs, children );
    } else if (modelClass == IntValue.class) {
      return new IntValue( key, attributes, anyAttribs, children );
    } else if (modelClass == MoMode.class) {
      return new MoMode( key, attributes, anyAttribs, children );
    } else if (modelClass == PulseCmd.class) {
      return new PulseCmd( key, attributes, anyAttribs, children );
    } else if (modelClass == RangeCfg.class) {
      return new RangeCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == SetCharCmd.class) {
      return new SetCharCmd( key, attributes, anyAttribs, children );
    }

    // Any other value class (the abstract Action and Command among them) is left to
    // AbstractModelFactory.
    return super.createInstance( key, typeDef, attributes, anyAttribs, children );
  }
}
