/*
 * Drives one ModelRailway for the whole class with two TestDevice instances: 246 serves the yard
 * config and 247 the trigger config. The tests check what the railway makes of their messages. All
 * tests share the railway, the devices and the state counter num, so later tests see what earlier
 * ones left behind, such as wagons already in a block or trigger values already set. Device
 * messages are taken in asynchronously. yardState sends a state with the next number and blocks
 * until the yard's RailDevice counts one more received message, and every assertion on processed
 * state comes after such a call.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.TestDevice;
import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.MotorAction;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.State;
import de.elvetor.rail.track.Depot;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static de.elvetor.rail.client.ClientFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The railway at run time: device states fire triggers and listeners, move wagons and release
 * locks; the rules of registering actions; depots and the catalog.
 */
class ModelRailwayTest {

  /**
   * QNames from getQName are compared with assertSame throughout, so the same name must give the
   * same instance each time.
   */
  static final Namespace NS = PiRailFactory.NAMESPACE;
  /**
   * Left open after the namespace attribute: callers append either more attributes and '>' or just
   * '>' before the children, as the rfid and csv tests do.
   */
  static final String DATA = "<data xmlns=\"" + TestDevice.PI_RAIL_NS + "\"";

  static ModelRailway rail;
  /** Device rtYard (runtime/yardCfg.xml) and device rtTriggers (runtime/triggerCfg.xml). */
  static TestDevice yard;
  static TestDevice triggers;
  static RailDevice yardDevice;
  static RailDevice triggerDevice;
  /**
   * Number of the last rtYard state. The initial state at start-up uses 1, and yardState
   * pre-increments it, so its first state is 2 and every later one is numbered above the one
   * before.
   */
  static int num = 1;

  @BeforeAll
  static void startDevices() throws Exception {
    rail = TestDevice.railway();
    yard = new TestDevice( 246 ).serve( "cfg.xml", "/runtime/yardCfg.xml" );
    triggers = new TestDevice( 247 ).serve( "cfg.xml", "/runtime/triggerCfg.xml" );
    yard.state( "rtYard", "switchBox", num, "" );
    triggers.state( "rtTriggers", "switchBox", 1, "" );
    yardDevice = yard.configured();
    triggerDevice = triggers.configured();
  }

  @AfterAll
  static void stopDevices() {
    yard.close();
    triggers.close();
  }

  /** Sends a state of rtYard and waits until the client has taken it. */
  static void yardState( String acts ) throws Exception {
    // The counter is read before sending. Read afterwards, it could already include the reply to
    // this state, and the wait would then be for a message that never comes.
    int count = yardDevice.getNumMsgRecv();
    yard.state( "rtYard", "switchBox", ++num, acts );
    waitUntil( "state " + num + " of rtYard", () -> yardDevice.getNumMsgRecv() > count );
  }

  /**
   * Returns the state of the device's action by local name. An action the railway does not know
   * gives null from getRailAction, as the rtMotor check shows, and so a NullPointerException here.
   */
  static ActionState stateOf( RailDevice device, String actionID ) {
    return rail.getRailAction( device.getId(), NS.getQName( actionID ) ).getActionState();
  }

  @Test
  void aStateChangeFiresTriggersAndListeners() throws Exception {
    // The listener is fed while the test thread waits in yardState, so the list must take adds
    // from another thread.
    List<String> heard = new CopyOnWriteArrayList<>();
    ModelRailwayListener listener = (action, state) -> heard.add( action.getId().getName() + "=" + state.getCur() );
    rail.addRailwayListener( listener );
    // The listener is removed in finally, so it never stays on the shared railway for other tests,
    // even when the send or the wait fails.
    try {
      yardState( "<act id=\"rtSig\" cur=\"1\" srcID=\"rtLoc\"/>" );
    } finally {
      rail.removeRailwayListener( listener );
    }
    // Entries read action name '=' current value, so rtSig set to 1 shows as rtSig=1. The whole
    // list goes into the failure message.
    assertTrue( heard.contains( "rtSig=1" ), heard.toString() );
    // any device, a matching source (which the trigger then records as the device), any action
    assertSame( NS.getQName( "rtLoc" ), stateOf( triggerDevice, "rtAny" ).getSrcID() );
    assertSame( yardDevice.getId(), stateOf( triggerDevice, "rtFrom" ).getSrcID() );
    assertEquals( "1", stateOf( triggerDevice, "rtAll" ).getCur() );
    // another device, and the device's own trigger
    assertNull( stateOf( triggerDevice, "rtOther" ).getCur() );
    assertNull( stateOf( yardDevice, "rtSelf" ).getCur() );
    // a trigger of a device passes its value on to the device
    assertEquals( "1", triggers.command( NS.getQName( "rtAny" ) ).getValue() );
    assertEquals( "1", triggers.command( NS.getQName( "rtFrom" ) ).getValue() );

    // a source that no longer matches resets the trigger the device had set
    yardState( "<act id=\"rtSig\" cur=\"2\" srcID=\"rtLoc2\"/>" );
    // rtAny, which matches any source, takes the new value 2.
    assertEquals( "2", stateOf( triggerDevice, "rtAny" ).getCur() );
    assertNull( stateOf( triggerDevice, "rtFrom" ).getCur() );
    SetCmd reset = triggers.command( NS.getQName( "rtFrom" ) );
    // The reset sent to the trigger device carries no string value and int value 0.
    assertNull( reset.getValue() );
    assertEquals( 0, reset.getIntVal() );
  }

  @Test
  void rfidReadsAndTagsPutWagonsIntoTheirBlock() throws Exception {
    RailSensor sensor = (RailSensor) rail.getRailAction( yardDevice.getId(), NS.getQName( "rtRfid" ) );
    // The block is fetched before the reads; the assertions below show that the reading of rtWagA
    // lands in Q7.
    RailBlock block = rail.getOrCreateBlock( NS.getQName( "Q7" ) );
    // curI 0 first, then curI 1 with a source: the reading with srcID rtWagA places the wagon and
    // marks the block L.
    yardState( "<act id=\"rtRfid\" curI=\"0\"/>" );
    yardState( "<act id=\"rtRfid\" curI=\"1\" srcID=\"rtWagA\"/>" );
    assertEquals( "rtWagA", sensor.getRead() );
    assertNotNull( block.getWagon( NS.getQName( "rtWagA" ) ) );
    assertEquals( "L", block.getState() );

    // Tag events go out as raw data messages with no wait of their own. The yardState after them
    // serves as the barrier before the checks.
    yard.send( DATA + " id=\"rtRfid\"><tag id=\"rtWagB\" curI=\"4\"/></data>" );
    // rtWagC's curI 3 is below rtWagB's 4, so it counts as the older event and is not put into the
    // block.
    yard.send( DATA + " id=\"rtRfid\"><tag id=\"rtWagC\" curI=\"3\"/></data>" );
    yardState( "<act id=\"rtRfid\" curI=\"0\"/>" );
    assertNotNull( block.getWagon( NS.getQName( "rtWagB" ) ) );
    assertNull( block.getWagon( NS.getQName( "rtWagC" ) ), "older tag event" );
    // Two wagons are in Q7: rtWagA from the first reading and rtWagB from its tag.
    assertEquals( 2, block.wagonReadCount() );
    // After the curI 0 state, the sensor's read text is the parenthesized form ( rtWagA ).
    assertEquals( "( rtWagA )", sensor.getRead() );
  }

  @Test
  void dataMessagesHandTheirCsvsToTheDataListener() throws Exception {
    List<String> lines = new CopyOnWriteArrayList<>();
    // The anonymous listener keeps only each Csv's lines; the wifi and state callbacks do nothing.
    yardDevice.setDataListener( new DataListener() {
      public void processWifiState( WifiState wifiState ) { }
      public void processState( State state ) { }
      public void processData( Csv csv ) {
        lines.add( csv.getLines() );
      }
    } );
    try {
      // Three csv elements: c1 with 1;2, c2 whose lines are a single blank, and c3 with 3;4, which
      // is never delivered.
      yard.send( DATA + "><csv id=\"c1\" type=\"moData\" lines=\"1;2\"/><csv id=\"c2\" lines=\" \"/><csv id=\"c3\" lines=\"3;4\"/></data>" );
      // An empty state, sent only to wait until the data message before it has been taken in.
      yardState( "" );
    } finally {
      // Reset to null in finally, so the listener does not stay on the shared yard device.
      yardDevice.setDataListener( null );
    }
    // an empty csv ends the message
    assertEquals( List.of( "1;2" ), lines );
  }

  @Test
  void aLocoArrivingInABlockReleasesTheLocksEndingThere() throws Exception {
    // A third device that reports the locomotive rtLoco9; the try closes it at the end.
    try (TestDevice locoDevice = new TestDevice( 248 )) {
      locoDevice.state( "rtLoco9", "locomotive", 1, "" );
      Locomotive loco = (Locomotive) locoDevice.device();
      RailAction gate = rail.getRailAction( yardDevice.getId(), NS.getQName( "rtGate" ) );
      // The gate first reports 0, and this is the value sent again once the lock is released.
      yardState( "<act id=\"rtGate\" cur=\"0\"/>" );
      // Sets the gate to 1 under lock id route~K9, which the yard receives as a command with value
      // 1.
      gate.setValue( '1', 0, NS.getQName( "route~K9" ) );
      assertEquals( "1", yard.command( gate.getId() ).getValue() );

      RailBlock block = rail.getOrCreateBlock( NS.getQName( "K9" ) );
      // reserveFor gives true and marks the block R. entered, given the current time, then turns
      // it to L and drops the reservation.
      assertTrue( block.reserveFor( NS.getQName( "route" ), 0 ) );
      assertEquals( "R", block.getState() );
      block.entered( loco, System.currentTimeMillis() );
      assertEquals( "L", block.getState() );
      assertNull( block.getReservedForID() );
      // the lock is released: the reported value is set again, without lock
      assertEquals( "0", yard.command( gate.getId() ).getValue() );
      assertNull( gate.getLockID() );
    }
  }

  @Test
  void aDepotConfiguresItsWagonsAndReplacesOneOfTheSameName() throws Exception {
    Depot depot = loadDepot();
    // The same depot file is processed twice against the yard device, and the second Depot
    // instance replaces the first under the same name.
    rail.processDepot( depot, yardDevice );
    Depot again = loadDepot();
    rail.processDepot( again, yardDevice );
    assertSame( again, rail.getDepot( again.getName() ) );
    assertSame( again, rail.findDepot( yard.getAddress() ) );
    // getOrCreateWagon returns the existing w1, so the name Kesselwagen and the length 120 come
    // from the depot's WagonCfg.
    Wagon tank = rail.getOrCreateWagon( NS.getQName( "w1" ), null );
    assertEquals( "Kesselwagen", tank.getName() );
    assertEquals( 120, tank.getLen() );

    // A wagon created outside any depot is listed as unassigned, while the depot's wagons w1 and
    // w2 are not.
    rail.getOrCreateWagon( NS.getQName( "rtLoose" ), null );
    List<QName> unassigned = new ArrayList<>();
    for (Wagon wagon : rail.getUnassignedWagons().wagonIter()) {
      unassigned.add( wagon.getId() );
    }
    assertTrue( unassigned.contains( NS.getQName( "rtLoose" ) ) );
    assertFalse( unassigned.contains( NS.getQName( "w1" ) ) || unassigned.contains( NS.getQName( "w2" ) ) );
  }

  static Depot loadDepot() throws Exception {
    // Each call loads a fresh Depot from the class path, and the try closes the stream.
    try (InputStream in = ModelRailwayTest.class.getResourceAsStream( "/files/depot.xml" )) {
      return (Depot) XmlReader.load( in );
    }
  }

  @Test
  void actionRulesGroupsDuplicatesUnknownClassesAndDccAddresses() {
    // A Locomotive built here, not from a device. An action added for it goes into GROUP_LOKO, and
    // one added with no device goes into GROUP_SIGNAL_TOWER.
    Locomotive loco = new Locomotive( NS.getQName( "rtRuleLoco" ) );
    RailAction horn = rail.addOrGetAction( new EnumAction( NS.getQName( "rtHorn" ) ), loco );
    assertSame( ModelRailway.GROUP_LOKO, ((ActionGroup) horn.getParent( false )).getId() );
    RailAction path = rail.addOrGetAction( new EnumAction( NS.getQName( "rtPath" ) ), null );
    assertSame( ModelRailway.GROUP_SIGNAL_TOWER, ((ActionGroup) path.getParent( false )).getId() );

    // A MotorAction with no device is refused: addOrGetAction gives null, and the railway keeps no
    // such action.
    assertNull( rail.addOrGetAction( new MotorAction( NS.getQName( "rtMotor" ) ), null ) );
    assertNull( rail.getRailAction( null, NS.getQName( "rtMotor" ) ) );
    // a config without device cannot take over the action of a device
    RailAction signal = rail.getRailAction( yardDevice.getId(), NS.getQName( "rtSig" ) );
    assertNull( rail.addOrGetAction( new EnumAction( signal.getId() ), null ) );
    assertSame( yardDevice, signal.getRailDevice() );

    // three states from DCC address 710 take 710 and 711
    signal.set( RailAction.ID_DCCADDR, 710 );
    assertSame( signal, rail.getRailAction( 710 ) );
    assertSame( signal, rail.getRailAction( 711 ) );
    assertNull( rail.getRailAction( 712 ) );
  }

  @Test
  void theCatalogLoadsWithLocalizedProductNames() throws Exception {
    // loadData takes a file path, so the resource URL is turned into a Path through its URI.
    // Paths.get fails for a URI inside a jar, so the catalog must be a file on disk.
    String path = Paths.get( ModelRailwayTest.class.getResource( "/runtime/catalog.xml" ).toURI() ).toString();
    ModelRailwayCatalog catalog = (ModelRailwayCatalog) XmlReader.loadData( path );
    assertEquals( "Testbau", catalog.getManufacturer() );
    Product lamp = catalog.getProduct( Product.NAMESPACE.getQName( "lamp" ) );
    // The lamp has the localized name Lampe, while the gate's display name is its id's local name,
    // gate.
    assertEquals( "Lampe", lamp.get( Product.ID_DISPLAYNAME ) );
    Product gate = catalog.getProduct( Product.NAMESPACE.getQName( "gate" ) );
    assertEquals( "gate", gate.get( Product.ID_DISPLAYNAME ) );
    ProductCfg productCfg = lamp.getProductCfg( null );
    assertSame( Cfg.ID_FNCFG, productCfg.getRelationName() );
    assertEquals( FunctionType.Switch, productCfg.getEnumCfg().getType() );
  }
}
