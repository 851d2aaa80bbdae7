package de.elvetor.rail.client;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.models.tree.Model;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import device.DeviceStandIn;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The client as RailClient starts it, once per test JVM on free ports, and device stand-ins on
 * 127.0.0.20, 127.0.0.21, ... (a new address per device, since a stand-in keeps its sockets), each
 * on a temporary copy of a sample device folder under stubs/devices. Stand-ins with the same
 * device id share their actions in the client: give a device a cfg.xml with an id of its own where
 * a test needs its actions to itself.
 */
public class ClientFixture {

  /**
   * Upper bound for each waitUntil: eight seconds, polled every 50 ms, so about 160 checks at
   * most.
   */
  private static final long WAIT_MILLIS = 8000;

  /**
   * Set only by piRail under the class lock and never replaced afterwards, so every test shares
   * this client and its ports.
   */
  private static PiRail piRail = null;
  private static int nextHost = 20;

  /** A started device stand-in: its address, its folder and the client's device for it. */
  public record Device( InetAddress address, File folder, RailDevice railDevice ) {}

  /**
   * PiRail, started on free ports the first time.
   */
  public static synchronized PiRail piRail() throws IOException {
    if (piRail == null) {
      // Binding port 0 lets the OS pick free ports. The sockets are closed at the end of the try
      // block, before start binds the same numbers read back from the properties.
      try (DatagramSocket client = new DatagramSocket( 0 ); DatagramSocket device = new DatagramSocket( 0 );
           ServerSocket http = new ServerSocket( 0 )) {
        System.setProperty( PiRail.CLIENT_PORT, String.valueOf( client.getLocalPort() ) );
        System.setProperty( PiRail.DEVICE_PORT, String.valueOf( device.getLocalPort() ) );
        System.setProperty( PiRail.HTTP_PORT, String.valueOf( http.getLocalPort() ) );
      }
      // The field is assigned only after start returns, so a start that throws leaves piRail null
      // and the next call tries again.
      PiRail started = PiRail.getInstance();
      started.start();
      piRail = started;
    }
    return piRail;
  }

  /**
   * Starts a device stand-in on a copy of stubs/devices/sampleFolderName and waits until the
   * client knows the device, has loaded its cfg.xml (and its trackCfg.xml where it has one) and
   * has given the device's actions their state from a state message.
   */
  public static Device startDevice( String sampleFolderName ) throws Exception {
    return startDevice( sampleFolderName, null );
  }

  /**
   * As startDevice(sampleFolderName), with cfgXml as the device's cfg.xml (null: the sample's),
   * e.g. the sample's under a device id of its own.
   */
  public static Device startDevice( String sampleFolderName, String cfgXml ) throws Exception {
    PiRail rail = piRail();
    InetAddress address;
    // nextHost is static, so the increment runs under the same class lock that piRail uses.
    synchronized (ClientFixture.class) {
      address = InetAddress.getByName( "127.0.0." + nextHost++ );
    }
    File folder = Files.createTempDirectory( sampleFolderName ).toFile();
    folder.deleteOnExit();
    // listFiles returns null when the sample folder is missing or not a directory; that case
    // becomes an IOException naming the sample.
    File[] files = new File( "stubs/devices", sampleFolderName ).listFiles();
    if (files == null) {
      throw new IOException( "No sample device " + sampleFolderName );
    }
    for (File file : files) {
      File copy = new File( folder, file.getName() );
      Files.copy( file.toPath(), copy.toPath() );
      // Files are registered after their folder, and deleteOnExit deletes in reverse order of
      // registration. So the files go first and the then-empty folder can be removed.
      copy.deleteOnExit();
    }
    if (cfgXml != null) {
      // Runs after the copy loop, so the given text replaces the sample's cfg.xml.
      Files.writeString( new File( folder, "cfg.xml" ).toPath(), cfgXml );
    }
    Properties settings = new Properties();
    settings.setProperty( PiRail.CLIENT_PORT, String.valueOf( rail.getClientPort() ) );
    settings.setProperty( PiRail.DEVICE_PORT, String.valueOf( rail.getDevicePort() ) );
    settings.setProperty( PiRail.HTTP_PORT, String.valueOf( rail.getHttpPort() ) );
    DeviceStandIn standIn = new DeviceStandIn( folder, address, InetAddress.getLoopbackAddress(), settings );
    standIn.start();
    // States are sent on a thread of their own, so startDevice can go on waiting. As a daemon
    // thread it cannot keep the test JVM alive.
    Thread states = new Thread( () -> {
      try {
        standIn.sendStates();
      }
      catch (InterruptedException e) {
        // the test JVM ends
      }
    }, "DeviceStandIn states " + address.getHostAddress() );
    states.setDaemon( true );
    states.start();

    // Checked on the copy before waiting, so the wait asks for a track config only when the device
    // has one.
    boolean hasTrackCfg = new File( folder, "trackCfg.xml" ).isFile();
    waitUntil( sampleFolderName + " on " + address.getHostAddress() + " with its config", () -> {
      RailDevice device = rail.getModelRailway().getRailDevice( address );
      return (device != null) && device.isConfigValid() && (device.getConfig() != null)
          && (!hasTrackCfg || (rail.getModelRailway().getTrackCfg( device.getId() ) != null));
    } );
    RailDevice railDevice = rail.getModelRailway().getRailDevice( address );
    // Snapshot of the count once the config is there. For example, with 3 messages received so
    // far, the wait below ends at the 4th, one that arrived after the config.
    int received = railDevice.getNumMsgRecv();
    waitUntil( "a state of " + sampleFolderName + " for its actions", () -> railDevice.getNumMsgRecv() > received );
    return new Device( address, folder, railDevice );
  }

  /**
   * A host with the main view open on the railway, as RailClient opens it.
   */
  public static GuiHost openMain() throws Exception {
    GuiHost host = new GuiHost();
    host.open( "main", "Modellbahn", piRail().getModelRailway() );
    return host;
  }

  /**
   * The main view, with the device's first action selected in turnoutTable.
   */
  public static GuiHost openMainAt( Device device ) throws Exception {
    GuiHost host = openMain();
    // Rows are in the table's order, and row counts from 1 as the select command expects. If no
    // action belongs to the device, the loop runs past the list end with
    // IndexOutOfBoundsException.
    List<Model> rows = ControllerBuilder.rows( piRail().getModelRailway(), "actionGroup/railAction" );
    int row = 1;
    while (((RailAction) rows.get( row - 1 )).getRailDevice() != device.railDevice()) {
      row++;
    }
    host.execute( "select turnoutTable " + row );
    return host;
  }

  /**
   * Polls condition until it holds; fails after a few seconds.
   */
  public static void waitUntil( String what, BooleanSupplier condition ) throws InterruptedException {
    // The deadline is checked only after the condition fails, so a condition that already holds
    // returns at once.
    long deadline = System.currentTimeMillis() + WAIT_MILLIS;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > deadline) {
        throw new AssertionError( "Timed out waiting for " + what );
      }
      Thread.sleep( 50 );
    }
  }
}
