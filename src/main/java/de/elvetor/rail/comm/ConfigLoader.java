/*
 * Fetches one file from a device's HTTP server and turns it into a parsed model, either before
 * returning or on a new thread. loadConfig builds a loader and runs it. run calls fetch, hands the
 * bytes to XmlReader.parse, keeps the result in configModel and then calls the listener, which
 * reads the model back through getConfigModel. The HTTP port is taken from the PiRail singleton
 * when fetch runs.
 */
package de.elvetor.rail.comm;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Loads one configuration file (e.g. "cfg.xml", "ioCfg.xml", "trackCfg.xml") from a device by HTTP,
 * parses it with the registered model factories and tells the listener.
 */
public class ConfigLoader implements Runnable {

  /**
   * Used as both the connect and the read timeout, so an unreachable or silent device ends in an
   * IOException instead of blocking the loading thread.
   */
  private static final int TIMEOUT_MILLIS = 5000;

  private final InetAddress deviceAddress;
  private final String fileName;
  private final ConfigLoaderListener listener;
  private final boolean optional;
  /**
   * Written only by run, and only after a successful parse; it stays null after a failure or when
   * an optional file is not served.
   */
  private Model configModel = null;

  private ConfigLoader(InetAddress deviceAddress, String fileName, ConfigLoaderListener listener, boolean optional) {
    this.deviceAddress = deviceAddress;
    this.fileName = fileName;
    this.listener = listener;
    this.optional = optional;
  }

  /**
   * Loads http://device:httpPort/fileName and calls listener.finishedLoading when done.
   *
   * @param deviceAddress address of the device serving the file
   * @param fileName name of the file on the device
   * @param listener told about the result
   * @param inCallerThread true loads before returning, false loads in a background thread
   * @param optional true if the device need not serve the file: its absence is then not logged
   */
  public static void loadConfig(InetAddress deviceAddress, String fileName, ConfigLoaderListener listener,
                                boolean inCallerThread, boolean optional) {
    ConfigLoader loader = new ConfigLoader(deviceAddress, fileName, listener, optional);
    // With inCallerThread the listener is called on the caller's thread before loadConfig returns;
    // otherwise it is called on a new thread named after the file.
    if (inCallerThread) {
      loader.run();
    } else {
      new Thread(loader, "ConfigLoader " + fileName).start();
    }
  }

  /**
   * The parsed root model (e.g. Cfg, IoCfg, TrackCfg), or null if loading failed.
   */
  public Model getConfigModel() {
    return configModel;
  }

  @Override
  public void run() {
    // Stays false when fetch returns null for a missing optional file, so the listener sees
    // failure and a null model although nothing was logged.
    boolean success = false;
    try {
      byte[] data = fetch();
      if (data != null) {
        configModel = XmlReader.parse(data);
        success = true;
      }
    } catch (IOException ex) {
      Logger.error("Error loading " + fileName + " from " + deviceAddress, ex);
    }
    // Reached both after success and after a logged IOException, and configModel is already set,
    // so the listener can read getConfigModel directly.
    listener.finishedLoading(this, success);
  }

  /**
   * Returns the file's bytes, or null if the file is optional and the device does not serve it.
   */
  private byte[] fetch() throws IOException {
    // Example: with an HTTP port of 8080 and fileName "cfg.xml", the request goes to path
    // "/cfg.xml" on port 8080 of the device's literal IP.
    URL url = new URL("http", deviceAddress.getHostAddress(), PiRail.getInstance().getHttpPort(), "/" + fileName);
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    try {
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      // getResponseCode opens the connection and reads the status, so both timeouts must be set
      // before this call.
      int responseCode = connection.getResponseCode();
      // A 404 is tolerated only for optional files; any other status but 200, including a 404 for
      // a required file, becomes an IOException that run logs.
      if (responseCode == HttpURLConnection.HTTP_NOT_FOUND && optional) {
        return null;
      }
      if (responseCode != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + responseCode + " for " + url);
      }
      try (InputStream in = connection.getInputStream()) {
        return in.readAllBytes();
      }
    } finally {
      // Runs on every path, including the early null return and the thrown status error.
      connection.disconnect();
    }
  }
}
