/*
 * Acts as devices on the network would, each TestDevice on its own loopback host, and checks what
 * the shared ModelRailway makes of it. State messages create devices by type and are counted,
 * including gaps and restarts. Served cfg.xml and trackCfg.xml files register actions, blocks,
 * locos, jobs and timetables. Commands come back as SetCmd packets. The box set up once in
 * startBox is shared by the later tests, so they depend on the order of steps there. The
 * model-clock test changes a private field by reflection and puts it back in a finally block.
 */
package de.elvetor.rail.comm;

import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.ActionGroup;
import de.elvetor.rail.railway.CommType;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailBlock;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.RailFunction;
import de.elvetor.rail.railway.RailMessage;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.railway.UnknownDevice;
import de.elvetor.rail.track.PiRailTrackFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.util.List;

import static de.elvetor.rail.client.ClientFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.*;

/**
 * The client as devices meet it on the network: state messages make devices, their files are
 * loaded and registered, and commands go back to them.
 */
class PiRailCommTest {

  static final Namespace NS = PiRailFactory.NAMESPACE;
  static final Namespace TRACK = PiRailTrackFactory.NAMESPACE;
  static final QName F1 = NS.getQName( "f1" );

  /**
   * The one railway of the JVM-wide PiRail, shared by every test here and by TestDevice.
   */
  static ModelRailway rail;
  /** Serves files/cfg.xml, and files/trackCfg.xml since a restart after f1 reported '1'. */
  static TestDevice box;
  static RailDevice boxDevice;

  @BeforeAll
  static void startBox() throws Exception {
    rail = TestDevice.railway();
    box = new TestDevice( 240 ).serve( "cfg.xml", "/files/cfg.xml" );
    box.state( "rtBox", "switchBox", 5, "" );
    boxDevice = box.configured();
    box.state( "rtBox", "switchBox", 6, "<act id=\"f1\" cur=\"1\"/>" );
    waitUntil( "state of f1", () -> rail.getRailAction( boxDevice.getId(), F1 ).getActionState() != null );
    box.serve( "trackCfg.xml", "/files/trackCfg.xml" );
    box.state( "rtBox", "switchBox", 1, "" );
    waitUntil( "trackCfg of rtBox", () -> boxDevice.getTrackCfg() != null );
  }

  @AfterAll
  static void stopBox() {
    box.close();
  }

  /**
   * The cast fails with ClassCastException if the action's parent is not an ActionGroup.
   */
  static QName groupOf( RailAction railAction ) {
    return ((ActionGroup) railAction.getParent( false )).getId();
  }

  @Test
  void stateMessagesMakeDevicesByTypeAndCountMessages() throws Exception {
    // Hosts 241 to 243 each bind their own address; try-with-resources stops their HTTP servers
    // and sockets even when an assertion fails.
    try (TestDevice loco = new TestDevice( 241 ); TestDevice ctrl = new TestDevice( 242 ); TestDevice sb = new TestDevice( 243 )) {
      loco.state( "rtLoco", "locomotive", 1, "" );
      ctrl.state( "rtCtrl", "controller", 1, "" );
      sb.state( "rtSb", "switchBox", 5, "" );
      assertTrue( loco.device() instanceof Locomotive );
      // A type of "controller" gives an UnknownDevice, not a dedicated class.
      assertTrue( ctrl.device() instanceof UnknownDevice );
      RailDevice device = sb.device();
      assertTrue( device instanceof SwitchBox );
      assertSame( NS.getQName( "rtSb" ), device.getId() );
      assertEquals( "switchBox", device.getDeviceType() );

      // Numbers jump from 5 to 8, so 6 and 7 are counted as missed: 8 - 5 - 1 = 2.
      sb.state( "rtSb", "switchBox", 8, "" );
      waitUntil( "second message", () -> device.getNumMsgRecv() == 2 );
      assertEquals( 8, device.getState().getNumInt() );
      assertEquals( 2, device.getNumMsgMiss() );
      // A number lower than the last one (1 after 8) counts as a reboot, and the message is still
      // counted as received, which makes 3.
      sb.state( "rtSb", "switchBox", 1, "" );
      waitUntil( "restart", () -> device.getNumReboot() == 1 );
      assertEquals( 3, device.getNumMsgRecv() );

      // an address written with a host name is the same address, also in a copy read from its value
      RailDeviceAddress named = new RailDeviceAddress( InetAddress.getByAddress( "rtSb", sb.getAddress().getAddress() ) );
      assertEquals( device.getAddress().hashCode(), named.hashCode() );
      assertEquals( device.getAddress(), named.clone( null, true, false ) );
    }
  }

  @Test
  void cfgRegistersActionsInGroupsAndANewCfgPrunesTheRest() throws Exception {
    // Host 244 serves a cfg from the /runtime resources instead of /files.
    try (TestDevice panel = new TestDevice( 244 ).serve( "cfg.xml", "/runtime/panelCfg.xml" )) {
      panel.state( "rtPanel", "switchBox", 3, "" );
      RailDevice device = panel.configured();
      assertEquals( "rtPanelCfg", device.getDisplayName() );
      RailAction exit = rail.getRailAction( device.getId(), NS.getQName( "rtExit" ) );
      QName oldID = NS.getQName( "rtOld" );
      assertSame( ModelRailway.GROUP_LIGHT, groupOf( exit ) );
      assertSame( ModelRailway.GROUP_SIGNAL_TOWER, groupOf( rail.getRailAction( device.getId(), oldID ) ) );
      assertSame( ModelRailway.GROUP_HIDDEN, groupOf( rail.getRailAction( device.getId(), NS.getQName( "rtHide" ) ) ) );
      assertTrue( rail.getRailAction( device.getId(), NS.getQName( "rtOcc" ) ) instanceof RailBlock );
      RailBlock block = rail.getOrCreateBlock( NS.getQName( "P4" ) );
      assertSame( ModelRailway.GROUP_BLOCK, groupOf( block ) );
      // The block P4 gets rtExit as its exit signal for the '+' direction, as the very same action
      // object.
      assertSame( exit, block.getExitSignal( '+' ) );

      // The second cfg plus a restart number makes the client reload. Actions missing from version
      // 2 are removed, while rtExit stays the same instance.
      panel.serve( "cfg.xml", "/runtime/panelCfg2.xml" );
      panel.state( "rtPanel", "switchBox", 1, "" );
      waitUntil( "rtOld pruned", () -> rail.getRailAction( device.getId(), oldID ) == null );
      assertEquals( 2, device.getConfig().getVersionInt() );
      assertSame( exit, rail.getRailAction( device.getId(), NS.getQName( "rtExit" ) ) );
    }
  }

  @Test
  void aFailedConfigLoadIsRetriedWithGrowingDelay() throws Exception {
    // Nothing is served, so the cfg.xml request gets a 404 and counts as a load error.
    try (TestDevice bare = new TestDevice( 245 )) {
      bare.state( "rtBare", "switchBox", 1, "" );
      RailDevice device = bare.device();
      waitUntil( "load error", () -> device.getNextConfigLoadTime() > 0 );
      assertFalse( device.isConfigValid() );
      long delay = device.getNextConfigLoadTime() - System.currentTimeMillis();
      // The first retry is 10 s after the error. The lower bound of 8000 allows for time passed
      // before the check.
      assertTrue( (delay > 8000) && (delay <= 10000), "delay " + delay );
      bare.state( "rtBare", "switchBox", 2, "" );
      waitUntil( "second message", () -> device.getNumMsgRecv() == 2 );
      // Gives the client time to act on the second message. Since the retry time is still ahead,
      // cfg.xml must have been asked for only once.
      Thread.sleep( 300 );
      assertEquals( 1, bare.requestCount( "cfg.xml" ) );
      // Each further configLoadError doubles the delay and stops at 80000 ms: 10000 → 20000 →
      // 40000 → 80000 → 80000. The 2000 ms margin covers time passed between the call and the
      // measurement.
      for (long expected : new long[] { 20000, 40000, 80000, 80000 }) {
        device.configLoadError();
        delay = device.getNextConfigLoadTime() - System.currentTimeMillis();
        assertTrue( (delay > expected - 2000) && (delay <= expected), "delay " + delay );
      }
    }
  }

  @Test
  void trackCfgReachesTheRailway() throws Exception {
    assertSame( boxDevice.getTrackCfg(), rail.getTrackCfg( boxDevice.getId() ) );
    QName panelID = TRACK.getQName( "main" );
    assertSame( panelID, boxDevice.getPanelID() );
    assertNotNull( rail.getPanelCfg( panelID, false ) );
    assertNotNull( rail.findSectionCfg( "S1" ) );
    // Jobs from trackCfg belong to no device, so they are looked up with a null device id.
    RailAction job = rail.getRailAction( null, NS.getQName( "job1" ) );
    assertTrue( job instanceof RailFunction );
    assertNull( job.getRailDevice() );
    // registered after f1 reported '1', the trigger took that value at once
    assertEquals( '1', rail.getRailAction( null, NS.getQName( "tr9" ) ).getActionState().getCurChar() );
    assertTrue( rail.getRailMessage( NS.getQName( "ab1" ) ) instanceof RailMessage );
    assertNotNull( rail.getTimetable( TRACK.getQName( "day" ) ) );

    Locomotive loco = rail.getLoco( NS.getQName( "loco3" ) );
    assertSame( CommType.Z21, loco.getCommType() );
    assertSame( boxDevice, loco.getConfigDevice() );
    RailAction light = rail.getRailAction( loco.getId(), NS.getQName( "light" ) );
    assertSame( ModelRailway.GROUP_LOKO, groupOf( light ) );
    // The loco light's state is checked straight after the call, with no wait.
    PiRail.getInstance().sendSetCommand( light, '1', 0, null );
    assertEquals( "1", light.getActionState().getCur() );
  }

  @Test
  void setCommandsScriptsAndServosReachTheDevice() throws Exception {
    // box.command blocks until a matching SetCmd arrives. The socket's 8 s timeout makes the test
    // fail rather than hang.
    RailAction f1 = rail.getRailAction( boxDevice.getId(), F1 );
    PiRail.getInstance().sendSetCommand( f1, '0', 0, null );
    assertEquals( "0", box.command( F1 ).getValue() );
    rail.executeScript( ((EnumAction) f1.getAction()).getStateScript( '1' ) );
    assertEquals( "1", box.command( F1 ).getValue() );
    // The worked value is 10 + 0.5 × (200 − 10) = 105.
    boxDevice.set( SwitchBox.ID_SERVO_POS_1, 50.0 );
    // 50 % of the range 10..200
    assertEquals( 105, box.command( NS.getQName( "servo" ) ).getIntVal() );
  }

  @Test
  void theModelClockStartsScheduledJobs() throws Exception {
    // oneModelMinute is private, so reflection sets it. At 50 ms per model minute, 06:59 reaches
    // 07:00 almost at once; 3000 is put back in the finally block so later use of the shared
    // railway runs at that pace.
    Field oneModelMinute = ModelRailway.class.getDeclaredField( "oneModelMinute" );
    oneModelMinute.setAccessible( true );
    oneModelMinute.setLong( rail, 50 );
    rail.setNewModelTime( "06:59" );
    assertTrue( rail.stopStartModelTime( rail.getTimetable( TRACK.getQName( "day" ) ) ) );
    try {
      // at 07:00 job1 runs its script for '1', which sets f1 to '1'
      assertEquals( "1", box.command( F1 ).getValue() );
    } finally {
      assertFalse( rail.stopStartModelTime( null ) );
      oneModelMinute.setLong( rail, 3000 );
    }
    assertTrue( rail.getModelTime().compareTo( "07:00" ) >= 0 );
  }

  @Test
  void ipUpdatedListsTheOwnAddresses() {
    rail.ipUpdated();
    String addresses = (String) rail.get( ModelRailway.ID_MY_IP_ADDRS );
    List<InterfaceAddress> own = PiRailComm.getMyAddressList();
    // Addresses are joined by " ;  ", and an empty string means none. So the part count must equal
    // the number of own interface addresses.
    assertEquals( own.size(), addresses.isEmpty() ? 0 : addresses.split( " ;  " ).length );
    for (InterfaceAddress address : own) {
      assertTrue( addresses.contains( address.getAddress().getHostAddress() ), addresses );
    }
    // Addresses are written as plain host addresses, without the "/" of InetAddress.toString, and
    // without the loopback.
    assertFalse( addresses.contains( "/" ) || addresses.contains( "127.0.0.1" ), addresses );
  }
}
