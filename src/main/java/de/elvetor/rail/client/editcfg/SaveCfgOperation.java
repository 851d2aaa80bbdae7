/*
 * Base for dialog operations that store an edited Cfg. Subclasses call uploadCfg, which serialises
 * the Cfg and PUTs it to the device's HTTP port at /cfg.xml. It reports success as a boolean and
 * shows any I/O failure to the user instead of throwing it.
 */
package de.elvetor.rail.client.editcfg;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.GuiDelegateOperation;
import de.elvetor.log.Logger;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.Cfg;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Operation that can send a changed configuration back to its device.
 */
public abstract class SaveCfgOperation<D> extends GuiDelegateOperation<D> {

  /**
   * Applied to both connecting and reading the response, so an unreachable device fails after
   * about five seconds for each.
   */
  private static final int TIMEOUT_MILLIS = 5000;

  /**
   * Writes the Cfg as XML and sends it to the device as its cfg.xml by HTTP PUT. A failure is shown
   * in the dialog.
   *
   * @return true if the device took the config
   */
  protected boolean uploadCfg( InetAddress deviceAddress, Cfg cfg, DialogController dlgCtrl ) {
    try {
      byte[] data = XmlWriter.toBytes( cfg );
      // Built from the numeric host address and the port PiRail reports, so no name lookup is
      // involved.
      URL url = new URL( "http", deviceAddress.getHostAddress(), PiRail.getInstance().getHttpPort(), "/cfg.xml" );
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      try {
        connection.setConnectTimeout( TIMEOUT_MILLIS );
        connection.setReadTimeout( TIMEOUT_MILLIS );
        connection.setRequestMethod( "PUT" );
        connection.setRequestProperty( "Content-Type", "text/xml; charset=UTF-8" );
        connection.setDoOutput( true );
        // Closing the stream ends the request body before the response code is read.
        try (OutputStream out = connection.getOutputStream()) {
          out.write( data );
        }
        int responseCode = connection.getResponseCode();
        // Any status outside 200 to 299, such as 404 or 500, becomes an IOException, so it takes
        // the same path as a network error.
        if ((responseCode < 200) || (responseCode > 299)) {
          throw new IOException( "HTTP " + responseCode + " for " + url );
        }
      }
      finally {
        // Runs on success and on failure, including the status check's exception.
        connection.disconnect();
      }
      Logger.info( "Uploaded cfg.xml to " + deviceAddress );
      return true;
    }
    catch (IOException ex) {
      // Only IOException is caught; other exceptions reach the caller without a message in the
      // dialog.
      Logger.error( "Error uploading cfg.xml to " + deviceAddress, ex );
      dlgCtrl.showMessage( "Fehler beim Speichern", "Die Konfiguration konnte nicht gespeichert werden: " + ex.getMessage() );
      return false;
    }
  }
}
