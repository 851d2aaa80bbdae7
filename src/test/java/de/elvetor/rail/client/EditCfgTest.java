package de.elvetor.rail.client;

import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.editConfig.EditEnumCfgDelegate;
import de.elvetor.rail.client.editConfig.EditMsgCfgDelegate;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Cfg;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The tower editor and the config editor (edit_cfg) as the program joins them: opened from the
 * main view for a device stand-in, deleting with upload, moving and opening list entries.
 */
class EditCfgTest {

  /** The list kinds of edit_cfg (infix of the table and button IDs), their Cfg relations and ids in cfgLists.xml. */
  private static final String[] KINDS = { "Fn", "To", "Si", "Msg" };
  /**
   * Same order as KINDS. Index 3, Msg, is left out of the move test and opens the message editor
   * instead of the enum editor.
   */
  private static final QName[] RELATIONS = { Cfg.ID_FNCFG, Cfg.ID_TOCFG, Cfg.ID_SICFG, Cfg.ID_MSGCFG };
  private static final String[] FIRST = { "F1", "W1", "S1", "M1" };
  private static final String[] SECOND = { "F2", "W2", "S2", "M2" };

  /**
   * Suffix counter that makes each device id unique, e.g. SB-Listen1, then SB-Listen2.
   */
  private static int devices = 0;

  @Test
  void opensTowerEditorAndDeviceListsFromSelectedTurnout() throws Exception {
    GuiHost host = openCfg( startDevice() );
    String lists = host.execute( "show" );
    // Row 2 of each list shows the second entry. Message rows carry two number columns where the
    // others show a kind.
    for (String row : new String[] { "2: F2 | F2 | Switch", "2: W2 | W2 | Right", "2: S2 | S2 | Sign", "2: M2 | M2 | 5 | 20" }) {
      assertTrue( lists.contains( row ), row );
    }
  }

  @Test
  void deletesEntryOnYesAndUploadsCfg() throws Exception {
    ClientFixture.Device device = startDevice();
    GuiHost host = openCfg( device );
    // Nothing is selected yet, so delete only prints a message.
    assertTrue( host.execute( "press deleteFnCfgBtn" ).contains( "message Nichts ausgewählt" ) );
    host.execute( "select msgCfgTable 1" );
    assertTrue( host.execute( "press deleteMsgCfgBtn" ).contains( "question Wirklich Löschen: Wollen Sie wirklich den Eintrag 'M1' löschen." ) );
    host.execute( "answer no" );
    // Answering no leaves both message entries in the editor's model.
    assertEquals( List.of( "M1", "M2" ), ids( cfgOf( host ), Cfg.ID_MSGCFG ) );

    for (int k = 0; k < KINDS.length; k++) {
      host.execute( "select " + table( k ) + " 1" );
      host.execute( "press delete" + KINDS[k] + "CfgBtn" );
      host.execute( "answer yes" );
      Model uploaded = XmlReader.loadData( new File( device.folder(), "cfg.xml" ).getPath() );
      assertEquals( List.of( SECOND[k] ), ids( uploaded, RELATIONS[k] ), KINDS[k] );
    }
  }

  @Test
  void movesFunctionTurnoutAndSignalWithEndsFixed() throws Exception {
    GuiHost host = openCfg( startDevice() );
    // Starting at the first entry: up at the top does nothing, down swaps, down at the bottom does
    // nothing, and up swaps back. The ends stay fixed.
    String[] presses = { "up", "down", "down", "up" };
    boolean[] swapped = { false, true, true, false };
    // Only the first three kinds; the message list is not moved here.
    for (int k = 0; k < 3; k++) {
      host.execute( "select " + table( k ) + " 1" );
      for (int p = 0; p < presses.length; p++) {
        host.execute( "press " + presses[p] + KINDS[k] + "CfgBtn" );
        List<String> expected = swapped[p] ? List.of( SECOND[k], FIRST[k] ) : List.of( FIRST[k], SECOND[k] );
        assertEquals( expected, ids( cfgOf( host ), RELATIONS[k] ), KINDS[k] + " after " + p );
      }
    }
  }

  @Test
  void editConfigOpensEnumOrMsgEditorForSelectedEntry() throws Exception {
    ClientFixture.Device device = startDevice();
    GuiHost host = openCfg( device );
    for (int k = 0; k < KINDS.length; k++) {
      host.execute( "select " + table( k ) + " 2" );
      host.execute( "press edit" + KINDS[k] + "CfgBtn" );
      DialogController child = host.current();
      // Function, turnout and signal entries open the enum editor; message entries open the
      // message editor.
      assertEquals( (k < 3) ? "edit_enumcfg" : "edit_msgcfg", child.getDialogID().getName() );
      assertEquals( "Config bearbeiten", child.getTitle() );
      EditConfigUI model = (EditConfigUI) child.getModel();
      assertSame( RELATIONS[k], model.getRelationName() );
      assertEquals( SECOND[k], model.getConfigID().getName() );
      // Cast per kind to read the device address that the child dialog's delegate was given.
      InetAddress address = (k < 3) ? ((EditEnumCfgDelegate) child.getDelegate()).getDeviceAddress()
          : ((EditMsgCfgDelegate) child.getDelegate()).getDeviceAddress();
      assertEquals( device.address(), address );
      host.execute( "cancel" );
    }
  }

  @Test
  void failedUploadShowsErrorAndKeepsDialog() throws Exception {
    ClientFixture.Device device = startDevice();
    GuiHost host = openCfg( device );
    // Without its folder the device cannot store the upload and closes the connection unanswered.
    for (File file : device.folder().listFiles()) {
      assertTrue( file.delete() );
    }
    assertTrue( device.folder().delete() );
    host.execute( "select fnCfgTable 1" );
    host.execute( "press deleteFnCfgBtn" );
    // The failed upload keeps edit_cfg open and shows an error message instead of closing it.
    String out = host.execute( "answer yes" );
    assertTrue( out.startsWith( "== Tower Config bearbeiten (edit_cfg)" ), out );
    assertTrue( out.contains( "message Fehler beim Speichern: Die Konfiguration konnte nicht gespeichert werden" ), out );
  }

  @Test
  void operationsOutsideListGroups() throws Exception {
    GuiHost host = new GuiHost();
    // In edit_cfg_plain the buttons sit outside the list groups. Each generic button fails or does
    // nothing, and the function list stays as loaded.
    host.openDialog( null, null, ControllerBuilder.NAMESPACE.getQName( "edit_cfg_plain" ), "Config", new EditCfgParamList( "SB", startDevice().address(), "Tower" ), null );
    waitForCfg( host );
    host.execute( "select fnCfgTable 1" );
    assertTrue( host.execute( "press deleteBtn" ).contains( "message Nichts ausgewählt" ) );
    assertTrue( host.execute( "press upBtn" ).contains( "error: java.lang.IllegalArgumentException: Move Entry does not support" ) );
    assertTrue( host.execute( "press createBtn" ).contains( "Unsupported ControllerGroup in CreateConfig" ) );
    // editBtn leaves the same dialog current.
    assertTrue( host.execute( "press editBtn" ).startsWith( "== Config (edit_cfg_plain)\n" ) );
    assertEquals( List.of( "F1", "F2" ), ids( cfgOf( host ), Cfg.ID_FNCFG ) );
    assertNull( host.current().getBox() );
  }

  /**
   * Starts a device with files/cfgLists.xml as cfg.xml under a device id of its own, so that its
   * action is its own in the railway's turnoutTable.
   */
  private static ClientFixture.Device startDevice() throws Exception {
    try (InputStream in = EditCfgTest.class.getResourceAsStream( "/files/cfgLists.xml" )) {
      String cfg = new String( in.readAllBytes(), StandardCharsets.UTF_8 );
      // Replaces every occurrence of SB-Listen in the file, not just the id attribute.
      return ClientFixture.startDevice( "switchbox-north", cfg.replace( "SB-Listen", "SB-Listen" + (++devices) ) );
    }
  }

  /**
   * Opens edit_cfg from the main view: selects the device's action in turnoutTable, opens the
   * tower editor and its config editor and waits for the device's cfg.xml.
   */
  private static GuiHost openCfg( ClientFixture.Device device ) throws Exception {
    GuiHost host = ClientFixture.openMainAt( device );
    String tower = host.execute( "press editTowerBtn" );
    assertTrue( tower.startsWith( "== Tower bearbeiten (edit_tower)" ), tower );
    assertTrue( tower.contains( "| /" + device.address().getHostAddress() + " |" ), tower );
    assertTrue( host.execute( "press editTowerCfgBtn" ).startsWith( "== Tower Config bearbeiten (edit_cfg)" ) );
    waitForCfg( host );
    return host;
  }

  private static void waitForCfg( GuiHost host ) throws InterruptedException {
    ClientFixture.waitUntil( "cfg.xml in the config editor", () -> cfgOf( host ) != null );
  }

  private static Cfg cfgOf( GuiHost host ) {
    return ((EditCfgUI) host.current().getModel()).getCfg();
  }

  private static String table( int kind ) {
    // For example, kind 3 (Msg) gives msgCfgTable.
    return KINDS[kind].toLowerCase() + "CfgTable";
  }

  private static List<String> ids( Model cfg, QName relation ) {
    List<String> ids = new ArrayList<>();
    // Entries in model order, each by the string form of its key.
    for (Model entry : cfg.iterator( relation, null )) {
      ids.add( entry.key().toString() );
    }
    return ids;
  }
}
