/*
 * Singleton that wires the client together. Its constructor registers the three model factories
 * with XmlReader, reads the port settings and creates the railway model and both transports, but
 * start must be called afterwards to open the UDP receiver. Commands go out through sendSetCommand
 * and sendRangeCommand. These pick a path by the target's device: device-less actions are handled
 * locally and run their script, Z21 devices go through the Z21 driver, and all others get a Cmd
 * datagram through PiRailComm, after which the device records the command it was sent.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.railway.CommType;
import de.elvetor.rail.railway.ModelRailway;
import de.elvetor.rail.railway.RailAction;
import de.elvetor.rail.railway.RailDevice;
import de.elvetor.rail.railway.RailDeviceAddress;
import de.elvetor.rail.railway.RailRange;
import de.elvetor.rail.railway.RailwayFactory;
import de.elvetor.rail.track.PiRailTrackFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.Properties;

/**
 * Core of the client: owns the one ModelRailway, the network settings and the device
 * connections, and sends commands to the devices.
 */
public class PiRail {

  /** Class path resource holding the network settings. */
  public static final String SETTINGS_RESOURCE = "/pirail.properties";
  /** UDP port the client receives device messages on. */
  public static final String CLIENT_PORT = "pirail.clientPort";
  /** UDP port the devices receive commands on. */
  public static final String DEVICE_PORT = "pirail.devicePort";
  /** HTTP port the devices serve their files on. */
  public static final String HTTP_PORT = "pirail.httpPort";

  /**
   * Guarded by the synchronized getInstance. If the constructor throws, for example over missing
   * settings, instance stays null and the next call tries again.
   */
  private static PiRail instance = null;

  private final int clientPort;
  private final int devicePort;
  private final int httpPort;
  private final ModelRailway modelRailway;
  private final PiRailComm piRailComm;
  private final PiRailCommZ21 piRailCommZ21;

  /**
   * Created on first use: registers the model factories and reads the settings. The network is
   * not touched before start.
   */
  public static synchronized PiRail getInstance() {
    if (instance == null) {
      instance = new PiRail();
    }
    return instance;
  }

  private PiRail() {
    // Registered first, so that every later XmlReader.parse of device messages or loaded files has
    // these factories available.
    XmlReader.registerFactory(new PiRailFactory());
    XmlReader.registerFactory(new RailwayFactory());
    XmlReader.registerFactory(new PiRailTrackFactory());
    Properties settings = loadSettings();
    clientPort = getPort(settings, CLIENT_PORT);
    devicePort = getPort(settings, DEVICE_PORT);
    httpPort = getPort(settings, HTTP_PORT);
    modelRailway = new ModelRailway();
    // Only stores the ports; the receive socket is opened later by PiRailComm.start.
    piRailComm = new PiRailComm(modelRailway, clientPort, devicePort);
    piRailCommZ21 = new PiRailCommZ21();
  }

  /**
   * Reads SETTINGS_RESOURCE; a system property of the same name overrides each entry.
   */
  public static Properties loadSettings() {
    Properties settings = new Properties();
    try (InputStream in = PiRail.class.getResourceAsStream(SETTINGS_RESOURCE)) {
      // A missing resource and an unreadable one both end in IllegalStateException, so the client
      // cannot be created without the file.
      if (in == null) {
        throw new IllegalStateException("Missing settings " + SETTINGS_RESOURCE);
      }
      settings.load(in);
    } catch (IOException ex) {
      throw new IllegalStateException("Cannot read settings " + SETTINGS_RESOURCE, ex);
    }
    // Only keys already present in the file can be overridden. For example, -Dpirail.httpPort=8080
    // replaces the file's value only if the file defines pirail.httpPort.
    for (String name : settings.stringPropertyNames()) {
      String value = System.getProperty(name);
      if (value != null) {
        settings.setProperty(name, value);
      }
    }
    return settings;
  }

  /**
   * Throws IllegalStateException if the key is absent and NumberFormatException for text that is
   * not a number; surrounding whitespace is ignored, so " 8080 " gives 8080.
   */
  public static int getPort(Properties settings, String name) {
    String value = settings.getProperty(name);
    if (value == null) {
      throw new IllegalStateException("Missing setting " + name);
    }
    return Integer.parseInt(value.trim());
  }

  /**
   * Starts receiving device messages on the client port and reads the machine's own addresses.
   */
  public void start() throws SocketException {
    // If the client port is already bound, this throws SocketException and ipUpdated is never
    // reached.
    piRailComm.start();
    modelRailway.ipUpdated();
  }

  public ModelRailway getModelRailway() {
    return modelRailway;
  }

  public PiRailComm getPiRailComm() {
    return piRailComm;
  }

  public PiRailCommZ21 getPiRailCommZ21() {
    return piRailCommZ21;
  }

  public int getClientPort() {
    return clientPort;
  }

  public int getDevicePort() {
    return devicePort;
  }

  public int getHttpPort() {
    return httpPort;
  }

  /**
   * Sets the action on its device to value (a char, or 0 for none) and intValue. Z21 devices get
   * it through the Z21 driver, all others as a Cmd message. An action without device (e.g. a path
   * or job of a trackCfg) is run here: it takes the value as its state and its script for the
   * value runs.
   *
   * @param lockID id of the one who sets the action for a lock, may be null; it is traced and
   *               passed on to the script
   */
  public void sendSetCommand(RailAction railAction, char value, int intValue, QName lockID) {
    // The zero char means no value. For example, 'T' becomes "T", and 0 becomes null, which the
    // log prints as ''.
    String valueStr = (value == 0) ? null : String.valueOf(value);
    RailDevice device = railAction.getRailDevice();
    // A device-less action is never sent anywhere. The state is applied here with the current
    // time, then a ScriptRunner, which starts its own thread, runs the script for value at stack
    // depth 0.
    if (device == null) {
      ActionState actionState = new ActionState(railAction.getId());
      actionState.setCur(valueStr);
      actionState.setCurI(intValue);
      railAction.processState(actionState, System.currentTimeMillis());
      new ScriptRunner(railAction, value, 0, lockID);
      return;
    }
    ActionLogger.log(0, "Send " + railAction.getId() + " = '" + ((valueStr == null) ? "" : valueStr) + "' (" + intValue + ") lock=" + lockID + " to " + device.getDisplayName());
    if (device.getCommType() == CommType.Z21) {
      // The Z21 path passes only the char value; intValue is not used there.
      piRailCommZ21.sendSetCommand(railAction, value);
    } else {
      send(device, new SetCmd(railAction.getId(), valueStr, intValue));
    }
  }

  /**
   * Sets the range action (e.g. a servo) on its device to value.
   */
  public void sendRangeCommand(RailRange railRange, int value) {
    RailDevice device = railRange.getRailDevice();
    if (device == null) {
      Logger.warn("Cannot send command to range without device, id=" + railRange.getId());
      return;
    }
    ActionLogger.log(0, "Send " + railRange.getId() + " = " + value + " to " + device.getDisplayName());
    // A range goes out with a null string value and only the integer.
    send(device, new SetCmd(railRange.getId(), null, value));
  }

  /**
   * A device without an address is only warned about. Otherwise the Cmd is recorded with
   * setCmdSent after PiRailComm.send returns; send logs I/O errors itself, so the Cmd is recorded
   * even when sending failed.
   */
  private void send(RailDevice device, SetCmd setCmd) {
    RailDeviceAddress address = device.getAddress();
    if (address == null) {
      Logger.warn("Cannot send command, device has no address: " + device.getDisplayName());
      return;
    }
    Cmd cmd = new Cmd();
    cmd.addSet(setCmd);
    piRailComm.send(address.getInetAddress(), cmd);
    device.setCmdSent(cmd);
  }
}
