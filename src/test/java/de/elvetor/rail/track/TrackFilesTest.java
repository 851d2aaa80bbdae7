/*
 * Checks the track model in two ways: round trips of trackCfg.xml and depot.xml, and the panel
 * row, column and name rules. Each round-trip test loops over the models loadAndReload returns and
 * runs the same assertions on every one, so a field lost when writing fails just like one lost
 * when reading. The factories must be registered before any file is loaded, which
 * registerFactories does once for the class. The panel tests load trackCfg.xml once and change
 * only that copy.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.qnames.Namespace;
import de.elvetor.rail.model.Cfg;
import de.elvetor.rail.model.DeviceFilesTest;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.PiRailFactory;
import de.elvetor.rail.model.SetCmd;
import de.elvetor.rail.model.TrackMsg;
import de.elvetor.rail.model.TriggerAction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;

import static de.elvetor.rail.model.DeviceFilesTest.loadAndReload;
import static org.junit.jupiter.api.Assertions.*;

/**
 * A trackCfg.xml and a depot file load into the track classes and write back to XML that loads
 * equal; the panel rules.
 */
class TrackFilesTest {

  /**
   * P holds device, action, wagon and event ids, and T holds track ids such as the panel,
   * timetable and depot name. Ids from either are compared by identity with assertSame.
   */
  static final Namespace P = PiRailFactory.NAMESPACE;
  static final Namespace T = PiRailTrackFactory.NAMESPACE;

  @BeforeAll
  static void registerFactories() {
    // Every load in this class, including those inside loadAndReload, relies on the factories
    // registered here.
    DeviceFilesTest.registerFactories();
  }

  @Test
  void trackCfgLoadsAndWritesBack() throws IOException {
    for (Model model : loadAndReload( "trackCfg.xml" )) {
      TrackCfg trackCfg = (TrackCfg) model;
      assertSame( P.getQName( "box1" ), trackCfg.getId() );
      assertEquals( 2, trackCfg.getVersion() );
      assertSame( T.getQName( "main" ), trackCfg.getPanelCfg().getId() );
      assertSame( trackCfg, trackCfg.getPanelCfg().getTrackCfg() );

      RailroadCfg railroad = trackCfg.getRailroadCfg();
      SectionCfg section = railroad.sectionCfgIter().next();
      assertEquals( "S1", section.getName() );
      // The panel reference is looked up by the panel id main; its Y value is 4.
      assertEquals( 4, section.get( SectionCfg.ID_PANELREF, T.getQName( "main" ) ).get( PanelRef.ID_Y ) );
      MeasureCfg measure = (MeasureCfg) railroad.iterator( RailroadCfg.ID_MEASURECFG, null ).next();
      // getEndMsgIndex gives a char, so it is compared with '7', not with the number 7.
      assertEquals( '7', measure.getEndMsgIndex() );
      // The block config B1 is an EnumAction whose type is Switch.
      assertEquals( FunctionType.Switch, ((EnumAction) railroad.get( RailroadCfg.ID_BLOCKCFG, P.getQName( "B1" ) )).getType() );

      Cfg actionCfg = trackCfg.getActionCfg();
      assertSame( P.getQName( "paths" ), actionCfg.getId() );
      assertEquals( FunctionType.Job, actionCfg.funcIter().next().getType() );
      assertSame( TriggerAction.ON_DEVICE_ANY, actionCfg.triggerIter().next().getOnDevice() );

      Timetable day = trackCfg.timetableIter().next();
      assertSame( T.getQName( "day" ), day.getId() );
      ModelIterator<Schedule> schedules = day.scheduleIter();
      Schedule first = schedules.next();
      assertEquals( "07:00", first.getDeparture() );
      // The first schedule names the job by the same QName instance as the first function of the
      // action config.
      assertSame( actionCfg.funcIter().next().getId(), first.getJobID() );
      assertEquals( '1', first.getJobValueChar() );
      // The second schedule's job value is the char with code 0, not '0', since the int 0 is
      // compared with the widened char.
      assertEquals( 0, schedules.next().getJobValueChar() );

      Cfg loco = trackCfg.digitalIter().next();
      assertSame( P.getQName( "loco3" ), loco.getId() );
      assertEquals( 1, loco.getMotors().size() );
      assertEquals( 1, loco.getFuncList().size() );
      TrackMsg balise = trackCfg.trackMsgIter().next();
      assertSame( P.getQName( "ab1" ), balise.getId() );

      // getAutoCfg with null gives the auto config whose id is box1, the same id as the TrackCfg.
      AutoCfg autoCfg = trackCfg.getAutoCfg( null );
      assertSame( P.getQName( "box1" ), autoCfg.getId() );
      OnEvent onEvent = autoCfg.onEventIter().next();
      assertEquals( "arrive", onEvent.getName() );
      assertSame( P.getQName( "ev1" ), onEvent.getEvID() );
      assertSame( balise.getId(), onEvent.getFromID() );
      // The first set command of the first command of the arrive event targets f1.
      SetCmd set = onEvent.cmdIter().next().setIter().next();
      assertSame( P.getQName( "f1" ), set.getId() );
    }
  }

  @Test
  void depotLoadsAndWritesBack() throws IOException {
    for (Model model : loadAndReload( "depot.xml" )) {
      Depot depot = (Depot) model;
      assertSame( T.getQName( "yard" ), depot.getName() );
      WagonCfg tank = depot.getWagonCfg( P.getQName( "w1" ) );
      assertEquals( "Kesselwagen", tank.getName() );
      // The icon is held as a QName in the namespace de.elvetor.gui, with the image path as its
      // local name.
      assertSame( Namespace.getInstance( "de.elvetor.gui" ).getQName( "icons/wagons/tank.png" ), tank.getIcon() );
      assertEquals( 120, tank.getLen() );
      assertEquals( 30, tank.getTagPos() );
      WagonCfg flat = depot.getWagonCfg( P.getQName( "w2" ) );
      assertEquals( 90, flat.getLen() );
      // getTagPos gives an object that is null when the wagon has no tag position; w1 has 30 and
      // w2 has none.
      assertNull( flat.getTagPos() );
    }
  }

  @Test
  void panelCountsRowsAndLongestRow() throws IOException {
    // Loaded once without reload, so the addPanelRow below changes only this panel.
    PanelCfg panel = ((TrackCfg) DeviceFilesTest.load( "trackCfg.xml" )).getPanelCfg();
    assertEquals( 2, panel.get( PanelCfg.ID_PANEL_ROW_COUNT ) );
    // The column count is the length of the longest row: 5 before the new row, then 7 after
    // "abcdefg" is added, as the row count goes from 2 to 3.
    assertEquals( 5, panel.get( PanelCfg.ID_PANEL_COL_COUNT ) );
    panel.addPanelRow( new PanelRow( "abcdefg" ) );
    assertEquals( 3, panel.get( PanelCfg.ID_PANEL_ROW_COUNT ) );
    assertEquals( 7, panel.get( PanelCfg.ID_PANEL_COL_COUNT ) );
    // A panel with no rows gives a column count of 0.
    assertEquals( 0, new PanelCfg( T.getQName( "empty" ) ).panelColCount() );
  }

  @Test
  void panelNamesAreChecked() {
    // Letters, digits, '_' and '-' are accepted, and a valid name gives null. The error texts are
    // checked word for word, so any change to them in PanelCfg breaks these assertions.
    assertNull( PanelCfg.checkID( "main_1-a" ) );
    assertEquals( "Eine Gleisplanname muss mindestens 1 Zeichen lang sein!", PanelCfg.checkID( "" ) );
    // A length of 26 exceeds the maximum of 25, and the empty string is below the minimum of 1.
    assertEquals( "Ein Gleisplanname darf maximal 25 Zeichen lang sein", PanelCfg.checkID( "a".repeat( 26 ) ) );
    assertEquals( "Der Name darf nur Buchstaben, Ziffern, '_' und '-' enthalten!", PanelCfg.checkID( "a.b" ) );
  }
}
