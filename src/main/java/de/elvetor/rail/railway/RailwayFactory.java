/*
 * Builds the schema of the railway namespace when the class loads: each type constant names its
 * element and model class, and the static block then adds its key, attributes and relations,
 * sharing the device, action, sensor, section and track item setup through small helpers. The
 * constructor registers every type and the two document roots with the base factory, and
 * createInstance later turns a parsed element into the model class named by its type. Several
 * relations point to types declared in PiRailFactory and PiRailTrackFactory.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.BinaryType;
import de.elvetor.models.types.simple.BooleanType;
import de.elvetor.models.types.simple.DateTimeType;
import de.elvetor.models.types.simple.EnumType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.PortMode;
import de.elvetor.rail.track.PiRailTrackFactory;

import java.util.Hashtable;

/**
 * Declares the complex types of the railway namespace (the live model railway, its devices and
 * actions, and the product catalog), registers them, and creates the matching model class for
 * each. The older track item classes of the "railway-v1" namespace are declared here too.
 */
public class RailwayFactory extends AbstractModelFactory {

  /**
   * Namespace of all current types and of the two root element names.
   */
  public static final Namespace NAMESPACE    = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  /**
   * Only the four track item types declared last use this namespace.
   */
  public static final Namespace NAMESPACE_V1 = Namespace.getInstance( "http://res.elvetor.de/railway-v1.xsd" );
  /**
   * Root element names, registered by the constructor with the model railway and catalog types.
   */
  public static final QName     ID_MODELRAILWAY        = NAMESPACE.getQName( "modelRailway" );
  public static final QName     ID_MODELRAILWAYCATALOG = NAMESPACE.getQName( "modelRailwayCatalog" );

  /**
   * The last argument equals the number of key attributes added below: 1 for types that call
   * addKeyAttributeType, 0 for the rest. Keep the two in step.
   */
  public static final ComplexType ACTIONGROUP_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "actionGroup" ), ActionGroup.class.getName(), 1 );
  /**
   * Connector positions, default parameters, positions and similar value nodes have no key, hence
   * count 0.
   */
  public static final ComplexType CONNECTORPOSITION_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "connectorPosition" ), ConnectorPosition.class.getName(), 0 );
  public static final ComplexType DEFAULTPARAMETER_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "defaultParameter" ), DefaultParameter.class.getName(), 0 );
  public static final ComplexType EXTENSION_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "extension" ), Extension.class.getName(), 1 );
  public static final ComplexType LOCALNAME_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "localName" ), LocalName.class.getName(), 1 );
  /**
   * Locomotive gets its key from addRailDeviceTypes, which is why its count is 1.
   */
  public static final ComplexType LOCOMOTIVE_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "locomotive" ), Locomotive.class.getName(), 1 );
  /**
   * Neither root type has a key; each is registered as a root with exactly one occurrence.
   */
  public static final ComplexType MODELRAILWAY_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "modelRailway" ), ModelRailway.class.getName(), 0 );
  public static final ComplexType MODELRAILWAYCATALOG_TYPE = new DefaultComplexType( NAMESPACE.getQName( "modelRailwayCatalog" ), ModelRailwayCatalog.class.getName(), 0 );
  public static final ComplexType PARAMETERSELECTION_TYPE  = new DefaultComplexType( NAMESPACE.getQName( "parameterSelection" ), ParameterSelection.class.getName(), 0 );
  public static final ComplexType POSITION_TYPE            = new DefaultComplexType( NAMESPACE.getQName( "position" ), Position.class.getName(), 0 );
  public static final ComplexType POSITIONTIME_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "positionTime" ), PositionTime.class.getName(), 0 );
  public static final ComplexType PRODUCT_TYPE             = new DefaultComplexType( NAMESPACE.getQName( "product" ), Product.class.getName(), 1 );
  /**
   * Keyed by the template's id, which ProductCfg.getId reads back.
   */
  public static final ComplexType PRODUCTCFG_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "productCfg" ), ProductCfg.class.getName(), 1 );
  /**
   * RailAction is abstract, so this type is declared and registered but createInstance has no
   * branch for it.
   */
  public static final ComplexType RAILACTION_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "railAction" ), RailAction.class.getName(), 1 );
  /**
   * Keyed through addRailSensorTypes, which adds the action key.
   */
  public static final ComplexType RAILBLOCK_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "railBlock" ), RailBlock.class.getName(), 1 );
  /**
   * No branch in createInstance handles RailDevice; locomotive, switch box and unknown device
   * types get the same device attributes through addRailDeviceTypes.
   */
  public static final ComplexType RAILDEVICE_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "railDevice" ), RailDevice.class.getName(), 1 );
  /**
   * An address holds a single string value and no key.
   */
  public static final ComplexType RAILDEVICEADDRESS_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "railDeviceAddress" ), RailDeviceAddress.class.getName(), 0 );
  public static final ComplexType RAILFUNCTION_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "railFunction" ), RailFunction.class.getName(), 1 );
  public static final ComplexType RAILMESSAGE_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "railMessage" ), RailMessage.class.getName(), 1 );
  public static final ComplexType RAILRANGE_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "railRange" ), RailRange.class.getName(), 1 );
  /**
   * A plain sensor gets the same sensor setup as a block, without its state and wagon lists.
   */
  public static final ComplexType RAILSENSOR_TYPE          = new DefaultComplexType( NAMESPACE.getQName( "railSensor" ), RailSensor.class.getName(), 1 );
  public static final ComplexType RAILTIMER_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "railTimer" ), RailTimer.class.getName(), 1 );
  public static final ComplexType RAILTRIGGER_TYPE         = new DefaultComplexType( NAMESPACE.getQName( "railTrigger" ), RailTrigger.class.getName(), 1 );
  public static final ComplexType RFIDEVENT_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "rfidEvent" ), RfidEvent.class.getName(), 0 );
  public static final ComplexType SWITCHBOX_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "switchBox" ), SwitchBox.class.getName(), 1 );
  public static final ComplexType TRACKCONNECTOR_TYPE      = new DefaultComplexType( NAMESPACE.getQName( "trackConnector" ), TrackConnector.class.getName(), 0 );
  public static final ComplexType TRACKPART_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "trackPart" ), TrackPart.class.getName(), 0 );
  public static final ComplexType TRACKSECTION_TYPE        = new DefaultComplexType( NAMESPACE.getQName( "trackSection" ), TrackSection.class.getName(), 0 );
  /**
   * Unknown devices are full device types, keyed like switch boxes.
   */
  public static final ComplexType UNKNOWNDEVICE_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "unknownDevice" ), UnknownDevice.class.getName(), 1 );
  public static final ComplexType WAGON_TYPE               = new DefaultComplexType( NAMESPACE.getQName( "wagon" ), Wagon.class.getName(), 1 );
  /**
   * A wagon list only wraps wagons, so it needs no key of its own.
   */
  public static final ComplexType WAGONLIST_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "wagonList" ), WagonList.class.getName(), 0 );
  public static final ComplexType WAGONREAD_TYPE           = new DefaultComplexType( NAMESPACE.getQName( "wagonRead" ), WagonRead.class.getName(), 0 );

  // railway-v1
  public static final ComplexType ENUMACTION_TYPE  = new DefaultComplexType( NAMESPACE_V1.getQName( "enumAction" ), EnumAction.class.getName(), 0 );
  /**
   * Signal and the track item types keep a count of 0, since their ids are added with
   * addAttributeType rather than as a key.
   */
  public static final ComplexType SIGNAL_TYPE      = new DefaultComplexType( NAMESPACE_V1.getQName( "signal" ), Signal.class.getName(), 0 );
  public static final ComplexType TRACKACTION_TYPE = new DefaultComplexType( NAMESPACE_V1.getQName( "trackAction" ), TrackAction.class.getName(), 0 );
  public static final ComplexType TRACKITEM_TYPE   = new DefaultComplexType( NAMESPACE_V1.getQName( "trackItem" ), TrackItem.class.getName(), 0 );

  static {
    // Runs after every type constant above is initialised, so relations may point to types
    // declared later, such as RAILACTION_TYPE here; in the field initialisers those later
    // constants would not be set yet.
    ComplexType complexType = ACTIONGROUP_TYPE;
    // The cast holds because every constant above is created as a DefaultComplexType; complexType
    // only carries each constant into the cast.
    DefaultComplexType dummyCT = (DefaultComplexType) complexType;
    // Position 0 is the first and only key attribute, matching the count of 1 given to this type.
    dummyCT.addKeyAttributeType( 0, ActionGroup.ID_ID, QNameType.getInstance() );
    // Zero to Integer.MAX_VALUE children means an unbounded list; the 0, 1 used elsewhere means an
    // optional single child.
    dummyCT.addRelation( ActionGroup.ID_RAILACTION, RAILACTION_TYPE, 0, Integer.MAX_VALUE );

    complexType = CONNECTORPOSITION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Both children are optional single ones, so a connector position may lack either.
    dummyCT.addRelation( ConnectorPosition.ID_POSITION, POSITION_TYPE, 0, 1 );
    dummyCT.addRelation( ConnectorPosition.ID_TRACKCONNECTOR, TRACKCONNECTOR_TYPE, 0, 1 );

    // An extension is keyed by id and carries names per language, an optional config and any
    // number of products.
    complexType = EXTENSION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Extension.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Extension.ID_NAME, StringType.getDefString() );
    // The port mode is typed by the PortMode enum.
    dummyCT.addAttributeType( Extension.ID_TYPE, new EnumType( PortMode.class ) );
    dummyCT.addRelation( Extension.ID_LOCALNAME, LOCALNAME_TYPE, 0, Integer.MAX_VALUE );
    // The config child uses a type declared in PiRailFactory.
    dummyCT.addRelation( Extension.ID_EXTCFG, PiRailFactory.EXTCFG_TYPE, 0, 1 );
    dummyCT.addRelation( Extension.ID_PRODUCT, PRODUCT_TYPE, 0, Integer.MAX_VALUE );

    complexType = LOCALNAME_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Keyed by the language code, e.g. "de".
    dummyCT.addKeyAttributeType( 0, LocalName.ID_LOCALE, StringType.getDefString() );
    // The localized name is the only value besides the language key.
    dummyCT.addAttributeType( LocalName.ID_NAME, StringType.getDefString() );

    complexType = LOCOMOTIVE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // A locomotive is a device with wagons: the shared device part plus an unbounded wagon list.
    addRailDeviceTypes( dummyCT );
    dummyCT.addRelation( Locomotive.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE );

    complexType = MODELRAILWAY_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Model time and day are kept as strings, not as date types.
    dummyCT.addAttributeType( ModelRailway.ID_MODELTIME, StringType.getDefString() );
    dummyCT.addAttributeType( ModelRailway.ID_MODELDAY, StringType.getDefString() );
    // Each child list of the railway is unbounded, and groups, locos, switch boxes and unknown
    // devices are separate relations, so the railway's lists keep devices apart by type.
    dummyCT.addRelation( ModelRailway.ID_ACTIONGROUP, ACTIONGROUP_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailway.ID_LOCO, LOCOMOTIVE_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailway.ID_SWITCHBOX, SWITCHBOX_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailway.ID_UNKNOWNDEVICE, UNKNOWNDEVICE_TYPE, 0, Integer.MAX_VALUE );
    // Track configs, timetables and depots reuse the types of the track namespace.
    dummyCT.addRelation( ModelRailway.ID_TRACKCFG, PiRailTrackFactory.TRACKCFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailway.ID_TIMETABLE, PiRailTrackFactory.TIMETABLE_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailway.ID_DEPOT, PiRailTrackFactory.DEPOT_TYPE, 0, Integer.MAX_VALUE );

    complexType = MODELRAILWAYCATALOG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( ModelRailwayCatalog.ID_MANUFACTURER, StringType.getDefString() );
    // A catalog lists extensions and products side by side, both unbounded.
    dummyCT.addRelation( ModelRailwayCatalog.ID_EXTENSION, EXTENSION_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( ModelRailwayCatalog.ID_PRODUCT, PRODUCT_TYPE, 0, Integer.MAX_VALUE );

    complexType = PARAMETERSELECTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( ParameterSelection.ID_PARAMNAME, StringType.getDefString() );
    dummyCT.addAttributeType( ParameterSelection.ID_PARAMVALUE, StringType.getDefString() );
    dummyCT.addAttributeType( ParameterSelection.ID_ISNUMBER, BooleanType.getDefault() );
    // Selections hold any number of default parameters, whose type gets nothing added in this
    // block.
    dummyCT.addRelation( ParameterSelection.ID_PARAMETER, DEFAULTPARAMETER_TYPE, 0, Integer.MAX_VALUE );

    complexType = POSITIONTIME_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // The timestamp is a plain int, not a date-time, paired with at most one position.
    dummyCT.addAttributeType( PositionTime.ID_TIMESTAMP, IntegerType.getDefInt() );
    dummyCT.addRelation( PositionTime.ID_POSITION, POSITION_TYPE, 0, 1 );

    complexType = PRODUCT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Products are keyed by a QName id at position 0, like extensions.
    dummyCT.addKeyAttributeType( 0, Product.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Product.ID_NAME, StringType.getDefString() );
    // The product's type attribute is typed by the ProductType enum.
    dummyCT.addAttributeType( Product.ID_TYPE, new EnumType( ProductType.class ) );
    dummyCT.addRelation( Product.ID_LOCALNAME, LOCALNAME_TYPE, 0, Integer.MAX_VALUE );
    // At most one item connection per product, but any number of config templates.
    dummyCT.addRelation( Product.ID_ITEMCONN, PiRailFactory.ITEMCONN_TYPE, 0, 1 );
    dummyCT.addRelation( Product.ID_PRODUCTCFG, PRODUCTCFG_TYPE, 0, Integer.MAX_VALUE );

    complexType = PRODUCTCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, ProductCfg.ID_ID, QNameType.getInstance() );
    // relationName is an ordinary QName attribute, not part of the key.
    dummyCT.addAttributeType( ProductCfg.ID_RELATIONNAME, QNameType.getInstance() );
    dummyCT.addRelation( ProductCfg.ID_ENUMCFG, PiRailFactory.ENUMCFG_TYPE, 0, 1 );

    complexType = RAILACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // The railAction type gets only the shared id key and DCC address.
    addRailActionTypes( dummyCT );

    complexType = RAILBLOCK_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // A block is a sensor with a state and wagon lists; the sensor part brings the action key, so
    // the count of 1 holds.
    addRailSensorTypes( dummyCT );
    dummyCT.addAttributeType( RailBlock.ID_STATE, StringType.getDefString() );
    // Wagon reads and wagons are separate unbounded lists.
    dummyCT.addRelation( RailBlock.ID_WAGONREAD, WAGONREAD_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( RailBlock.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE );

    complexType = RAILDEVICE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // The plain device type gets only the shared device part.
    addRailDeviceTypes( dummyCT );

    complexType = RAILDEVICEADDRESS_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( RailDeviceAddress.ID_VALUE, StringType.getDefString() );

    complexType = RAILFUNCTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Function, range and trigger types add nothing beyond the shared action part; what differs
    // lives in their classes.
    addRailActionTypes( dummyCT );

    complexType = RAILMESSAGE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailActionTypes( dummyCT );
    // upd uses the long integer type, matching the Long cast in RailMessage.getUpd; the timer type
    // below adds the same three attributes.
    dummyCT.addAttributeType( RailMessage.ID_RECEIVEDBY, QNameType.getInstance() );
    dummyCT.addAttributeType( RailMessage.ID_UPD, IntegerType.getDefLong() );
    dummyCT.addAttributeType( RailMessage.ID_RECEIVETIME, DateTimeType.getDefault() );

    complexType = RAILRANGE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailActionTypes( dummyCT );

    complexType = RAILSENSOR_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailSensorTypes( dummyCT );

    complexType = RAILTIMER_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailActionTypes( dummyCT );
    dummyCT.addAttributeType( RailTimer.ID_RECEIVEDBY, QNameType.getInstance() );
    dummyCT.addAttributeType( RailTimer.ID_UPD, IntegerType.getDefLong() );
    dummyCT.addAttributeType( RailTimer.ID_RECEIVETIME, DateTimeType.getDefault() );

    complexType = RAILTRIGGER_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailActionTypes( dummyCT );

    complexType = RFIDEVENT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // rfidEvent has an id but declares it as an ordinary attribute, matching its key count of 0;
    // its receive time is a date-time like the sensors'.
    dummyCT.addAttributeType( RfidEvent.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( RfidEvent.ID_READERNUMBER, IntegerType.getDefInt() );
    dummyCT.addAttributeType( RfidEvent.ID_RECEIVETIME, DateTimeType.getDefault() );

    complexType = SWITCHBOX_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailDeviceTypes( dummyCT );

    complexType = TRACKCONNECTOR_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Connector kind is typed by ConnectorType; offsets and angle are plain ints.
    dummyCT.addAttributeType( TrackConnector.ID_TYP, new EnumType( ConnectorType.class ) );
    dummyCT.addAttributeType( TrackConnector.ID_RELATIVEPOSX, IntegerType.getDefInt() );
    dummyCT.addAttributeType( TrackConnector.ID_RELATIVEPOSY, IntegerType.getDefInt() );
    dummyCT.addAttributeType( TrackConnector.ID_ANGLE, IntegerType.getDefInt() );

    complexType = TRACKPART_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Name, manufacturer and part number are QNames, while the icon and panel fields are strings.
    dummyCT.addAttributeType( TrackPart.ID_NAME, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackPart.ID_MANUFACTURER, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackPart.ID_PARTNUMBER, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackPart.ID_ICONSTRAIGHT, StringType.getDefString() );
    dummyCT.addAttributeType( TrackPart.ID_ICONDIAG, StringType.getDefString() );
    dummyCT.addAttributeType( TrackPart.ID_PANELCHARS, StringType.getDefString() );
    // The same TRACKCONNECTOR_TYPE nodes are also reached through connector positions.
    dummyCT.addRelation( TrackPart.ID_VERBINDER, TRACKCONNECTOR_TYPE, 0, Integer.MAX_VALUE );

    complexType = TRACKSECTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // trackSection and the railway-v1 item types share addTrackSectionTypes, so a change there
    // alters all of them.
    addTrackSectionTypes( dummyCT );

    complexType = UNKNOWNDEVICE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addRailDeviceTypes( dummyCT );
    // Unknown devices additionally keep their last message as text.
    dummyCT.addAttributeType( UnknownDevice.ID_LASTMSG, StringType.getDefString() );

    complexType = WAGON_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Wagons are keyed by id; lastBlockMs is a long, unlike the int length and tag position.
    dummyCT.addKeyAttributeType( 0, Wagon.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Wagon.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( Wagon.ID_LEN, IntegerType.getDefInt() );
    dummyCT.addAttributeType( Wagon.ID_TAGPOS, IntegerType.getDefInt() );
    dummyCT.addAttributeType( Wagon.ID_LASTBLOCKID, QNameType.getInstance() );
    dummyCT.addAttributeType( Wagon.ID_LASTBLOCKMS, IntegerType.getDefLong() );

    complexType = WAGONLIST_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addRelation( WagonList.ID_WAGON, WAGON_TYPE, 0, Integer.MAX_VALUE );

    complexType = WAGONREAD_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( WagonRead.ID_WAGONID, QNameType.getInstance() );
    // A wagon read stores the wagon id and the read time as a long.
    dummyCT.addAttributeType( WagonRead.ID_READTIME, IntegerType.getDefLong() );

    // Signal belongs to the railway-v1 namespace; its id, type and state are plain attributes,
    // none a key.
    complexType = SIGNAL_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( Signal.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( Signal.ID_TYPE, StringType.getDefString() );
    dummyCT.addAttributeType( Signal.ID_STATE, StringType.getDefString() );

    complexType = TRACKITEM_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // trackItem gets only the shared item part; the two types after it add a type attribute.
    addTrackItemTypes( dummyCT );

    complexType = TRACKACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // trackAction and enumAction end up with identical attributes: the item part plus a type typed
    // by FunctionType.
    addTrackItemTypes( dummyCT );
    dummyCT.addAttributeType( TrackAction.ID_TYPE, new EnumType( FunctionType.class ) );

    complexType = ENUMACTION_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    addTrackItemTypes( dummyCT );
    dummyCT.addAttributeType( EnumAction.ID_TYPE, new EnumType( FunctionType.class ) );
  }

  /**
   * Adds what every device type has: its id as key, the device data, and its address, config and
   * state children.
   */
  private static void addRailDeviceTypes( DefaultComplexType deviceType ) {
    // This key at position 0 is what gives each device type its count of 1.
    deviceType.addKeyAttributeType( 0, RailDevice.ID_ID, QNameType.getInstance() );
    deviceType.addAttributeType( RailDevice.ID_NAME, QNameType.getInstance() );
    deviceType.addAttributeType( RailDevice.ID_DEVICETYPE, StringType.getDefString() );
    deviceType.addAttributeType( RailDevice.ID_COMMTYPE, new EnumType( CommType.class ) );
    deviceType.addAttributeType( RailDevice.ID_FIRMWARESKETCH, StringType.getDefString() );
    deviceType.addAttributeType( RailDevice.ID_FIRMWAREVERSION, StringType.getDefString() );
    deviceType.addAttributeType( RailDevice.ID_LASTMSGRECEIVED, IntegerType.getDefLong() );
    deviceType.addAttributeType( RailDevice.ID_WLANICON, QNameType.getInstance() );
    // The icon is binary data held as base64.
    deviceType.addAttributeType( RailDevice.ID_ICON, BinaryType.base64Binary );
    deviceType.addAttributeType( RailDevice.ID_TEMPWIFI, BooleanType.getDefault() );
    deviceType.addRelation( RailDevice.ID_ADDRESS, RAILDEVICEADDRESS_TYPE, 0, 1 );
    // The config and state children are the device's own documents (cfg.xml, state messages).
    deviceType.addRelation( RailDevice.ID_CONFIG, PiRailFactory.CFG_TYPE, 0, 1 );
    deviceType.addRelation( RailDevice.ID_STATE, PiRailFactory.STATE_TYPE, 0, 1 );
  }

  /**
   * Adds what every rail action type has: its id (the id of its configured action) as key and
   * its DCC address.
   */
  private static void addRailActionTypes( DefaultComplexType actionType ) {
    // Every action type calls this, directly or through addRailSensorTypes, so each one is keyed
    // by its action id.
    actionType.addKeyAttributeType( 0, RailAction.ID_ID, QNameType.getInstance() );
    actionType.addAttributeType( RailAction.ID_DCCADDR, IntegerType.getDefInt() );
  }

  private static void addRailSensorTypes( DefaultComplexType sensorType ) {
    // Calling addRailActionTypes first keeps sensors and blocks keyed like every other action.
    addRailActionTypes( sensorType );
    sensorType.addAttributeType( RailSensor.ID_TYPE, StringType.getDefString() );
    sensorType.addAttributeType( RailSensor.ID_NUM, IntegerType.getDefInt() );
    sensorType.addAttributeType( RailSensor.ID_READ, StringType.getDefString() );
    sensorType.addAttributeType( RailSensor.ID_AGO, IntegerType.getDefInt() );
    sensorType.addAttributeType( RailSensor.ID_RECEIVETIME, DateTimeType.getDefault() );
  }

  private static void addTrackSectionTypes( DefaultComplexType sectionType ) {
    // Shared by trackSection and, through addTrackItemTypes, by the railway-v1 item types.
    sectionType.addAttributeType( TrackSection.ID_NAME, StringType.getDefString() );
    sectionType.addRelation( TrackSection.ID_TRACKPART, TRACKPART_TYPE, 0, Integer.MAX_VALUE );
    sectionType.addRelation( TrackSection.ID_ANSCHLUESSE, CONNECTORPOSITION_TYPE, 0, Integer.MAX_VALUE );
  }

  /**
   * A track item is a track section with an id and a state of the railway-v1 namespace.
   */
  private static void addTrackItemTypes( DefaultComplexType itemType ) {
    addTrackSectionTypes( itemType );
    // The id is an ordinary attribute here, so these types stay without a key.
    itemType.addAttributeType( TrackItem.ID_ID, QNameType.getInstance() );
    itemType.addAttributeType( TrackItem.ID_STATE, StringType.getDefString() );
  }

  public RailwayFactory() {
    super( NAMESPACE, "http://res.pirail.org/railway.xsd", "2" );
    // Each type declared above is registered. A new type needs a field, its static setup, an entry
    // here and, unless its class is abstract, a branch in createInstance.
    addType( ACTIONGROUP_TYPE );
    addType( CONNECTORPOSITION_TYPE );
    addType( DEFAULTPARAMETER_TYPE );
    addType( EXTENSION_TYPE );
    addType( LOCALNAME_TYPE );
    addType( LOCOMOTIVE_TYPE );
    addType( MODELRAILWAY_TYPE );
    addType( MODELRAILWAYCATALOG_TYPE );
    addType( PARAMETERSELECTION_TYPE );
    addType( POSITION_TYPE );
    addType( POSITIONTIME_TYPE );
    addType( PRODUCT_TYPE );
    addType( PRODUCTCFG_TYPE );
    addType( RAILACTION_TYPE );
    addType( RAILBLOCK_TYPE );
    addType( RAILDEVICE_TYPE );
    addType( RAILDEVICEADDRESS_TYPE );
    addType( RAILFUNCTION_TYPE );
    addType( RAILMESSAGE_TYPE );
    addType( RAILRANGE_TYPE );
    addType( RAILSENSOR_TYPE );
    addType( RAILTIMER_TYPE );
    addType( RAILTRIGGER_TYPE );
    addType( RFIDEVENT_TYPE );
    addType( SWITCHBOX_TYPE );
    addType( TRACKCONNECTOR_TYPE );
    addType( TRACKPART_TYPE );
    addType( TRACKSECTION_TYPE );
    addType( UNKNOWNDEVICE_TYPE );
    addType( WAGON_TYPE );
    addType( WAGONLIST_TYPE );
    addType( WAGONREAD_TYPE );
    // The railway-v1 types are registered by this same factory, although their names lie in
    // another namespace.
    addType( ENUMACTION_TYPE );
    addType( SIGNAL_TYPE );
    addType( TRACKACTION_TYPE );
    addType( TRACKITEM_TYPE );

    // The model railway and the product catalog can be document roots, each with a minimum and
    // maximum of 1.
    addRootRelation( ID_MODELRAILWAY, MODELRAILWAY_TYPE, 1, 1, null );
    addRootRelation( ID_MODELRAILWAYCATALOG, MODELRAILWAYCATALOG_TYPE, 1, 1, null );
  }

  @Override
  public Model createInstance(Key key, Type typeDef, Object[] attributes, Hashtable<QName,Object> anyAttribs, ChildList children ) {
    // Dispatch is on the exact value class of the type, so the class named in each
    // DefaultComplexType must match a branch here.
    Class modelClass = typeDef.getValueClass();
    // Checks go by exact class equality, so a subclass of a listed class does not match its
    // parent's branch.
    if (modelClass == ActionGroup.class) {
      return new ActionGroup( key, attributes, anyAttribs, children );
    } else if (modelClass == ConnectorPosition.class) {
      return new ConnectorPosition( key, attributes, anyAttribs, children );
    } else if (modelClass == DefaultParameter.class) {
      return new DefaultParameter( key, attributes, anyAttribs, children );
    } else if (modelClass == Extension.class) {
      return new Extension( key, attributes, anyAttribs, children );
    } else if (modelClass == LocalName.class) {
      return new LocalName( key, attributes, anyAttribs, children );
    } else if (modelClass == Locomotive.class) {
      return new Locomotive( key, attributes, anyAttribs, children );
    } else if (modelClass == ModelRailway.class) {
      return new ModelRailway( key, attributes, anyAttribs, children );
    } else if (modelClass == ModelRailwayCatalog.class) {
      return new ModelRailwayCatalog( key, attributes, anyAttribs, children );
    } else if (modelClass == ParameterSelection.class) {
      return new ParameterSelection( key, attributes, anyAttribs, children );
    } else if (modelClass == Position.class) {
      return new Position( key, attributes, anyAttribs, children );
    } else if (modelClass == PositionTime.class) {
      return new PositionTime( key, attributes, anyAttribs, children );
    } else if (modelClass == Product.class) {
      return new Product( key, attributes, anyAttribs, children );
    } else if (modelClass == ProductCfg.class) {
      return new ProductCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == RailBlock.class) {
      return new RailBlock( key, attributes, anyAttribs, children );
    } else if (modelClass == RailDeviceAddress.class) {
      return new RailDeviceAddress( key, attributes, anyAttribs, children );
    } else if (modelClass == RailFunction.class) {
      // Rail actions built here use the key constructor, so they have no config or device until
      // init binds them.
      return new RailFunction( key, attributes, anyAttribs, children );
    } else if (modelClass == RailMessage.class) {
      return new RailMessage( key, attributes, anyAttribs, children );
    } else if (modelClass == RailRange.class) {
      return new RailRange( key, attributes, anyAttribs, children );
    } else if (modelClass == RailSensor.class) {
      return new RailSensor( key, attributes, anyAttribs, children );
    } else if (modelClass == RailTimer.class) {
      return new RailTimer( key, attributes, anyAttribs, children );
    } else if (modelClass == RailTrigger.class) {
      // Triggers made here start without the empty state that the config constructor sets.
      return new RailTrigger( key, attributes, anyAttribs, children );
    } else if (modelClass == RfidEvent.class) {
      return new RfidEvent( key, attributes, anyAttribs, children );
    } else if (modelClass == SwitchBox.class) {
      return new SwitchBox( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackConnector.class) {
      return new TrackConnector( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackPart.class) {
      return new TrackPart( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackSection.class) {
      return new TrackSection( key, attributes, anyAttribs, children );
    } else if (modelClass == UnknownDevice.class) {
      return new UnknownDevice( key, attributes, anyAttribs, children );
    } else if (modelClass == Wagon.class) {
      return new Wagon( key, attributes, anyAttribs, children );
    } else if (modelClass == WagonList.class) {
      return new WagonList( key, attributes, anyAttribs, children );
    } else if (modelClass == WagonRead.class) {
      return new WagonRead( key, attributes, anyAttribs, children );
    } else if (modelClass == Signal.class) {
      // Signal is the only railway-v1 class with a branch; enumAction, trackAction and trackItem
      // reach the base call below.
      return new Signal( key, attributes, anyAttribs, children );
    }

    // Any other value class (the abstract RailDevice, RailAction and track item classes) is left
    // to AbstractModelFactory.
    return super.createInstance( key, typeDef, attributes, anyAttribs, children );
  }
}
