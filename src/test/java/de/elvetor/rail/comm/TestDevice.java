/*
 * Plays one device for the client on a loopback address of its own. An HttpServer on the client's
 * HTTP port answers file requests from a map and counts every request, 404s included. A UDP socket
 * on the device port sends XML state messages to the client port and receives the client's
 * commands. Waits go through ClientFixture.waitUntil. device() and configured() block until the
 * shared railway shows the device or its loaded config, and command() reads packets until a SetCmd
 * for the wanted action turns up.
 */
package de.elvetor.rail.comm;

import com.sun.net.httpserver.HttpServer;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.ClientFixture;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A device on its own loopback address (127.0.0.host) as the client meets it: it serves its files
 * over HTTP, sends its messages by UDP to the client port and receives the client's commands on
 * the device port. PiRail runs once per JVM, started as ClientFixture starts it; these tests use
 * hosts 240 and up, away from the fixture's device stand-ins.
 */
public class TestDevice implements AutoCloseable {

  /**
   * The xmlns written into every state message, so the client's reader maps the elements to the
   * model classes.
   */
  public static final String PI_RAIL_NS = "http://res.pirail.org/pi-rail.xsd";

  private final InetAddress address;
  private final int clientPort;
  /**
   * Keyed by the request path without its leading slash, e.g. "/cfg.xml" → "cfg.xml". serve() can
   * replace an entry while the server runs.
   */
  private final Map<String, byte[]> files = new ConcurrentHashMap<>();
  private final Map<String, Integer> requests = new ConcurrentHashMap<>();
  /**
   * SetCmds that arrived for other actions, kept in order of arrival. Only command() uses this
   * list.
   */
  private final List<SetCmd> unclaimed = new ArrayList<>();
  private final HttpServer http;
  private final DatagramSocket socket;

  public TestDevice( int host ) throws IOException {
    PiRail piRail = ClientFixture.piRail();
    clientPort = piRail.getClientPort();
    address = InetAddress.getByName( "127.0.0." + host );
    // Each device binds the same port numbers but on its own 127.0.0.host address, so several
    // devices can run at once.
    http = HttpServer.create( new InetSocketAddress( address, piRail.getHttpPort() ), 0 );
    http.createContext( "/", exchange -> {
      String name = exchange.getRequestURI().getPath().substring( 1 );
      // Counted before the lookup, so requests answered with 404 count too. configured() and the
      // retry test rely on that.
      requests.merge( name, 1, Integer::sum );
      byte[] data = files.get( name );
      // A length of -1 sends no body, as fits a 404.
      exchange.sendResponseHeaders( (data == null) ? 404 : 200, (data == null) ? -1 : data.length );
      if (data != null) exchange.getResponseBody().write( data );
      exchange.close();
    } );
    http.start();
    socket = new DatagramSocket( new InetSocketAddress( address, piRail.getDevicePort() ) );
    // Makes receive in command() throw after 8 s instead of blocking forever.
    socket.setSoTimeout( 8000 );
  }

  public static ModelRailway railway() throws IOException {
    return ClientFixture.piRail().getModelRailway();
  }

  public InetAddress getAddress() {
    return address;
  }

  /** Serves the class-path resource as fileName from now on. */
  public TestDevice serve( String fileName, String resource ) throws IOException {
    // getResourceAsStream gives null for a missing resource, which makes readAllBytes throw a
    // NullPointerException.
    try (InputStream in = TestDevice.class.getResourceAsStream( resource )) {
      files.put( fileName, in.readAllBytes() );
    }
    return this;
  }

  public int requestCount( String fileName ) {
    return requests.getOrDefault( fileName, 0 );
  }

  /**
   * Sends a state message of device id with message number num and the given act elements. The
   * client counts a device's messages by their receive time, so no two are sent in the same
   * millisecond.
   */
  public void state( String id, String type, int num, String acts ) throws IOException, InterruptedException {
    Thread.sleep( 2 );
    send( "<state xmlns=\"" + PI_RAIL_NS + "\" id=\"" + id + "\" type=\"" + type + "\" num=\"" + num + "\">" + acts + "</state>" );
  }

  public void send( String message ) throws IOException {
    byte[] data = message.getBytes( StandardCharsets.UTF_8 );
    // Sent from the device's own address, which is how the client finds the device again with
    // getRailDevice(address).
    socket.send( new DatagramPacket( data, data.length, InetAddress.getLoopbackAddress(), clientPort ) );
  }

  /** The client's device for this address, once the client has made it. */
  public RailDevice device() throws Exception {
    ModelRailway rail = railway();
    ClientFixture.waitUntil( "device on " + address, () -> rail.getRailDevice( address ) != null );
    return rail.getRailDevice( address );
  }

  /**
   * The client's device, once it has loaded the device's cfg.xml and registered its actions (it
   * then asks for trackCfg.xml).
   */
  public RailDevice configured() throws Exception {
    RailDevice device = device();
    // Both are needed: a valid config alone can come before the client goes on to ask for
    // trackCfg.xml.
    ClientFixture.waitUntil( "config of " + address, () -> device.isConfigValid() && (requestCount( "trackCfg.xml" ) > 0) );
    return device;
  }

  /**
   * The next set command for actionID the device has received; commands for other actions are
   * kept for later calls.
   */
  public SetCmd command( QName actionID ) throws IOException {
    byte[] buffer = new byte[65536];
    while (true) {
      for (SetCmd setCmd : unclaimed) {
        // QNames are compared with ==, relying on the namespace handing out one object per name.
        if (setCmd.getId() == actionID) {
          // Removing during the loop is fine only because the method returns at once.
          unclaimed.remove( setCmd );
          return setCmd;
        }
      }
      DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
      socket.receive( packet );
      // Only the received length is parsed, since the buffer is reused. Every SetCmd of the packet
      // is queued, and the loop then looks again, so a packet with several commands serves several
      // calls.
      Cmd cmd = (Cmd) XmlReader.parse( Arrays.copyOf( packet.getData(), packet.getLength() ) );
      for (SetCmd setCmd : cmd.setIter()) {
        unclaimed.add( setCmd );
      }
    }
  }

  @Override
  public void close() {
    // Stops at once, without waiting for open exchanges.
    http.stop( 0 );
    socket.close();
  }
}
