/*
 * Drives the client end to end: ClientFixture starts a device and opens the main view, whose
 * "show" text must list the device row and its turnout W1. A set command is then sent through the
 * railway's own W1 action. The view's state and icon change only after the device reports the new
 * value, so the test waits for that before checking the icon.
 */
package de.elvetor.rail.client;

import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.rail.comm.PiRail;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.railway.RailAction;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The client as RailClient starts it, with a switch box stand-in on loopback: the device and its
 * actions show in the main view, and a set command sent through PiRail comes back in the device's
 * state.
 */
class RailClientTest {

  @Test
  void showsDeviceAndTurnoutFollowsSetCommand() throws Exception {
    ClientFixture.Device device = ClientFixture.startDevice( "switchbox-north" );
    GuiHost host = ClientFixture.openMain();
    String shown = host.execute( "show" );
    assertTrue( shown.contains( "SB-Nord | SwitchBox | " + device.address() ), shown );
    assertTrue( shown.contains( "W1 | 0 | -" ), shown );
    assertTrue( shown.contains( "W1 | icons/actions/Left/Left_straight_active.png" ), shown );

    RailAction turnout = PiRail.getInstance().getModelRailway().getRailAction( device.railDevice().getId(), PiRailFactory.NAMESPACE.getQName( "W1" ) );
    turnout.setValue( '1', 1, null );
    ClientFixture.waitUntil( "W1 reported as left", () -> host.execute( "show" ).contains( "W1 | 1 | 1" ) );
    shown = host.execute( "show" );
    assertTrue( shown.contains( "W1 | icons/actions/Left/Left_left_active.png" ), shown );
  }
}
