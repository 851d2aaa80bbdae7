package de.elvetor.rail.client;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.guidef.GuiHost;
import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.QName;
import de.elvetor.rail.client.parameterList.EditConfigParameterList;
import de.elvetor.rail.client.uiModels.EditCfgUI;
import de.elvetor.rail.client.uiModels.EditConfigUI;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.Do;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.MsgCfg;
import de.elvetor.rail.model.SetCharCmd;
import de.elvetor.rail.model.SetIntCmd;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The enum config editor (edit_enumcfg) and the message config editor (edit_msgcfg) against a
 * device stand-in: values, steps, rename and upload.
 */
class EditEnumCfgTest {

  /**
   * Static counter for device ids. It is also advanced when CreateConfigTest calls startDevice.
   */
  private static int devices = 0;

  @Test
  void editsValuesAndStepsOfFunctionAndUploadsItRenamed() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-north" );
    GuiHost host = openCfgFromMain( device );
    host.execute( "select fnCfgTable 1" );
    host.execute( "press editFnCfgBtn" );
    // The test keeps this EnumCfg and checks it after later presses, because the editor changes
    // this same instance.
    EnumCfg light = loaded( host, EditConfigUI.ID_PINLIST ).getEnumCfg();
    assertEquals( List.of( "off", "on" ), ids( light ) );

    // The new value is appended as row 3 with id new_2 and is selected.
    assertTrue( host.execute( "press addValCfgBtn" ).contains( "> 3: new_2 | - | -" ) );
    // The question's three buttons add the three kinds of steps, each shown in its module.
    String[] answers = { "yes", "no", "cancel" };
    String[] modules = { "edit_do_module do", "edit_set_module setCharCmd", "edit_setint_module setIntCmd" };
    // Each answer appends one step to the new value, in the order Do, SetCharCmd, SetIntCmd, and
    // shows that step in the details module.
    for (int i = 0; i < answers.length; i++) {
      assertTrue( host.execute( "press addStepBtn" ).contains( "question Befehl hinzufügen" ) );
      assertTrue( host.execute( "answer " + answers[i] ).contains( "module detailsContainer: " + modules[i] ) );
    }
    assertEquals( List.of( Do.class, SetCharCmd.class, SetIntCmd.class ), kinds( light.getValCfgList().get( 2 ) ) );
    // The SetIntCmd step is still selected, so 42 goes to it. Then the first step, the Do, gets
    // pin out5.
    host.execute( "set detailsContainer/value 42" );
    host.execute( "select sequenceTable 1" );
    host.execute( "set detailsContainer/pinID out5" );
    assertTrue( host.execute( "select sequenceTable 3" ).contains( "module detailsContainer: edit_setint_module setIntCmd value=42" ) );
    assertTrue( host.execute( "select sequenceTable 1" ).contains( "module detailsContainer: edit_do_module do pinID=out5" ) );
    host.execute( "select sequenceTable 2" );
    host.execute( "press deleteStepBtn" );
    assertEquals( List.of( Do.class, SetIntCmd.class ), kinds( light.getValCfgList().get( 2 ) ) );

    // new_2 moves up from row 3 to row 2, then off moves down from row 1 to row 2, giving new_2,
    // off, on.
    host.execute( "press upValCfgBtn" );
    host.execute( "select configTable 1" );
    host.execute( "press downValCfgBtn" );
    assertEquals( List.of( "new_2", "off", "on" ), ids( light ) );
    // Deletes off, which is still selected after its move.
    host.execute( "press deleteValCfgBtn" );
    host.execute( "set enumCfg/name Lampe" );
    assertTrue( host.execute( "press saveBtn" ).startsWith( "== Tower Config bearbeiten (edit_cfg)" ) );

    EnumCfg uploaded = uploadedCfg( device ).getFnCfgList().get( 0 );
    assertEquals( "Lampe", uploaded.getId().getName() );
    assertEquals( List.of( "new_2", "on" ), ids( uploaded ) );
    assertEquals( List.of( Do.class, SetIntCmd.class ), kinds( uploaded.getValCfgList().get( 0 ) ) );
    assertEquals( "out5", uploaded.getValCfgList().get( 0 ).doIter().next().getPinID().getName() );

    // edit_cfg loads the saved cfg.xml again, so its delete keeps the rename.
    ClientFixture.waitUntil( "the renamed config in edit_cfg", () -> host.execute( "show" ).contains( "1: Lampe | Lampe | Switch" ) );
    host.execute( "select toCfgTable 1" );
    host.execute( "press deleteToCfgBtn" );
    host.execute( "answer yes" );
    assertEquals( "Lampe", uploadedCfg( device ).getFnCfgList().get( 0 ).getId().getName() );
    assertTrue( uploadedCfg( device ).getToCfgList().isEmpty() );
  }

  @Test
  void createsMissingMessageConfigAndStaysOpenUntilUploaded() throws Exception {
    ClientFixture.Device device = startDevice( "switchbox-station" );
    GuiHost host = new GuiHost();
    host.openDialog( null, null, ControllerBuilder.NAMESPACE.getQName( "edit_msgcfg" ), "Config bearbeiten",
        new EditConfigParameterList( MsgCfg.NAMESPACE.getQName( "IR2" ), device.address(), Cfg.ID_MSGCFG ), null );
    MsgCfg msgCfg = loaded( host, EditConfigUI.ID_PORTLIST ).getMsgCfg();
    // IR2 is not in the station's cfg.xml, so the editor creates it with dist 0 and an interval of
    // 20.
    assertEquals( "IR2", msgCfg.getName() );
    assertEquals( (short) 0, msgCfg.getDist() );
    assertEquals( 20, msgCfg.getMsInterval() );

    // A folder in the place of cfg.xml: the device cannot store the upload. The renamed config
    // stays the edited one.
    File cfgFile = new File( device.folder(), "cfg.xml" );
    assertTrue( cfgFile.delete() && cfgFile.mkdir() );
    host.execute( "set msgCfg/name IR7" );
    String failed = host.execute( "press saveBtn" );
    assertTrue( failed.startsWith( "== Config bearbeiten (edit_msgcfg)" ), failed );
    assertTrue( failed.contains( "message Fehler beim Speichern" ), failed );
    assertTrue( cfgFile.delete() );

    host.execute( "set msgCfg/dist 12" );
    // A successful save closes the dialog, so the host has no dialog open.
    assertTrue( host.execute( "press saveBtn" ).contains( "no dialog open" ) );
    MsgCfg uploaded = uploadedCfg( device ).msgCfgIter().next();
    assertEquals( "IR7", uploaded.getId().getName() );
    assertEquals( (short) 12, uploaded.getDist() );
    assertEquals( 20, uploaded.getMsInterval() );
  }

  /**
   * Starts a sample device under a device id of its own, so that its actions are its own in the
   * main view's turnoutTable.
   */
  static ClientFixture.Device startDevice( String sample ) throws Exception {
    String cfg = Files.readString( new File( "stubs/devices/" + sample + "/cfg.xml" ).toPath() );
    // Only the first id attribute, the device's, is replaced; for example, the second call in this
    // JVM gives SB-Enum2.
    return ClientFixture.startDevice( sample, cfg.replaceFirst( " id=\"[^\"]*\"", " id=\"SB-Enum" + (++devices) + "\"" ) );
  }

  /**
   * Opens edit_cfg as a user does: the device's first action in the main view's turnoutTable,
   * the tower editor, its config editor; waits for the device's cfg.xml.
   */
  static GuiHost openCfgFromMain( ClientFixture.Device device ) throws Exception {
    GuiHost host = ClientFixture.openMainAt( device );
    host.execute( "press editTowerBtn" );
    host.execute( "press editTowerCfgBtn" );
    ClientFixture.waitUntil( "cfg.xml in edit_cfg", () -> ((EditCfgUI) host.current().getModel()).getCfg() != null );
    return host;
  }

  /**
   * Waits until the current config editor has loaded cfg.xml and filled its list from ioCfg.xml.
   */
  static EditConfigUI loaded( GuiHost host, QName list ) throws InterruptedException {
    // Looks up the given list relation on whatever dialog is current at each poll.
    ClientFixture.waitUntil( "cfg.xml and ioCfg.xml in the editor", () -> host.current().getModel().get( list, null ) != null );
    return (EditConfigUI) host.current().getModel();
  }

  static Cfg uploadedCfg( ClientFixture.Device device ) throws Exception {
    return (Cfg) XmlReader.loadData( new File( device.folder(), "cfg.xml" ).getPath() );
  }

  static List<String> ids( EnumCfg enumCfg ) {
    List<String> ids = new ArrayList<>();
    enumCfg.valCfgIter().forEachRemaining( valCfg -> ids.add( valCfg.getId().getName() ) );
    return ids;
  }

  private static List<Class<?>> kinds( Model valCfg ) {
    List<Class<?>> kinds = new ArrayList<>();
    // All children of the value, in order; their classes tell the Do, SetCharCmd and SetIntCmd
    // steps apart.
    valCfg.iterator( null, null ).forEachRemaining( step -> kinds.add( step.getClass() ) );
    return kinds;
  }
}
