/*
 * Defines the complex types of the track namespace and builds their model objects. Each type
 * constant is created first with its element name and model class. The static block then gives
 * each type its key, attributes and relations, using the model classes' identifier constants and
 * PiRailFactory for shared types. The constructor registers all fourteen types and four root
 * relations with the base factory. createInstance maps a requested type to the matching model
 * constructor through the type's value class.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.PiRailFactory;

import java.util.Hashtable;

public class PiRailTrackFactory extends AbstractModelFactory {

  public static final Namespace NAMESPACE    = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  /**
   * Identifiers of the four root relations added in the constructor.
   */
  public static final QName     ID_DEPOT       = NAMESPACE.getQName( "depot" );
  public static final QName     ID_SECTIONCFG  = NAMESPACE.getQName( "sectionCfg" );
  public static final QName     ID_TIMETABLE   = NAMESPACE.getQName( "timetable" );
  public static final QName     ID_TRACKCFG    = NAMESPACE.getQName( "trackCfg" );

  /**
   * The third argument is 1 exactly for the types that receive a key attribute through
   * addKeyAttributeType in the static block, and 0 for the others. Keep the two in step when
   * adding or removing a key.
   */
  public static final ComplexType PANELROW_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "panelRow" ), PanelRow.class.getName(), 0 );
  public static final ComplexType PANELCFG_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "panelCfg" ), PanelCfg.class.getName(), 1 );
  public static final ComplexType PANELREF_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "panelRef" ), PanelRef.class.getName(), 1 );
  public static final ComplexType SECTIONCFG_TYPE  = new DefaultComplexType( NAMESPACE.getQName( "sectionCfg" ), SectionCfg.class.getName(), 0 );
  public static final ComplexType MEASURECFG_TYPE  = new DefaultComplexType( NAMESPACE.getQName( "measureCfg" ), MeasureCfg.class.getName(), 0 );
  public static final ComplexType RAILROADCFG_TYPE = new DefaultComplexType( NAMESPACE.getQName( "railroadCfg" ), RailroadCfg.class.getName(), 0 );
  public static final ComplexType SCHEDULE_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "schedule" ), Schedule.class.getName(), 0 );
  public static final ComplexType TIMETABLE_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "timetable" ), Timetable.class.getName(), 1 );
  public static final ComplexType TRACKCFG_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "trackCfg" ), TrackCfg.class.getName(), 1 );
  public static final ComplexType WAGONCFG_TYPE    = new DefaultComplexType( NAMESPACE.getQName( "wagonCfg" ), WagonCfg.class.getName(), 1 );
  public static final ComplexType DEPOT_TYPE       = new DefaultComplexType( NAMESPACE.getQName( "depot" ), Depot.class.getName(), 1 );
  public static final ComplexType ONEVENT_TYPE     = new DefaultComplexType( NAMESPACE.getQName( "onEvent" ), OnEvent.class.getName(), 0 );
  public static final ComplexType AUTOCFG_TYPE     = new DefaultComplexType( NAMESPACE.getQName( "autoCfg" ), AutoCfg.class.getName(), 1 );
  public static final ComplexType ACTIONCFG_TYPE   = new DefaultComplexType( NAMESPACE.getQName( "actionCfg" ), ActionCfg.class.getName(), 1 );

  static {
    // Runs after every type constant above exists, because static fields initialize in text order.
    // Relations may therefore point to any of these types, whatever order they are configured in.
    ComplexType complexType = PANELROW_TYPE;
    DefaultComplexType dummyCT = (DefaultComplexType) complexType;
    // A panel row has no key, only its cols string, which PanelCfg.panelColCount measures to find
    // the panel width.
    dummyCT.addAttributeType( PanelRow.ID_COLS, StringType.getDefString() );

    complexType = PANELCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, PanelCfg.ID_ID, QNameType.getInstance() );
    // The bounds read as minimum and maximum count: 0 and Integer.MAX_VALUE put no upper limit on
    // the children, while 0 and 1 elsewhere allow at most one.
    dummyCT.addRelation( PanelCfg.ID_PANELROW, PANELROW_TYPE, 0, Integer.MAX_VALUE );

    complexType = PANELREF_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // A panel reference is keyed by its refId and carries integer x and y values.
    dummyCT.addKeyAttributeType( 0, PanelRef.ID_REFID, QNameType.getInstance() );
    dummyCT.addAttributeType( PanelRef.ID_X, IntegerType.getDefInt() );
    dummyCT.addAttributeType( PanelRef.ID_Y, IntegerType.getDefInt() );

    complexType = SECTIONCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( SectionCfg.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( SectionCfg.ID_X, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SectionCfg.ID_Y, IntegerType.getDefInt() );
    dummyCT.addAttributeType( SectionCfg.ID_Z, IntegerType.getDefInt() );
    dummyCT.addRelation( SectionCfg.ID_PANELREF, PANELREF_TYPE, 0, Integer.MAX_VALUE );

    complexType = MEASURECFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // Only the name and the two message identifiers are declared. MeasureCfg's distance is left
    // out, so it does not become a model attribute.
    dummyCT.addAttributeType( MeasureCfg.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( MeasureCfg.ID_STARTMSGID, QNameType.getInstance() );
    dummyCT.addAttributeType( MeasureCfg.ID_ENDMSGID, QNameType.getInstance() );

    complexType = RAILROADCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( RailroadCfg.ID_NAME, StringType.getDefString() );
    dummyCT.addRelation( RailroadCfg.ID_SECTIONCFG, SECTIONCFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( RailroadCfg.ID_MEASURECFG, MEASURECFG_TYPE, 0, Integer.MAX_VALUE );
    // The blockCfg children use PiRailFactory.ENUMACTION_TYPE, so RailroadCfg mixes types from
    // this factory with a type defined by PiRailFactory.
    dummyCT.addRelation( RailroadCfg.ID_BLOCKCFG, PiRailFactory.ENUMACTION_TYPE, 0, Integer.MAX_VALUE );

    complexType = SCHEDULE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( Schedule.ID_DEPARTURE, StringType.getDefString() );
    dummyCT.addAttributeType( Schedule.ID_JOBID, QNameType.getInstance() );
    dummyCT.addAttributeType( Schedule.ID_JOBVALUE, PiRailFactory.CHAR );

    complexType = TIMETABLE_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, Timetable.ID_ID, QNameType.getInstance() );
    dummyCT.addRelation( Timetable.ID_SCHEDULE, SCHEDULE_TYPE, 0, Integer.MAX_VALUE );

    complexType = TRACKCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // A track configuration holds at most one panelCfg, railroadCfg and actionCfg, and any number
    // of timetables, digital entries, track messages and autoCfg entries. Both actionCfg and
    // digital use PiRailFactory.CFG_TYPE.
    dummyCT.addKeyAttributeType( 0, TrackCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( TrackCfg.ID_VERSION, IntegerType.getDefInt() );
    dummyCT.addRelation( TrackCfg.ID_PANELCFG, PANELCFG_TYPE, 0, 1 );
    dummyCT.addRelation( TrackCfg.ID_RAILROADCFG, RAILROADCFG_TYPE, 0, 1 );
    dummyCT.addRelation( TrackCfg.ID_ACTIONCFG, PiRailFactory.CFG_TYPE, 0, 1 );
    dummyCT.addRelation( TrackCfg.ID_TIMETABLE, TIMETABLE_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( TrackCfg.ID_DIGITAL, PiRailFactory.CFG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( TrackCfg.ID_TRACKMSG, PiRailFactory.TRACKMSG_TYPE, 0, Integer.MAX_VALUE );
    dummyCT.addRelation( TrackCfg.ID_AUTOCFG, AUTOCFG_TYPE, 0, Integer.MAX_VALUE );

    complexType = WAGONCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, WagonCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addAttributeType( WagonCfg.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( WagonCfg.ID_ICON, QNameType.getInstance() );
    dummyCT.addAttributeType( WagonCfg.ID_LEN, IntegerType.getDefInt() );
    dummyCT.addAttributeType( WagonCfg.ID_TAGPOS, IntegerType.getDefInt() );

    complexType = DEPOT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    // The depot's key is its name with QName type, which is why Depot.getName casts to QName.
    dummyCT.addKeyAttributeType( 0, Depot.ID_NAME, QNameType.getInstance() );
    dummyCT.addRelation( Depot.ID_WAGONCFG, WAGONCFG_TYPE, 0, Integer.MAX_VALUE );

    // onEvent, autoCfg and actionCfg name their attributes and relations in pi-rail-track-v1.
    complexType = ONEVENT_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addAttributeType( OnEvent.ID_NAME, StringType.getDefString() );
    dummyCT.addAttributeType( OnEvent.ID_EVID, QNameType.getInstance() );
    dummyCT.addAttributeType( OnEvent.ID_EVSRCID, QNameType.getInstance() );
    dummyCT.addAttributeType( OnEvent.ID_FROMID, QNameType.getInstance() );
    // An onEvent has no key. Its cmd children use PiRailFactory.CMD_TYPE, the same type that
    // actionCfg uses for its commands.
    dummyCT.addRelation( OnEvent.ID_CMD, PiRailFactory.CMD_TYPE, 0, Integer.MAX_VALUE );

    complexType = AUTOCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, AutoCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addRelation( AutoCfg.ID_ONEVENT, ONEVENT_TYPE, 0, Integer.MAX_VALUE );

    complexType = ACTIONCFG_TYPE;
    dummyCT = (DefaultComplexType) complexType;
    dummyCT.addKeyAttributeType( 0, ActionCfg.ID_ID, QNameType.getInstance() );
    dummyCT.addRelation( ActionCfg.ID_CMD, PiRailFactory.CMD_TYPE, 0, Integer.MAX_VALUE );
    // An actionCfg takes at most one track position child.
    dummyCT.addRelation( ActionCfg.ID_TRACKPOS, PiRailFactory.TRACKPOS_TYPE, 0, 1 );
  }

  public PiRailTrackFactory() {
    super( NAMESPACE, "http://res.pirail.org/pi-rail-track.xsd", "2" );
    // Registers all fourteen type constants configured in the static block.
    addType( PANELROW_TYPE );
    addType( PANELCFG_TYPE );
    addType( PANELREF_TYPE );
    addType( SECTIONCFG_TYPE );
    addType( MEASURECFG_TYPE );
    addType( RAILROADCFG_TYPE );
    addType( SCHEDULE_TYPE );
    addType( TIMETABLE_TYPE );
    addType( TRACKCFG_TYPE );
    addType( WAGONCFG_TYPE );
    addType( DEPOT_TYPE );
    addType( ONEVENT_TYPE );
    addType( AUTOCFG_TYPE );
    addType( ACTIONCFG_TYPE );

    // Adds four root relations, for sectionCfg, timetable, trackCfg and depot, each with bounds 1
    // and 1 and a null last argument.
    addRootRelation( ID_SECTIONCFG, SECTIONCFG_TYPE, 1, 1, null );
    addRootRelation( ID_TIMETABLE, TIMETABLE_TYPE, 1, 1, null );
    addRootRelation( ID_TRACKCFG, TRACKCFG_TYPE, 1, 1, null );
    addRootRelation( ID_DEPOT, DEPOT_TYPE, 1, 1, null );

  }

  @Override
  public Model createInstance(Key key, Type typeDef, Object[] attributes, Hashtable<QName,Object> anyAttribs, ChildList children ) {
    // The value class is the class named when the type constant was created, so WAGONCFG_TYPE
    // leads to the WagonCfg branch. Each branch calls the public constructor that sets its own
    // type constant, so typeDef is not passed on. A different ComplexType with one of these value
    // classes still yields an object of the standard type.
    Class modelClass = typeDef.getValueClass();
    if (modelClass == PanelRow.class) {
      return new PanelRow( key, attributes, anyAttribs, children );
    } else if (modelClass == PanelCfg.class) {
      return new PanelCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == PanelRef.class) {
      return new PanelRef( key, attributes, anyAttribs, children );
    } else if (modelClass == SectionCfg.class) {
      return new SectionCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == MeasureCfg.class) {
      return new MeasureCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == RailroadCfg.class) {
      return new RailroadCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == Schedule.class) {
      return new Schedule( key, attributes, anyAttribs, children);
    } else if (modelClass == Timetable.class) {
      return new Timetable( key, attributes, anyAttribs, children );
    } else if (modelClass == TrackCfg.class) {
      return new TrackCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == WagonCfg.class) {
      return new WagonCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == Depot.class) {
      return new Depot( key, attributes, anyAttribs, children );
    } else if (modelClass == OnEvent.class) {
      return new OnEvent( key, attributes, anyAttribs, children );
    } else if (modelClass == AutoCfg.class) {
      return new AutoCfg( key, attributes, anyAttribs, children );
    } else if (modelClass == ActionCfg.class) {
      return new ActionCfg( key, attributes, anyAttribs, children );
    }

    // Any class not matched above goes to the base implementation.
    return super.createInstance( key, typeDef, attributes, anyAttribs, children );
  }
}
