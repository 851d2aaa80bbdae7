/*
 * Network layer: one UDP socket receives on the client port, and a second one, created on first
 * use, sends. A daemon thread started by start loops on receive with a 1 s timeout, passes each
 * datagram to processMessage and refreshes every device's Wi-Fi icon at most once per second, so
 * icons update even when no messages arrive. A State message creates or finds the device by source
 * address and updates it. While the device's config is invalid, it also triggers a cfg.xml load on
 * a new thread, followed by a trackCfg.xml load on that same thread. loadingDevices is shared by
 * the receiver and loader threads and allows one load per device at a time.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Data;
import de.elvetor.rail.model.DeviceType;
import de.elvetor.rail.model.State;
import de.elvetor.rail.railway.Locomotive;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.SwitchBox;
import de.elvetor.rail.railway.UnknownDevice;
import de.elvetor.rail.track.TrackCfg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Network layer of the client. Receives the devices' UDP messages on the client port: an XML State
 * or Data message, or plain text from devices that send no XML. Devices are known by the source
 * address of their messages. Sends commands as XML to the devices' command port.
 */
public class PiRailComm implements Runnable {

  /**
   * 65536 bytes hold any UDP datagram, so no received message is truncated.
   */
  private static final int MAX_MSG_SIZE = 65536;
  /** Receive timeout, also the interval of the Wi-Fi icon refresh. */
  private static final int REFRESH_MILLIS = 1000;

  public static final String CFG_FILE = "cfg.xml";
  public static final String TRACKCFG_FILE = "trackCfg.xml";

  private final ModelRailway modelRailway;
  private final int clientPort;
  private final int devicePort;
  /**
   * Set by start; run reads it, so the receiver thread must be started only through start.
   */
  private DatagramSocket receiveSocket = null;
  private DatagramSocket sendSocket = null;
  /**
   * Zero makes the first loop pass refresh the icons at once.
   */
  private long lastRefreshMillis = 0;
  /** Devices whose cfg.xml is being loaded right now. */
  private final Set<RailDevice> loadingDevices = new HashSet<>();

  public PiRailComm(ModelRailway modelRailway, int clientPort, int devicePort) {
    this.modelRailway = modelRailway;
    this.clientPort = clientPort;
    this.devicePort = devicePort;
  }

  /**
   * Binds the client port and starts the receiving thread.
   */
  public synchronized void start() throws SocketException {
    receiveSocket = new DatagramSocket(clientPort);
    // Without this timeout, receive would block until a message came, and icons would refresh only
    // on traffic.
    receiveSocket.setSoTimeout(REFRESH_MILLIS);
    Thread receiver = new Thread(this, "PiRailComm receiver");
    // A daemon thread, so the receiver does not keep the JVM running.
    receiver.setDaemon(true);
    receiver.start();
  }

  @Override
  public void run() {
    // One buffer is reused for every packet; copying only getLength bytes keeps leftovers of a
    // longer earlier datagram out of processMessage.
    byte[] buffer = new byte[MAX_MSG_SIZE];
    while (!receiveSocket.isClosed()) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        receiveSocket.receive(packet);
        processMessage(packet.getAddress(), Arrays.copyOf(packet.getData(), packet.getLength()));
      } catch (SocketTimeoutException ex) {
        // no message within REFRESH_MILLIS, only refresh below
      } catch (Exception ex) {
        // Any other error, such as a parse failure, is logged and the loop goes on with the next
        // packet.
        Logger.error("Error processing message from " + packet.getAddress(), ex);
      }
      // Runs after every receive or timeout; the elapsed-time check limits refreshes to one per
      // REFRESH_MILLIS even under heavy traffic.
      long now = System.currentTimeMillis();
      if (now - lastRefreshMillis >= REFRESH_MILLIS) {
        lastRefreshMillis = now;
        refreshWlanIcons();
      }
    }
  }

  /**
   * Handles one message received from address. A message starting with '<' is XML.
   */
  void processMessage(InetAddress address, byte[] data) throws IOException {
    // Taken before parsing, so the stamped time reflects arrival rather than processing.
    long receiveTime = System.currentTimeMillis();
    // Decoding and trimming only decide whether the message is XML, so leading whitespace before
    // '<' still counts as XML; the raw bytes, not the trimmed text, are parsed.
    String text = new String(data, StandardCharsets.UTF_8).trim();
    if (text.startsWith("<")) {
      Model msg = XmlReader.parse(data);
      if (msg instanceof State) {
        processState(address, (State) msg, receiveTime);
      } else if (msg instanceof Data) {
        // Data from an address with no device is dropped, because only State messages create
        // devices.
        RailDevice device = modelRailway.getRailDevice(address);
        if (device != null) {
          device.processData((Data) msg);
        }
      } else {
        Logger.debug("Ignored message from " + address + ": " + msg);
      }
    } else {
      processText(address, text, receiveTime);
    }
  }

  /**
   * Order matters. The receive time is stamped before setStateMsg and processStateMsg, and
   * checkConfig runs last, when a new device is already registered.
   */
  private void processState(InetAddress address, State state, long receiveTime) {
    RailDevice device = modelRailway.getRailDevice(address);
    if (device == null) {
      device = createDevice(address, state);
    }
    // From now on processText ignores text messages from this device.
    device.setXmlProtocol(true);
    state.setReceiveTime(receiveTime);
    device.setStateMsg(state);
    device.processStateMsg();
    checkConfig(device);
  }

  /**
   * Creates the device by the type the state reports: a locomotive, a switch box, else an
   * unknown device.
   */
  private RailDevice createDevice(InetAddress address, State state) {
    // The id reported in the state becomes the device id; the type is kept only as its string
    // form, or null.
    QName id = state.getId();
    DeviceType type = state.getType();
    String typeName = (type == null) ? null : type.toString();
    if (DeviceType.isLocomotive(type)) {
      Locomotive loco = new Locomotive(id);
      loco.setAddress(new RailDeviceAddress(address));
      loco.setDeviceType(typeName);
      modelRailway.addLoco(loco);
      return loco;
    } else if (DeviceType.isSwitchBox(type)) {
      SwitchBox switchBox = new SwitchBox(id, address, typeName);
      modelRailway.addSwitchBox(switchBox);
      return switchBox;
    } else {
      UnknownDevice unknownDevice = new UnknownDevice(id, address, typeName);
      modelRailway.addUnknownDevice(unknownDevice);
      return unknownDevice;
    }
  }

  /**
   * A device that sends no XML is an unknown device; it gets the text.
   */
  private void processText(InetAddress address, String text, long receiveTime) {
    RailDevice device = modelRailway.getRailDevice(address);
    if (device == null) {
      // A text sender gets an unknown device with no id and no type, known only by its address.
      device = new UnknownDevice(null, address, null);
      modelRailway.addUnknownDevice((UnknownDevice) device);
    }
    // Text is accepted only from unknown devices that have never sent a State; text from any other
    // device is logged and dropped.
    if ((device instanceof UnknownDevice) && !device.isXmlProtocol()) {
      ((UnknownDevice) device).receivedMsg(text);
      device.setLastMsgReceived(receiveTime);
    } else {
      Logger.debug("Ignored text from " + device.getDisplayName() + ": " + text);
    }
  }

  /**
   * While the device's config is not valid, loads its cfg.xml (at most one load at a time, and not
   * before the retry time set by configLoadError). After a new config it loads the device's
   * trackCfg.xml, if the device serves one.
   */
  private void checkConfig(final RailDevice device) {
    // Cheap checks come first and need no lock: a valid config, or a retry time still in the
    // future, skips the load entirely.
    if (device.isConfigValid() || (System.currentTimeMillis() < device.getNextConfigLoadTime())) {
      return;
    }
    synchronized (loadingDevices) {
      // add returns false while a load for this device is running, so State messages that arrive
      // during the load start no second one.
      if (!loadingDevices.add(device)) {
        return;
      }
    }
    final InetAddress address = device.getAddress().getInetAddress();
    // false, false: cfg.xml is required and loads on a new thread, so the receiver thread never
    // waits on HTTP.
    ConfigLoader.loadConfig(address, CFG_FILE, new ConfigLoaderListener() {
      @Override
      public void finishedLoading(ConfigLoader configLoader, boolean success) {
        try {
          Model config = configLoader.getConfigModel();
          // A parsed file that is not a Cfg is handled like a failed load.
          if (success && (config instanceof Cfg)) {
            device.updateConfig((Cfg) config);
            // trackCfg.xml is optional, so a 404 is silent, and it loads on this loader thread.
            // The finally below therefore runs only after it finishes, and the device stays in
            // loadingDevices through both loads.
            ConfigLoader.loadConfig(address, TRACKCFG_FILE, new ConfigLoaderListener() {
              @Override
              public void finishedLoading(ConfigLoader trackLoader, boolean trackSuccess) {
                Model trackCfg = trackLoader.getConfigModel();
                if (trackSuccess && (trackCfg instanceof TrackCfg)) {
                  modelRailway.processTrackCfg((TrackCfg) trackCfg, device);
                }
              }
            }, true, true);
          } else {
            Logger.warn("Could not load " + CFG_FILE + " of " + device.getDisplayName());
            // Failure is reported to the device, whose getNextConfigLoadTime the first check in
            // checkConfig reads before the next attempt.
            device.configLoadError();
          }
        } finally {
          // Removed in finally, so an exception in the listener cannot leave the device marked as
          // loading, which would block every later load.
          synchronized (loadingDevices) {
            loadingDevices.remove(device);
          }
        }
      }
    }, false, false);
  }

  /**
   * Runs on the receiver thread and covers locomotives, switch boxes and unknown devices.
   */
  private void refreshWlanIcons() {
    for (RailDevice device : modelRailway.locoIter()) {
      device.refreshWlanIcon();
    }
    for (RailDevice device : modelRailway.switchBoxIter()) {
      device.refreshWlanIcon();
    }
    for (RailDevice device : modelRailway.unknownDeviceIter()) {
      device.refreshWlanIcon();
    }
  }

  /**
   * Sends msg as XML to the command port of the device at address.
   */
  public void send(InetAddress address, Model msg) {
    // An IOException while sending is logged and not thrown, so callers get no sign of failure.
    byte[] data = XmlWriter.toBytes(msg);
    try {
      getSendSocket().send(new DatagramPacket(data, data.length, address, devicePort));
    } catch (IOException ex) {
      Logger.error("Error sending message to " + address, ex);
    }
  }

  /**
   * synchronized so that threads sending at once create only one socket; it is bound to any free
   * local port.
   */
  private synchronized DatagramSocket getSendSocket() throws SocketException {
    if (sendSocket == null) {
      sendSocket = new DatagramSocket();
    }
    return sendSocket;
  }

  /**
   * The addresses of this machine's network interfaces that are up, loopback left out.
   */
  public static List<InterfaceAddress> getMyAddressList() {
    // Interfaces that are down, or are loopback, are skipped. An error while enumerating returns
    // what was collected so far, which may be an empty list.
    List<InterfaceAddress> result = new ArrayList<>();
    try {
      Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        NetworkInterface networkInterface = interfaces.nextElement();
        if (networkInterface.isUp() && !networkInterface.isLoopback()) {
          result.addAll(networkInterface.getInterfaceAddresses());
        }
      }
    } catch (SocketException ex) {
      Logger.error("Error reading network interfaces", ex);
    }
    return result;
  }

  /**
   * The SSID of the Wi-Fi this machine is connected to, or null if there is none or the machine
   * cannot tell (asked with "iwgetid -r").
   */
  public static String getMyWifiSSID() {
    try {
      // stderr is merged into stdout, so an error text may be read as the first line; the exit
      // code check below rejects that case.
      Process process = new ProcessBuilder("iwgetid", "-r").redirectErrorStream(true).start();
      String ssid;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        ssid = reader.readLine();
      }
      // A nonzero exit code, missing output or blank output all give null; for example, output "
      // HomeNet " gives "HomeNet".
      if ((process.waitFor() != 0) || (ssid == null) || ssid.trim().isEmpty()) {
        return null;
      }
      return ssid.trim();
    } catch (IOException ex) {
      return null;
    } catch (InterruptedException ex) {
      // Restores the interrupt flag so callers can still see the interruption.
      Thread.currentThread().interrupt();
      return null;
    }
  }
}
