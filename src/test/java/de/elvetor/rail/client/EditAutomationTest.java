package de.elvetor.rail.client;

import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.gui.guidef.StringTable;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.rail.client.uiModels.EditTrackUI;
import de.elvetor.rail.model.PiRailFactory;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The editors the tower editor opens for a switch box's other files, as the program joins them:
 * the automation editor (edit_automation) and the views of ioCfg.xml, netCfg.xml and trackCfg.xml.
 */
class EditAutomationTest {

  /**
   * The one event row the station sample shows in enEventTable, columns separated by " | ".
   */
  private static final String EVENT = "Einfahrt bei Ankunft | R1 | SB-Nord | IR1";

  private static int devices = 0;

  @Test
  void automationEditorShowsEventsAndRailwayIds() throws Exception {
    // North runs too, so that its device id shows up among the source ids in the station's editor.
    ClientFixture.Device north = startDevice( "switchbox-north", "SB-Nord" );
    ClientFixture.Device station = startDevice( "switchbox-station", "SB-Bahnhof" );
    String out = openAutomation( station ).execute( "show" );
    assertTrue( out.startsWith( "== Automatisierung bearbeiten (edit_automation)\nmodel editTrackUI deviceName=SB-Bahnhof" ), out );
    assertEquals( List.of( EVENT ), rows( out, "enEventTable" ) );
    assertTrue( rows( out, "evIDList" ).contains( "R1" ), out );
    assertTrue( rows( out, "evSrcIDList" ).contains( station.railDevice().getId().getName() ), out );
    assertTrue( rows( out, "evSrcIDList" ).contains( north.railDevice().getId().getName() ), out );
    assertTrue( rows( out, "evFromIDList" ).contains( "IR1" ), out );
  }

  @Test
  void addsEventByNameAndCommandsOfSelectedEventAndRemovesThem() throws Exception {
    GuiHost host = openAutomation( startDevice( "switchbox-station", "SB-Bahnhof" ) );
    assertTrue( host.execute( "press addOnEventBtn" ).contains( "input Neues Ereignis: Ereignis-Name [yes] Anlegen [cancel] Abbruch" ) );
    // The new event is appended after the existing one, with its empty columns shown as "-".
    assertEquals( List.of( EVENT, "Ausfahrt | - | - | -" ), rows( host.execute( "input Ausfahrt" ), "enEventTable" ) );
    host.execute( "select enEventTable 1" );
    // With the first event selected, addEntryBtn appends an empty command row after that event's
    // existing one.
    assertEquals( List.of( "Einfahrt | 1", "- | -" ), rows( host.execute( "press addEntryBtn" ), "cmdTable" ) );
    host.execute( "select cmdTable 1" );
    assertEquals( List.of( "- | -" ), rows( host.execute( "press removeEntryBtn" ), "cmdTable" ) );
    // Removes the selected first event. The command table is then empty, since no event is
    // selected afterwards.
    String out = host.execute( "press removeOnEventBtn" );
    assertEquals( List.of( "Ausfahrt | - | - | -" ), rows( out, "enEventTable" ) );
    assertEquals( List.of(), rows( out, "cmdTable" ) );
  }

  @Test
  void emptyNameAbbruchAndNothingSelectedChangeNothing() throws Exception {
    GuiHost host = openAutomation( startDevice( "switchbox-station", "SB-Bahnhof" ) );
    // The track config is compared as serialized XML before and after, so any change made by the
    // steps below fails the test.
    String before = XmlWriter.toXml( ui( host ).getTrackCfg() );
    host.execute( "press addOnEventBtn" );
    // An empty name and a cancelled question must both leave the event list as it was.
    host.execute( "input" );
    host.execute( "press addOnEventBtn" );
    host.execute( "answer cancel" );
    // These buttons are pressed first with nothing selected, then with an event but no command
    // selected; none may print an error.
    for (String command : new String[] { "press addEntryBtn", "press removeEntryBtn", "press removeOnEventBtn",
        "select enEventTable 1", "press removeEntryBtn" }) {
      String out = host.execute( command );
      assertFalse( out.contains( "error" ), out );
    }
    assertEquals( before, XmlWriter.toXml( ui( host ).getTrackCfg() ) );
  }

  @Test
  void towerEditorShowsIoNetRailroadAndPanelOfDevice() throws Exception {
    GuiHost host = openTower( startDevice( "switchbox-station", "SB-Bahnhof" ) );
    String out = host.execute( "press editTowerIoCfgBtn" );
    assertTrue( out.startsWith( "== Tower I/O-Config bearbeiten (edit_iocfg)\nmodel ioCfg\n" ), out );
    // Item rows of the station's ioCfg.xml; selecting the first item lists its two output pins.
    assertEquals( List.of( "W2", "S2", "Schranke" ), rows( out, "itemConnTable" ) );
    assertEquals( List.of( "out1 | Switch", "out2 | Switch" ), rows( host.execute( "select itemConnTable 1" ), "outPinTable" ) );
    host.execute( "cancel" );

    out = host.execute( "press editTowerNetCfgBtn" );
    assertTrue( out.startsWith( "== Tower Wifi-Config bearbeiten (edit_wificfg)\nmodel netCfg\n" ), out );
    assertEquals( List.of( "Modellbahn | 6 | -75 | STA", "Bahnhof-AP | 11 | - | AP" ), rows( out, "wifiCfgTable" ) );
    host.execute( "cancel" );

    out = host.execute( "press editRailroadBtn" );
    assertTrue( out.startsWith( "== Modellbahn bearbeiten (edit_railroad)\nmodel trackCfg id=SB-Bahnhof version=2\ngroup railroadCfg: railroadCfg name=Anlage\n" ), out );
    assertEquals( List.of( "Bahnhof | 0 | 0 | 0" ), rows( out, "sectionTable" ) );
    assertEquals( List.of( "Bahnhof | 0 | 0" ), rows( host.execute( "select sectionTable 1" ), "panelRefTable" ) );
    host.execute( "cancel" );

    out = host.execute( "press editSwitchGridBtn" );
    assertTrue( out.startsWith( "== Gleisplan bearbeiten (edit_switchgrid)\n" ), out );
    assertTrue( out.contains( "group panelCfg: panelCfg id=Bahnhof panelRowCount=2 panelColCount=13\n" ), out );
    // One string per panel row, each 13 characters long to match panelColCount=13.
    assertEquals( List.of( "----p---O----", "--t--O--c-8--" ), rows( out, "panelRowTable" ) );
  }

  @Test
  void fileTheDeviceDoesNotServeLeavesViewEmpty() throws Exception {
    // For the north sample the wifi and panel views print model "-", while the automation editor
    // still accepts a new event without an error.
    GuiHost host = openTower( startDevice( "switchbox-north", "SB-Nord" ) );
    String out = host.execute( "press editTowerNetCfgBtn" );
    assertTrue( out.startsWith( "== Tower Wifi-Config bearbeiten (edit_wificfg)\nmodel -\ntable wifiCfgTable: ssid | ch | minDB | mode\n" ), out );
    host.execute( "cancel" );
    assertTrue( host.execute( "press editSwitchGridBtn" ).contains( "model -\ngroup panelCfg: -\n" ) );
    host.execute( "cancel" );
    host.execute( "press editAutomationBtn" );
    host.execute( "press addOnEventBtn" );
    out = host.execute( "input Ausfahrt" );
    assertFalse( out.contains( "error" ), out );
  }

  /**
   * Starts a stand-in of the sample device under an id of its own, so that the actions in the
   * railway's turnoutTable are its own.
   */
  private static ClientFixture.Device startDevice( String sample, String id ) throws Exception {
    String cfg = Files.readString( Path.of( "stubs/devices", sample, "cfg.xml" ) );
    // Only the exact id attribute is replaced; for example, id="SB-Nord" becomes id="SB-Nord-3"
    // for the third device. If cfg.xml spells it differently, the sample's id stays.
    return ClientFixture.startDevice( sample, cfg.replace( "id=\"" + id + "\"", "id=\"" + id + "-" + (++devices) + "\"" ) );
  }

  /**
   * Opens the tower editor from the main view for the switch box of the device stand-in.
   */
  private static GuiHost openTower( ClientFixture.Device device ) throws Exception {
    GuiHost host = ClientFixture.openMainAt( device );
    assertTrue( host.execute( "press editTowerBtn" ).startsWith( "== Tower bearbeiten (edit_tower)" ) );
    return host;
  }

  /**
   * Opens the automation editor from the tower editor and waits until it has the device's
   * trackCfg.xml and the railway's IDs.
   */
  private static GuiHost openAutomation( ClientFixture.Device device ) throws Exception {
    GuiHost host = openTower( device );
    host.execute( "press editAutomationBtn" );
    // IR1 in the sender list shows that trackCfg.xml and the railway IDs have arrived. Presses
    // made before that would act on an editor without its data.
    ClientFixture.waitUntil( "trackCfg.xml in the automation editor", () -> {
      StringTable senders = ui( host ).getEvFromIDList();
      return (senders != null) && (senders.getStringEntry( PiRailFactory.NAMESPACE.getQName( "IR1" ) ) != null);
    } );
    return host;
  }

  private static EditTrackUI ui( GuiHost host ) {
    return (EditTrackUI) host.current().getModel();
  }

  /**
   * @return the rows the printed dialog shows in the table or list, without number and mark
   */
  private static List<String> rows( String out, String id ) {
    List<String> rows = new ArrayList<>();
    boolean inTable = false;
    for (String line : out.split( "\n" )) {
      String text = line.trim();
      // Inside a table, a row reads "N: text", with "> " in front of the selected one; for
      // example, "> 1: W2" yields "W2".
      if (inTable && text.matches( "(> )?\\d+: .*" )) {
        rows.add( text.replaceFirst( "(> )?\\d+: ", "" ) );
      }
      else {
        // Any other line ends the current table and may start the wanted one; the header line
        // itself is never taken as a row.
        inTable = text.matches( "(table|list) " + id + ": .*" );
      }
    }
    return rows;
  }
}
