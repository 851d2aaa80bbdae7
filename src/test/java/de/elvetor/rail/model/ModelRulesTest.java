/*
 * Pins down rules of the model classes, using DeviceFilesTest's files and factories. updateFrom
 * merges parts by id into the stored state. EnumAction picks scripts by value, id or null and
 * steps through them by position. EnumCfg fills default values from its type, name and position-id
 * checks return a message or null, and commands render as fixed texts.
 */
package de.elvetor.rail.model;

import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.Namespace;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static de.elvetor.rail.model.DeviceFilesTest.load;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Rules of the model classes that the railway, the script runner and the editors rest on.
 */
class ModelRulesTest {

  static final Namespace NS = PiRailFactory.NAMESPACE;

  @BeforeAll
  static void registerFactories() {
    // Reuses the same registration so both test classes load the files the same way.
    DeviceFilesTest.registerFactories();
  }

  @Test
  void stateUpdateFromMergesPartsByIdAndKeepsTheRest() throws IOException {
    State stored = (State) load( "state.xml" );
    MotorState m1 = stored.getSp( NS.getQName( "m1" ) );
    State msg = (State) XmlReader.parse( ("<state xmlns='http://res.pirail.org/pi-rail.xsd' id='box1' num='8'>"
        + "<sp id='m1' curI='30'/><act id='f2' cur='0'/></state>").getBytes( StandardCharsets.UTF_8 ) );

    // Parts match by id. m1 is updated in place and stays the same object. f1 is not in the
    // message and is kept. f2 is new and is added as a copy, not as the message's own object. The
    // message itself is left with its single act.
    stored.updateFrom( msg );
    assertEquals( 8, stored.getNumInt() );
    assertSame( m1, stored.getSp( NS.getQName( "m1" ) ) );
    assertEquals( 30, m1.getCurI() );
    assertEquals( '1', stored.getAct( NS.getQName( "f1" ) ).getCurChar() );
    ActionState f2 = stored.getAct( NS.getQName( "f2" ) );
    assertEquals( '0', f2.getCurChar() );
    assertNotSame( msg.getAct( NS.getQName( "f2" ) ), f2 );
    assertEquals( 1, msg.actCount() );
    assertNotNull( stored.getLn() );

    // An empty state takes everything over: both acts, the motor part and the line part.
    State first = new State();
    first.updateFrom( stored );
    assertEquals( 2, first.actCount() );
    assertEquals( 1, first.spCount() );
    assertNotNull( first.getLn() );
  }

  @Test
  void enumActionPicksScripts() throws IOException {
    EnumAction f1 = ((Cfg) load( "cfg.xml" )).funcIter().next();
    StateScript off = f1.getOnState( NS.getQName( "off" ) ); // value 0, pos 3
    StateScript on = f1.getOnState( NS.getQName( "on" ) );   // value 1, pos 1
    assertSame( on, f1.getStateScript( '1' ) );
    assertSame( off, f1.getStateScript( '0' ) );
    assertNull( f1.getStateScript( 'x' ) );
    // A null value picks off, the script for '0'.
    assertSame( off, f1.getStateScript( null ) );
    assertSame( on, f1.getStateScript( NS.getQName( "on" ) ) );
    // getNextScript steps by position: from 0 the next is on (pos 1), from 1 it is off (pos 3),
    // and from 3 it wraps round to on.
    assertSame( on, f1.getNextScript( 0 ) );
    assertSame( off, f1.getNextScript( 1 ) );
    assertSame( on, f1.getNextScript( 3 ) );

    EnumAction any = new EnumAction( NS.getQName( "any" ) );
    StateScript star = new StateScript( NS.getQName( "all" ), '*', 0 );
    any.addOnState( star );
    any.addOnState( new StateScript( NS.getQName( "one" ), '1', 0 ) );
    // The '*' script matches any value and, added first, wins over the script for '1'.
    assertSame( star, any.getStateScript( '1' ) );
    // With both scripts at position 0, there is no next script after 0.
    assertNull( any.getNextScript( 0 ) );
    // a script without id and value adds no value
    StateScript bare = new StateScript();
    any.addOnState( bare );
    // Only '*' and '1' count as values, so there are 2.
    assertEquals( 2, any.valueCount() );
    assertEquals( "StateScript ''", bare.toString() );
  }

  @Test
  void enumCfgDefaultValuesFollowTheType() {
    EnumCfg three = new EnumCfg( NS.getQName( "W3" ) );
    three.setType( FunctionType.Three );
    // The Three type gives three values. The third has the id right, value "2" and position 2, and
    // its id lies in ValCfg.NAMESPACE, not NS.
    three.setDefaultValues();
    assertEquals( 3, three.valCfgCount() );
    ValCfg right = three.getValCfgList().get( 2 );
    assertSame( ValCfg.NAMESPACE.getQName( "right" ), right.getId() );
    assertEquals( "2", right.getValue() );
    assertEquals( 2, right.getPosInt() );

    EnumCfg untyped = new EnumCfg( NS.getQName( "X" ) );
    // With no type set, no defaults are added.
    untyped.setDefaultValues();
    assertEquals( 0, untyped.valCfgCount() );
  }

  @Test
  void namesAndPositionIdsAreChecked() {
    // checkName returns null for a valid name and otherwise a message. Names must be 1 to 25
    // characters of letters, digits, '_' and '-'.
    assertNull( StateScript.checkName( "st-1" ) );
    assertEquals( "Der Name muss mindestens 1 Zeichen lang sein!", StateScript.checkName( "" ) );
    assertEquals( "Der Name darf höchstens 25 Zeichen lang sein!", StateScript.checkName( "a".repeat( 26 ) ) );
    assertEquals( "Der Name darf nur Buchstaben, Ziffern, '_' und '-' enthalten!", StateScript.checkName( "a b" ) );

    // A position id must be exactly 3 characters of letters, digits, '+' and '-'.
    assertNull( TrackPos.checkPosID( "A1+" ) );
    assertEquals( "Eine Positions-ID muss exakt 3 Zeichen lang sein!", TrackPos.checkPosID( "A1" ) );
    assertEquals( "Eine Positions-ID darf nur Buchstaben, Ziffern, '+' und '-' enthalten!", TrackPos.checkPosID( "A_1" ) );
  }

  @Test
  void commandTexts() throws IOException {
    EnumAction f1 = ((Cfg) load( "cfg.xml" )).funcIter().next();
    SetIO switchPin = f1.getOnState( NS.getQName( "off" ) ).setIOIter().next();
    StateScript on = f1.getOnState( NS.getQName( "on" ) );
    // the pin modes come from the action's itemConn
    assertEquals( "Pin[o1] = aus", switchPin.get( Command.ID_COMMAND ) );
    // Setting -1 turns the switch pin's text from aus to ein.
    switchPin.setPinValue( -1 );
    assertEquals( "Pin[o1] = ein", switchPin.get( Command.ID_COMMAND ) );
    // o2 is an RGB pin in the itemConn, so its value shows in hex. o9 has no itemConn and shows
    // 255 in decimal, and a SetIO with no pin and no value shows "?" for both.
    assertEquals( "Pin[o2] = 0xff", on.setIOIter().next().get( Command.ID_COMMAND ) );
    assertEquals( "Pin[o9] = 255", new SetIO( NS.getQName( "o9" ), 255 ).get( Command.ID_COMMAND ) );
    assertEquals( "Pin[?] = ?", new SetIO().get( Command.ID_COMMAND ) );

    assertEquals( "param[m.speed] = 'a'", on.setIter().next().get( Command.ID_COMMAND ) );
    // A string value shows only its first char ("abc" → 'a'). With a null string, the int 7 is
    // shown, and an empty SetCmd shows ??? for both.
    assertEquals( "param[x] = 'a'", new SetCmd( NS.getQName( "x" ), "abc", 7 ).get( Command.ID_COMMAND ) );
    assertEquals( "param[x] = 7", new SetCmd( NS.getQName( "x" ), null, 7 ).get( Command.ID_COMMAND ) );
    assertEquals( "param[???] = ???", new SetCmd().get( Command.ID_COMMAND ) );

    assertEquals( "delay 500", on.delayIter().next().get( Command.ID_COMMAND ) );
    // A DelayCmd without a time shows "?".
    assertEquals( "delay ?", new DelayCmd().get( Command.ID_COMMAND ) );
  }
}
