/*
 * Three independent callbacks with no return value; the interface fixes no order among them and
 * holds no state.
 */
package de.elvetor.rail.railway;

import de.elvetor.rail.comm.WifiState;
import de.elvetor.rail.model.Csv;
import de.elvetor.rail.model.State;

/**
 * Listener of one RailDevice: told of its Wi-Fi state, of each state message and of each csv line
 * of its data messages.
 */
public interface DataListener {

  void processWifiState( WifiState wifiState );

  void processState( State state );

  void processData( Csv csv );
}
