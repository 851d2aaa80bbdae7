package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Action;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.RangeAction;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.State;
import de.elvetor.rail.model.TriggerAction;
import de.elvetor.rail.track.PiRailTrackFactory;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for a railway device (switch box, locomotive): serves the files of its folder by HTTP
 * and stores an uploaded cfg.xml there, sends the client a State built from its cfg.xml every
 * second, and sets its actions' values by the Cmd messages it receives.
 * <p>
 * Start: {@code java -cp <jar> device.DeviceStandIn <folder> <own address> [client address]},
 * e.g. own address 127.0.0.2; the client address defaults to the loopback address. The ports come
 * from the client's settings (pirail.properties, each overridable by a system property).
 */
public class DeviceStandIn {

  private static final String CFG_FILE = "cfg.xml";
  private static final int STATE_INTERVAL_MILLIS = 1000;
  private static final int MAX_MSG_SIZE = 65536;

  private final File folder;
  private final InetAddress ownAddress;
  private final InetAddress clientAddress;
  private final int clientPort;
  private final int devicePort;
  private final int httpPort;
  private DatagramSocket socket;
  private Cfg cfg;
  private int msgNum = 0;
  /** Current values of the actions, by action id: the cfg's defaults, then what commands set. */
  private final Map<QName, ActionState> values = new HashMap<>();

  public static void main(String[] args) throws Exception {
    if ((args.length < 2) || (args.length > 3)) {
      System.err.println("Usage: java -cp <jar> device.DeviceStandIn <folder> <own address> [client address]");
      System.exit(2);
    }
    XmlReader.registerFactory(new PiRailFactory());
    XmlReader.registerFactory(new PiRailTrackFactory());
    InetAddress clientAddress = (args.length > 2) ? InetAddress.getByName(args[2]) : InetAddress.getLoopbackAddress();
    DeviceStandIn device = new DeviceStandIn(new File(args[0]), InetAddress.getByName(args[1]), clientAddress, PiRail.loadSettings());
    device.start();
    device.sendStates();
  }

  public DeviceStandIn(File folder, InetAddress ownAddress, InetAddress clientAddress, Properties settings) {
    this.folder = folder;
    this.ownAddress = ownAddress;
    this.clientAddress = clientAddress;
    this.clientPort = PiRail.getPort(settings, PiRail.CLIENT_PORT);
    this.devicePort = PiRail.getPort(settings, PiRail.DEVICE_PORT);
    this.httpPort = PiRail.getPort(settings, PiRail.HTTP_PORT);
  }

  /**
   * Reads cfg.xml, binds the command port and the HTTP port on the own address and starts
   * receiving commands.
   */
  public void start() throws IOException {
    setCfg(readCfg(Files.readAllBytes(new File(folder, CFG_FILE).toPath())));
    socket = new DatagramSocket(new InetSocketAddress(ownAddress, devicePort));
    HttpServer server = HttpServer.create(new InetSocketAddress(ownAddress, httpPort), 0);
    server.createContext("/", this::handleHttp);
    server.start();
    Thread receiver = new Thread(this::receiveCommands, "DeviceStandIn commands");
    receiver.setDaemon(true);
    receiver.start();
    Logger.info("Device " + cfg.getId() + " on " + ownAddress.getHostAddress() + ": files of " + folder
        + " on HTTP port " + httpPort + ", commands on UDP port " + devicePort
        + ", state to " + clientAddress.getHostAddress() + ":" + clientPort);
  }

  private static Cfg readCfg(byte[] data) throws IOException {
    Model model = XmlReader.parse(data);
    if (!(model instanceof Cfg)) {
      throw new IOException("Not a device config: " + model.getClass().getSimpleName());
    }
    return (Cfg) model;
  }

  /**
   * Takes cfg as the device's config; actions it has no value for yet start at their default.
   */
  private synchronized void setCfg(Cfg cfg) {
    this.cfg = cfg;
    for (Model child : cfg.iterator(null, null)) {
      if ((child instanceof Action) && !values.containsKey(((Action) child).getId())) {
        ActionState act = new ActionState(((Action) child).getId());
        if (child instanceof EnumAction) {
          act.setCur(((EnumAction) child).getDefault());
        } else if (child instanceof TriggerAction) {
          act.setCur(((TriggerAction) child).getDefault());
        } else if (child instanceof RangeAction) {
          act.setCurI(((RangeAction) child).getDefault());
        }
        values.put(act.getId(), act);
      }
    }
  }

  /**
   * The state message: id and type of the device, the next message number, one ActionState per
   * action of the cfg. A device with motors is a locomotive, else a switch box.
   */
  private synchronized State buildState() {
    State state = new State();
    state.setId(cfg.getId());
    state.setType(cfg.getMotors().isEmpty() ? DeviceType.switchBox : DeviceType.locomotive);
    state.setNum(++msgNum);
    for (Model child : cfg.iterator(null, null)) {
      if (child instanceof Action) {
        state.addAct((ActionState) values.get(((Action) child).getId()).clone(null, true, false));
      }
    }
    return state;
  }

  /**
   * Sends the State to the client every second, from the command socket so that its source is the
   * own address.
   */
  public void sendStates() throws InterruptedException {
    while (!socket.isClosed()) {
      byte[] data = XmlWriter.toBytes(buildState());
      try {
        socket.send(new DatagramPacket(data, data.length, clientAddress, clientPort));
      } catch (IOException ex) {
        Logger.error("Error sending state to " + clientAddress, ex);
      }
      Thread.sleep(STATE_INTERVAL_MILLIS);
    }
  }

  private void receiveCommands() {
    byte[] buffer = new byte[MAX_MSG_SIZE];
    while (!socket.isClosed()) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        socket.receive(packet);
        Model msg = XmlReader.parse(Arrays.copyOf(packet.getData(), packet.getLength()));
        if (msg instanceof Cmd) {
          processCmd((Cmd) msg);
        } else {
          Logger.warn("Ignored message from " + packet.getAddress() + ": " + msg);
        }
      } catch (IOException ex) {
        Logger.error("Error receiving command", ex);
      }
    }
  }

  /**
   * Each set command gives its action the value and int value it carries.
   */
  private synchronized void processCmd(Cmd cmd) {
    for (SetCmd set : cmd.setIter()) {
      ActionState act = values.get(set.getId());
      if (act == null) {
        Logger.warn("Ignored command for unknown action " + set.getId());
      } else {
        act.setCur(set.getValue());
        act.setCurI(set.getIntVal());
        Logger.info("Set " + set.getId() + " = '" + ((set.getValue() == null) ? "" : set.getValue()) + "' (" + set.getIntVal() + ")");
      }
    }
  }

  /**
   * GET of a file of the folder; PUT or POST of cfg.xml stores the body as the new config.
   */
  private void handleHttp(HttpExchange exchange) throws IOException {
    try {
      String name = exchange.getRequestURI().getPath().substring(1);
      String method = exchange.getRequestMethod();
      File file = new File(folder, name);
      if ("GET".equals(method)) {
        if (name.isEmpty() || name.contains("/") || !file.isFile()) {
          exchange.sendResponseHeaders(404, -1);
        } else {
          byte[] data = Files.readAllBytes(file.toPath());
          exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
          exchange.sendResponseHeaders(200, data.length);
          try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
          }
        }
      } else if (("PUT".equals(method) || "POST".equals(method)) && CFG_FILE.equals(name)) {
        byte[] data = exchange.getRequestBody().readAllBytes();
        Cfg newCfg;
        try {
          newCfg = readCfg(data);
        } catch (IOException ex) {
          Logger.warn("Rejected upload of " + CFG_FILE + ": " + ex.getMessage());
          exchange.sendResponseHeaders(400, -1);
          return;
        }
        synchronized (this) {
          Files.write(file.toPath(), data);
          setCfg(newCfg);
        }
        Logger.info("Stored uploaded " + CFG_FILE + ", id=" + newCfg.getId() + ", version=" + newCfg.getVersion());
        exchange.sendResponseHeaders(200, -1);
      } else {
        exchange.sendResponseHeaders(405, -1);
      }
    } finally {
      exchange.close();
    }
  }
}
