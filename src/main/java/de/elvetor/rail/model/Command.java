/*
 * Defines the shared base for command nodes in a model tree, exposing computed "transient"
 * attributes (index, command text, variable path, value id) and two transient child relations
 * through a type built lazily on first use. Subclasses supply the command text and the variable
 * list. transientGet, transientSet and transientChildIter look up the attribute or relation name
 * and route it to the matching accessor, handing anything else to the superclass. Static helpers
 * build and cache selectable tables that pair a label QName with one command character. The
 * id-sender table is rebuilt whenever the locale's language changes, and command4Char searches
 * that table.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Filter;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Abstract base class for commands
 */
public abstract class Command extends SequenceModel {

  /**
   * Builds a command with no id, attributes or children, typed with the generic command type.
   */
  public Command() {
    super( null, PiRailFactory.COMMAND_TYPE, null, null, null );
  }

  public Command( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.COMMAND_TYPE, attributeNames, anyAttribs, childNames );
  }

  /**
   * Lets subclasses pass their own complex type, as DelayCmd does with its delay type.
   */
  protected Command( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The model classes of the current device namespace use this URI. The == checks in the transient
   * accessors only match if getQName yields the same instance for equal names.
   */
  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_INDEX = NAMESPACE.getQName( "index" );
  public static final QName ID_COMMAND = NAMESPACE.getQName( "command" );
  public static final QName ID_VAR_PATH = NAMESPACE.getQName( "varPath" );
  public static final QName ID_VAR_LIST = NAMESPACE.getQName( "varList" );
  public static final QName ID_VALUE_LIST = NAMESPACE.getQName( "valueList" );
  public static final QName ID_VALUEID = NAMESPACE.getQName( "valueID" );
  /**
   * Created on the first transientType call and then shared by every command instance and
   * subclass; it stays null until then.
   */
  public static ComplexType TRANSIENT_TYPE;
  /**
   * Stores whatever setValueID received; transientGet hands it back unchanged.
   */
  protected QName valueID;
  private static List<Param> idSenderCmdList;
  private static List<Param> motorCmdList;
  private static List<Param> questionMarkCmdList;
  private static List<Param> intValueCmdList;
  /**
   * Language code the id-sender table was last built for; idSenderCommands compares it
   * case-insensitively to decide whether to rebuild.
   */
  private static String cmdListLang;

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "SetCmd_Transient" ), SetCmd.class.getName(), 0, super.transientType() );
      TRANSIENT_TYPE = type;
      type.addAttributeType( ID_INDEX, IntegerType.getDefInt() );
      type.addAttributeType( ID_COMMAND, StringType.getDefString() );
      type.addAttributeType( ID_VAR_PATH, QNameType.getQName() );
      type.addAttributeType( ID_VALUEID, QNameType.getQName() );
      // Both relations accept any element type, from zero up to an unbounded number of children.
      type.addRelation(ID_VAR_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
      type.addRelation(ID_VALUE_LIST, AnyElement.ANY_TYPE, 0, Integer.MAX_VALUE);
    }
    return TRANSIENT_TYPE;
  }
  
  @Override
  public Object transientGet( int transientIndex ) {
    // Names this method does not handle, including any declared by the supertype, fall through to
    // the superclass.
    QName attrName = transientType().getAttributeName(transientIndex);
    if (attrName == ID_INDEX) {
      return getIndex();
    }
    else if (attrName == ID_COMMAND) {
      return getCommand();
    }
    else if (attrName == ID_VAR_PATH) {
      return getVarPath();
    }
    else if (attrName == ID_VALUEID) {
      return valueID;
    }
    else {
      return super.transientGet(transientIndex);
    }
  }

  @Override
  public void transientSet( int transientIndex, Object value ) {
    // Only the var path and the value id are writable here; index and command text are derived, so
    // setting them goes to the superclass.
    QName attrName = transientType().getAttributeName(transientIndex);
    if (attrName == ID_VAR_PATH) {
      // The cast throws ClassCastException for a non-QName value; the base setVarPath rejects
      // every value.
      setVarPath((QName) value);
    }
    else if (attrName == ID_VALUEID) {
      setValueID((QName) value);
    }
    else {
      super.transientSet(transientIndex, value);
    }
  }

  @Override
  public ModelIterator transientChildIter( QName relationName, Filter filter ) {
    // The filter is ignored for these two relations and used only in the fallback.
    if (relationName == ID_VAR_LIST) {
      return getVarListIter();
    }
    else if (relationName == ID_VALUE_LIST) {
      return getValueListIter();
    }
    else {
      return super.transientChildIter(relationName, filter);
    }
  }

  /**
   * Gives this node's position in its parent, found by passing null as the relation name to
   * indexOfChild, or -1 when there is no parent.
   */
  protected int getIndex() {
    Model parent = getParent(false);
    if (parent != null) {
      return parent.indexOfChild(null, this);
    }
    else {
      return -1;
    }
  }

  protected abstract String getCommand();

  protected QName getVarPath() {
    return null;
  }

  /**
   * Default rejects every value; subclasses with a settable path must override it.
   */
  protected void setVarPath(QName value) {
    throw new IllegalArgumentException("Cannot set VarPath");
  }

  protected abstract ModelIterator getVarListIter();

  /**
   * Default has no values; subclasses that carry values override it.
   */
  protected ModelIterator getValueListIter() {
    return ModelIteratorChildList.EMPTY_ITER;
  }

  protected void setValueID( QName valueID ) {
    this.valueID = valueID;
  }

  /**
   * The display text is the command string, e.g. "delay 500" for a DelayCmd.
   */
  @Override
  public String toString() {
    return getCommand();
  }

  /**
   * Walks up the parents and returns the first Action found, or null when none encloses this
   * command, e.g. when it is detached.
   */
  public Action getOwner() {
    Model parent = this.getParent(false);
    while (parent != null) {
      if (parent instanceof Action) return (Action) parent;
      parent = parent.getParent(false);
    }
    return null;
  }

  /**
   * Rebuilds when no table exists yet or the language differs. A switch from "de" to "en" rebuilds
   * the table with English glossary labels, while "EN" after "en" does not. Each label is the
   * glossary text for "cmd_" plus the character, turned into a QName in NAMESPACE. Every caller
   * gets the same cached list instance.
   */
  public static List<Param> idSenderCommands() {
    String currentLang;
    SystemManager sysMan;

    sysMan = SystemManager.getInstance();
    currentLang = sysMan.getLocale().getLanguage();
    if ((idSenderCmdList == null) || (!currentLang.equalsIgnoreCase(cmdListLang))) {
      // add language dependent texts
      cmdListLang = currentLang;
      idSenderCmdList = new ArrayList<>();
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_H")), 'H'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_h")), 'h'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_M")), 'M'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_m")), 'm'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_F")), 'F'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_f")), 'f'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_T")), 'T'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_t")), 't'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_E")), 'E'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_e")), 'e'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_L")), 'L'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_l")), 'l'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_W")), 'W'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_w")), 'w'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_S")), 'S'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_s")), 's'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_R")), 'R'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_r")), 'r'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_A")), 'A'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_a")), 'a'));
      idSenderCmdList.add(new Param(NAMESPACE.getQName(sysMan.getGlossaryString("cmd_@")), '@'));
    }
    return idSenderCmdList;
  }

  /**
   * Built once with fixed labels and, unlike idSenderCommands, never rebuilt for a language
   * change; every caller gets the same list.
   */
  public static List<Param> motorCommands() {
    if (motorCmdList == null) {
      motorCmdList = new ArrayList<>();
      motorCmdList.add(new Param(NAMESPACE.getQName("Vorwärts"), '+'));
      motorCmdList.add(new Param(NAMESPACE.getQName("Rückwärts"), '-'));
    }
    return motorCmdList;
  }

  /**
   * Holds a single entry mapping '?' to a fixed label.
   */
  public static List<Param> questionMarkCommand() {
    if (questionMarkCmdList == null) {
      questionMarkCmdList = new ArrayList<>();
      questionMarkCmdList.add(new Param(NAMESPACE.getQName("? (scriptParam)"), '?'));
    }
    return questionMarkCmdList;
  }

  /**
   * Holds five fixed entries, one for each arithmetic operator character '=', '+', '-', '*', '/'.
   */
  public static List<Param> intValueCommands() {
    if (intValueCmdList == null) {
      intValueCmdList = new ArrayList<>();
      intValueCmdList.add(new Param(NAMESPACE.getQName("Setzen"), '='));
      intValueCmdList.add(new Param(NAMESPACE.getQName("Plus"), '+'));
      intValueCmdList.add(new Param(NAMESPACE.getQName("Minus"), '-'));
      intValueCmdList.add(new Param(NAMESPACE.getQName("Mal"), '*'));
      intValueCmdList.add(new Param(NAMESPACE.getQName("Durch"), '/'));
    }
    return intValueCmdList;
  }

  /**
   * Searches the id-sender table, rebuilt for the current language if needed. It returns the label
   * of the first entry with that character, or null if none matches; e.g. 'H' yields the glossary
   * text for "cmd_H".
   */
  public static String command4Char(char cmdChar) {
    for (Param entry : idSenderCommands()) {
      if (entry.getChar() == cmdChar) return entry.getId().getName();
    }
    return null;
  }
}
