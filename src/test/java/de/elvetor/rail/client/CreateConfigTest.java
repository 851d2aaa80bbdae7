package de.elvetor.rail.client;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.rail.client.editcfg.EditCfgParamList;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.railway.RailwayFactory;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.util.List;

import static de.elvetor.rail.client.EditEnumCfgTest.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A new config from a catalog product: file chooser, create_config, then the enum editor with the
 * product's config added to the device's Cfg under a free id.
 */
class CreateConfigTest {

  /**
   * Path relative to the working directory, read by the file chooser and passed to the enum
   * editor.
   */
  private static final String CATALOG = "src/main/resources/catalog.xml";

  @Test
  void createsSignalFromCatalogAndUploadsIt() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-north" );
    GuiHost host = openCfgFromMain( device );
    assertTrue( host.execute( "press createSiCfgBtn" ).contains( "file Katalog auswählen" ) );
    // Row 2 of the product table is the light signal product that the next select picks.
    assertTrue( host.execute( "file " + CATALOG ).contains( "2: lightSignal | Lichtsignal | Signal" ) );
    host.execute( "select productTable 2" );
    host.execute( "set id S1" );
    host.execute( "ok" );
    EditConfigUI ui = loaded( host, EditConfigUI.ID_PINLIST );
    assertSame( Cfg.ID_SICFG, ui.getRelationName() );
    // The sample already has a signal S1, so the typed id S1 comes back as S1_1.
    assertEquals( "S1_1", ui.getConfigID().getName() );
    assertEquals( List.of( "halt", "free" ), ids( ui.getEnumCfg() ) );

    assertTrue( host.execute( "press saveBtn" ).startsWith( "== Tower Config bearbeiten (edit_cfg)" ) );
    List<EnumCfg> signals = uploadedCfg( device ).getSiCfgList();
    // The sample has one signal (the next test counts it plus five saves as 6), so the new signal
    // sits at index 1.
    assertEquals( "S1_1", signals.get( 1 ).getId().getName() );
    assertEquals( List.of( "halt", "free" ), ids( signals.get( 1 ) ) );
    // CreateConfig hands the enum editor's OK on to edit_cfg, which loads the saved cfg.xml again.
    ClientFixture.waitUntil( "the new signal in edit_cfg", () -> host.execute( "show" ).contains( "2: S1_1 | - | Sign" ) );
  }

  @Test
  void freeIdIsCheckedAcrossFunctionSignalAndTurnoutConfigs() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-north" );
    // Each config is saved, so the last "S1" finds S1 and S1_1 taken.
    String[][] typedAndGiven = { { "Licht", "Licht_1" }, { "W1", "W1_1" }, { "S1", "S1_1" }, { "sig", "sig" }, { "S1", "S1_2" } };
    for (String[] names : typedAndGiven) {
      // Each loop step opens edit_enumcfg directly in a fresh host, without the chooser.
      GuiHost host = openEnumCfg( device.address(), names[0], "lightSignal", CATALOG );
      assertEquals( names[1], loaded( host, EditConfigUI.ID_PINLIST ).getConfigID().getName() );
      host.execute( "press saveBtn" );
    }
    // The sample's one signal plus the five saved configs; all five used the lightSignal product.
    assertEquals( 6, uploadedCfg( device ).getSiCfgList().size() );
  }

  @Test
  void chooserAndCreateDialogOpenTheNextStepOnlyOnOk() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-north" );
    GuiHost host = openCfgFromMain( device );
    host.execute( "press createToCfgBtn" );
    assertTrue( host.execute( "answer cancel" ).startsWith( "== Tower Config bearbeiten (edit_cfg)" ) );
    host.execute( "press createToCfgBtn" );
    assertTrue( host.execute( "file " + CATALOG ).startsWith( "== Config erstellen (create_config)" ) );
    // Cancel before a product is selected or an id is typed.
    assertTrue( host.execute( "cancel" ).startsWith( "== Tower Config bearbeiten (edit_cfg)" ) );
    assertNull( host.current().getBox() );
  }

  @Test
  void unknownRelationAndMissingAddressShowTheirMessages() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-north" );
    // The test catalog's sender product names the relation msgCfg, which the editor reports as
    // unknown once it has loaded.
    GuiHost host = openEnumCfg( device.address(), "ir", "sender", "src/test/resources/files/catalogUnknownRelation.xml" );
    loaded( host, EditConfigUI.ID_PINLIST );
    assertTrue( host.execute( "show" ).contains( "message Fehler beim Anlegen: Could not Create Config: unknown relationName=msgCfg" ) );

    GuiHost noAddress = new GuiHost();
    // With a null tower address in the parameter list, a create button reports the missing address
    // and leaves no message box open.
    noAddress.openDialog( null, null, ControllerBuilder.NAMESPACE.getQName( "edit_cfg" ), "Config", new EditCfgParamList( "SB-Nord", null, "Tower" ), null );
    assertTrue( noAddress.execute( "press createFnCfgBtn" ).contains( "Could not create Config: Missing TowerIp Address" ) );
    assertNull( noAddress.current().getBox() );
  }

  /**
   * Opens edit_enumcfg as CreateConfig does for a typed name and a catalog's product.
   */
  private static GuiHost openEnumCfg( InetAddress address, String typedName, String product, String catalog ) throws Exception {
    GuiHost host = new GuiHost();
    host.openDialog( null, null, ControllerBuilder.NAMESPACE.getQName( "edit_enumcfg" ), "Config bearbeiten",
        new EditConfigParameterList( EnumCfg.NAMESPACE.getQName( typedName ), address, RailwayFactory.NAMESPACE.getQName( product ), catalog ), null );
    return host;
  }
}
