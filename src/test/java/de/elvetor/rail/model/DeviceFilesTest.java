/*
 * Checks that the XML files a device serves and sends load into the model classes and survive a
 * round trip. loadAndReload loads a resource, writes it with XmlWriter, parses that text and
 * writes it again. The two texts must match, and each test then runs the same asserts on the first
 * load and on the reloaded model. load and registerFactories are public and static so that
 * ModelRulesTest can reuse them.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.Model;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.models.xml.binder.XmlWriter;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.track.PiRailTrackFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A device's cfg.xml, ioCfg.xml and state message load into the model classes and write back to
 * XML that loads equal.
 */
public class DeviceFilesTest {

  static final Namespace NS = PiRailFactory.NAMESPACE;

  @BeforeAll
  public static void registerFactories() {
    // Without both factories, XmlReader would not map the elements of these namespaces to the
    // model classes.
    XmlReader.registerFactory( new PiRailFactory() );
    XmlReader.registerFactory( new PiRailTrackFactory() );
  }

  public static Model load( String name ) throws IOException {
    // Files come from /files on the class path. A missing name gives a null stream and the load
    // fails.
    try (InputStream in = DeviceFilesTest.class.getResourceAsStream( "/files/" + name )) {
      return XmlReader.load( in );
    }
  }

  /** The file as loaded and as loaded again from what XmlWriter makes of it. */
  public static List<Model> loadAndReload( String name ) throws IOException {
    Model model = load( name );
    String xml = XmlWriter.toXml( model );
    Model again = XmlReader.parse( xml.getBytes( StandardCharsets.UTF_8 ) );
    // Comparing the written texts checks the writer, not only the reader, since a field lost on
    // writing would show as a difference here.
    assertEquals( xml, XmlWriter.toXml( again ) );
    return List.of( model, again );
  }

  @Test
  void cfgLoadsAndWritesBack() throws IOException {
    for (Model model : loadAndReload( "cfg.xml" )) {
      Cfg cfg = (Cfg) model;
      // assertSame holds because the namespace hands out one QName object per name.
      assertSame( NS.getQName( "box1" ), cfg.getId() );
      assertEquals( 3, cfg.getVersionInt() );

      EnumCfg light = cfg.getFnCfgList().get( 0 );
      assertEquals( "Licht", light.getName() );
      assertEquals( FunctionType.Switch, light.getType() );
      ValCfg on = light.getValCfgList().get( 1 );
      assertEquals( "1", on.getValue() );
      assertEquals( 1, on.getPosInt() );
      assertEquals( "a", on.setIter().next().getValue() );
      assertEquals( 5, on.setIIter().next().getValue() );
      assertSame( NS.getQName( "o1" ), light.getValCfgList().get( 0 ).doIter().next().getPinID() );
      EnumCfg w1 = cfg.getToCfgList().get( 0 );
      assertEquals( FunctionType.Left, w1.getType() );
      assertEquals( 3, w1.getTrackPos().getYInt() );
      assertEquals( FunctionType.Stop, cfg.getSiCfgList().get( 0 ).getType() );
      assertSame( NS.getQName( "ev1" ), cfg.evCfgIter().next().getId() );
      MsgCfg msgCfg = cfg.msgCfgIter().next();
      // The casts pick the assertEquals overload for short, which getDist and getMaxVal return.
      assertEquals( (short) 5, msgCfg.getDist() );
      assertEquals( 20, msgCfg.getMsInterval() );
      assertEquals( (short) 90, cfg.getRangeCfgAt( 0 ).getMaxVal() );

      // cfg.xml's first function action, whose script for '1' holds one step of each kind in this
      // order.
      EnumAction f1 = cfg.funcIter().next();
      assertSame( NS.getQName( "G1" ), f1.getGroup() );
      assertEquals( OutMode.RGB, f1.getItemConn().getOutPin( NS.getQName( "o2" ) ).getMode() );
      StateScript onScript = f1.getStateScript( '1' );
      List<Class<?>> steps = new ArrayList<>();
      // iterator(null, null) walks the script's steps in file order.
      for (Model step : onScript.iterator( null, null )) steps.add( step.getClass() );
      assertEquals( List.of( SetIO.class, SetCmd.class, DelayCmd.class, CallCmd.class ), steps );
      assertEquals( 200, cfg.getRangeAt( 0 ).getMaxValInt() );
      assertEquals( InModeType.RFID, cfg.sensorIter().next().getType() );
      TimerAction timer = cfg.timerIter().next();
      assertEquals( TimerType.Script, timer.getType() );
      assertEquals( 1000, timer.getMsIntervalInt() );
      assertEquals( "*", timer.getOnState().getValue() );
      TriggerAction trigger = cfg.triggerIter().next();
      // device ids in a cfg.xml are the very QNames the railway compares with ==
      assertSame( TriggerAction.ON_DEVICE_ANY, trigger.getOnDevice() );
      assertSame( f1.getId(), trigger.getOnAction() );
      assertEquals( ValueType.charVal, trigger.getType() );
      assertSame( NS.getQName( "mo1" ), cfg.getMotors().iterator().next().getId() );
      // getExtCfg(null) returns the cfg's only ext entry, whose port names localhost.
      assertEquals( "localhost", cfg.getExtCfg( null ).getPort().getName() );
    }
  }

  @Test
  void ioCfgLoadsAndWritesBack() throws IOException {
    for (Model model : loadAndReload( "ioCfg.xml" )) {
      ItemConn main = ((IoCfg) model).getItemConn( NS.getQName( "main" ) );
      Param dist = main.getParam( NS.getQName( "dist" ) );
      assertEquals( ValueType.intVal, dist.getType() );
      assertEquals( 30, dist.getIntVal() );
      // The mode param is read as a single char.
      assertEquals( 'a', main.getParam( NS.getQName( "mode" ) ).getChar() );
      assertEquals( 50, main.getInPin( NS.getQName( "i1" ) ).getPoll() );
      assertEquals( OutMode.Switch, main.outPinIter().next().getMode() );
    }
  }

  @Test
  void stateMessageLoadsAndWritesBack() throws IOException {
    for (Model model : loadAndReload( "state.xml" )) {
      State state = (State) model;
      assertSame( NS.getQName( "box1" ), state.getId() );
      assertEquals( DeviceType.switchBox, state.getType() );
      assertEquals( 7, state.getNumInt() );
      // The L suffix picks the long overload, since getMsLong returns a long.
      assertEquals( 123456L, state.getMsLong() );
      assertEquals( -60, state.getDBInt() );
      MotorState sp = state.getSp( NS.getQName( "m1" ) );
      assertEquals( 40, sp.getTgtI() );
      assertEquals( OpMode.Stop, sp.getOp() );
      ActionState act = state.getAct( NS.getQName( "f1" ) );
      assertEquals( '1', act.getCurChar() );
      assertSame( NS.getQName( "box2" ), act.getSrcID() );
      assertEquals( 12L, act.getUpdLong() );
      // The line part is kept through writing and reading.
      assertNotNull( state.getLn() );
    }
  }
}
