/*
 * Starts the shared PiRail, opens the "main" view titled "Modellbahn" on its ModelRailway, and
 * then hands the console to the GUI host for input and output.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.rail.comm.PiRail;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the client: reads the settings, listens for the devices' messages and shows the main
 * view (the railway's devices and the switch boxes' actions) on the console until quit.
 */
public class RailClient {

  public static void main(String[] args) throws Exception {
    PiRail piRail = PiRail.getInstance();
    piRail.start();
    GuiHost host = new GuiHost();
    host.open("main", "Modellbahn", piRail.getModelRailway());
    // Input is decoded as UTF-8 whatever the platform's default charset is; main returns only when
    // run does.
    host.run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out);
  }
}
