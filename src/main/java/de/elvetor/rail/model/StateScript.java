/*
 * Models one state of a script as a tree node, with an id, a one-character value, a position and
 * busy/endPos attributes, plus ordered child lists of if, setIO, set, call, delay and on commands.
 * On top of the stored attributes it exposes three read-only transient attributes for display: a
 * pin/value summary built from the SetIO children, a command caption built from the parent
 * action's kind, and an icon name built from the id and the parent's FunctionType. Because the
 * icon depends on the id, setting the id also fires a change event for the icon. Static helpers
 * check script names and build icon paths.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.tree.ValidationException;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class StateScript extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_BUSY = NAMESPACE.getQName( "busy" );
  public static final QName ID_CALL = NAMESPACE.getQName( "call" );
  public static final QName ID_DELAY = NAMESPACE.getQName( "delay" );
  public static final QName ID_ENDPOS = NAMESPACE.getQName( "endPos" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_IF = NAMESPACE.getQName( "if" );
  public static final QName ID_ON = NAMESPACE.getQName( "on" );
  public static final QName ID_POS = NAMESPACE.getQName( "pos" );
  public static final QName ID_SET = NAMESPACE.getQName( "set" );
  public static final QName ID_SETIO = NAMESPACE.getQName( "setIO" );
  public static final QName ID_VALUE = NAMESPACE.getQName( "value" );

  /**
   * Each list is bound to one child element name of this node, so the ifList, setIOList and other
   * getters hand out views tied to the matching children.
   */
  private final List<IfCmd> ifList = new ModelList<IfCmd>( ID_IF, this );
  private final List<SetIO> setIOList = new ModelList<SetIO>( ID_SETIO, this );
  private final List<SetCmd> setList = new ModelList<SetCmd>( ID_SET, this );
  private final List<CallCmd> callList = new ModelList<CallCmd>( ID_CALL, this );
  private final List<DelayCmd> delayList = new ModelList<DelayCmd>( ID_DELAY, this );
  private final List<MsgState> onList = new ModelList<MsgState>( ID_ON, this );

  /**
   * Empty node typed as STATESCRIPT_TYPE; the convenience constructors below call it first so the
   * type is in place before any attribute is set.
   */
  public StateScript() {
    super( null, PiRailFactory.STATESCRIPT_TYPE, null, null, null );
  }

  public StateScript( Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList ) {
    super( key, PiRailFactory.STATESCRIPT_TYPE, attributeValues, anyAttrib, childList );
  }

  protected StateScript( Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList ) {
    super( key, type, attributeValues, anyAttrib, childList );
  }

  // Type Safe Methods

  public String getValue() {
    return (String) get( ID_VALUE );
  }

  public void setValue( String value ) {
    set( ID_VALUE, value );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName id ) {
    set( ID_ID, id );
  }

  public Integer getPos() {
    return (Integer) get( ID_POS );
  }

  public void setPos( Integer pos ) {
    set( ID_POS, pos );
  }

  public String getBusy() {
    return (String) get( ID_BUSY );
  }

  public void setBusy( String busy ) {
    set( ID_BUSY, busy );
  }

  public QName getEndPos() {
    return (QName) get( ID_ENDPOS );
  }

  public void setEndPos( QName endPos ) {
    set( ID_ENDPOS, endPos );
  }

  /**
   * Each child kind repeats one pattern: look up by key (null when absent), add, remove, iterate
   * in order, count, and a bound list.
   */
  public IfCmd getIf( Key key ) {
    return (IfCmd) get( ID_IF, key );
  }

  public void addIf( IfCmd _if ) {
    add( ID_IF, _if );
  }

  public void removeIf( IfCmd _if ) {
    remove( ID_IF, _if );
  }

  public ModelIterator<IfCmd> ifIter() {
    return iterator( ID_IF, null );
  }

  public int ifCount() {
    return childCount( ID_IF );
  }

  public List<IfCmd> getIfList() {
    return ifList;
  }

  public SetIO getSetIO( Key key ) {
    return (SetIO) get( ID_SETIO, key );
  }

  public void addSetIO( SetIO setIO ) {
    add( ID_SETIO, setIO );
  }

  public void removeSetIO( SetIO setIO ) {
    remove( ID_SETIO, setIO );
  }

  public ModelIterator<SetIO> setIOIter() {
    return iterator( ID_SETIO, null );
  }

  public int setIOCount() {
    return childCount( ID_SETIO );
  }

  public List<SetIO> getSetIOList() {
    return setIOList;
  }

  public SetCmd getSet( Key key ) {
    return (SetCmd) get( ID_SET, key );
  }

  public void addSet( SetCmd set ) {
    add( ID_SET, set );
  }

  public void removeSet( SetCmd set ) {
    remove( ID_SET, set );
  }

  public ModelIterator<SetCmd> setIter() {
    return iterator( ID_SET, null );
  }

  public int setCount() {
    return childCount( ID_SET );
  }

  public List<SetCmd> getSetList() {
    return setList;
  }

  public CallCmd getCall( Key key ) {
    return (CallCmd) get( ID_CALL, key );
  }

  public void addCall( CallCmd call ) {
    add( ID_CALL, call );
  }

  public void removeCall( CallCmd call ) {
    remove( ID_CALL, call );
  }

  public ModelIterator<CallCmd> callIter() {
    return iterator( ID_CALL, null );
  }

  public int callCount() {
    return childCount( ID_CALL );
  }

  public List<CallCmd> getCallList() {
    return callList;
  }

  public DelayCmd getDelay( Key key ) {
    return (DelayCmd) get( ID_DELAY, key );
  }

  public void addDelay( DelayCmd delay ) {
    add( ID_DELAY, delay );
  }

  public void removeDelay( DelayCmd delay ) {
    remove( ID_DELAY, delay );
  }

  public ModelIterator<DelayCmd> delayIter() {
    return iterator( ID_DELAY, null );
  }

  public int delayCount() {
    return childCount( ID_DELAY );
  }

  public List<DelayCmd> getDelayList() {
    return delayList;
  }

  public MsgState getOn( Key key ) {
    return (MsgState) get( ID_ON, key );
  }

  public void addOn( MsgState _on ) {
    add( ID_ON, _on );
  }

  public void removeOn( MsgState _on ) {
    remove( ID_ON, _on );
  }

  public ModelIterator<MsgState> onIter() {
    return iterator( ID_ON, null );
  }

  public int onCount() {
    return childCount( ID_ON );
  }

  public List<MsgState> getOnList() {
    return onList;
  }

  /**
   * creates a StateScript with a pin, a value, a id and a busy-pos
   * @param id id for the stateScript
   * @param value value for setting the pin
   * @param pinID id of the pin on which the stateScript is executed
   * @param pinValue LOW/HIGH for the pin
   * @param pos number of the busy pos the stateScript has at the LnScript's busy
   */
  public StateScript( QName id, char value, QName pinID, short pinValue, int pos ) {
    this();
    this.setId( id );
    // Concatenating with the empty string turns the char into a one-character String, which
    // getValueChar later reads back as its first character.
    this.setValue( "" + value );
    this.setPos( pos );

    // Only one SetIO child is created, pairing the given pin id with its level.
    SetIO setIOPin = new SetIO( pinID, pinValue );
    this.addSetIO( setIOPin );
  }

  /**
   * StateScript without any pins
   * @param id id for the stateScript
   * @param value value for setting the pin
   * @param pos number of the busy pos the stateScript has at the LnScript's busy
   */
  public StateScript( QName id, char value, int pos ) {
    this();
    this.setId( id );
    this.setValue( "" + value );
    this.setPos( pos );
  }

  /**
   * A missing pos attribute reads as 0.
   */
  public int getPosInt() {
    Integer pos = getPos();
    return pos == null ? 0 : pos;
  }

  // Transient attributes

  public static final Namespace NAMESPACE_GUI = Namespace.getInstance( "de.elvetor.gui" );
  public static final QName ID_PINS_AND_VALUES_STRING = NAMESPACE.getQName( "pinsAndValuesString" );
  public static final QName ID_COMMAND = NAMESPACE.getQName( "command" );
  public static final QName ID_SET_CHAR = NAMESPACE.getQName( "setChar" );
  public static final QName ID_SET_INT = NAMESPACE.getQName( "setInt" );
  public static final QName ID_SCRIPT_ICON = NAMESPACE.getQName( "scriptIcon" );

  /**
   * Created lazily on the first transientType call and then shared by every StateScript instance.
   */
  public static ComplexType TRANSIENT_TYPE;


  @Override
  protected void initTransient() {
    super.initTransient();
  }

  /**
   * Extends the parent's transient type with the pins-and-values string, the command text and the
   * script icon, all derived on read by transientGet and never stored.
   */
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType type = new DefaultComplexType(NAMESPACE.getQName("ToCfg_Transient"), StateScript.class.getName(), 0, super.transientType());
      TRANSIENT_TYPE = type;
      type.addAttributeType(ID_PINS_AND_VALUES_STRING, StringType.getDefString());
      type.addAttributeType(ID_COMMAND, StringType.getDefString());
      type.addAttributeType(ID_SCRIPT_ICON, QNameType.getQName());
    }
    return TRANSIENT_TYPE;
  }


  /**
   * Set the value of an attribute. Setting a value usually triggers IModelEvents being
   * sent through the model's parents. Observers at any parent part of the tree
   * may listen for these events.
   *
   * @param attributeName the QName identifying the attribute to set.
   * @param value         the attribute value the attribute should be set to
   * @throws ValidationException
   *          if the given value cannot be verified
   */
  @Override
  public void set( QName attributeName, Object value ) throws ValidationException {
    // Ids are compared by reference. For an id change the icon is read before and after the write,
    // so listeners get both the old and the new derived icon value even though the icon is never
    // set directly.
    if (attributeName == ID_ID) {
      // setId() changes the SCRIPT_ICON
      QName oldScriptIcon = getScriptIcon();
      super.set(attributeName, value);
      fireDataChanged(ID_SCRIPT_ICON, oldScriptIcon, getScriptIcon());
    }
    else {
      super.set(attributeName, value);
    }
  }

  /**
   * Joins one line per SetIO child in iteration order. For two pins a (level 1) and b (level 0)
   * the result is "Pin #a -> Wert 1, " plus a line separator plus "Pin #b -> Wert 0".
   */
  public String getValuesString(){
    StringBuilder stringBuilder = new StringBuilder();

    for(SetIO currentSetIO : setIOIter()) {
      String entry = getDoString(currentSetIO);
      stringBuilder.append( entry ).append( ", " ).append( System.lineSeparator() );
    }

    // strip the trailing ", " + line separator
    int suffixLength = 2 + System.lineSeparator().length();
    // With no SetIO children the builder is empty and shorter than the suffix, so an empty string
    // is returned instead of a negative substring length.
    if (stringBuilder.length() < suffixLength) {
      return "";
    }
    return stringBuilder.substring( 0, stringBuilder.length() - suffixLength );
  }

  /**
   * A null pin value is written as the text "null" by StringBuilder.append.
   */
  private String getDoString( SetIO currentSetIO ) {
    QName pinID = currentSetIO.getPinID();
    Integer pinValue = currentSetIO.getPinValue();
    StringBuilder sb = new StringBuilder();
    sb.append( "Pin #" ).append( pinID ).append( " -> Wert " ).append( pinValue );
    return sb.toString();
  }

  @Override
  public Object transientGet( int transientIndex ) {
    // The index is turned back into the attribute name, which is compared by reference against the
    // constants registered in transientType. Unknown names fall through to the parent class.
    QName attributeName = transientType().getAttributeName( transientIndex );
    if( attributeName == ID_PINS_AND_VALUES_STRING ) {
      return getValuesString();
    } else if( attributeName == ID_COMMAND ) {
      return this.getCommand();
    } else if (attributeName == ID_SCRIPT_ICON) {
      return getScriptIcon();
    }
    return super.transientGet( transientIndex );
  }

  /**
   * The caption depends on the parent action type. For a trigger with device d, action a, no
   * source and value x it reads roughly If 'd.a' == 'x':, using localized words. A source id adds
   * its name and a localized "from" before the device part. Job enum actions return early with the
   * glossary word and the id name or "?". Timer actions show the interval when it is above 0 and
   * an "after" text otherwise. Any other parent gives the localized else text, the id name if
   * present, and the value in quotes.
   */
  protected String getCommand() {
    StringBuilder builder = new StringBuilder();
    Model parent = getParent(false);
    SystemManager sysMan = SystemManager.getInstance();
    if (parent instanceof TriggerAction) {
      QName onDevice = ((TriggerAction) parent).getOnDevice();
      QName onAction = ((TriggerAction) parent).getOnAction();
      QName onSrcID = ((TriggerAction) parent).getOnSrcID();
      builder.append(sysMan.getLocalizedMessage("stateScriptIf", null, null)).append(" '");
      if (onSrcID != null) {
        builder.append(onSrcID.getName()).append("' ");
        builder.append(sysMan.getLocalizedMessage("stateScriptFrom", null, null)).append(" '");
      }
      if (onDevice != null) {
        builder.append(onDevice.getName());
        // The dot is written only when both device and action are present, so a lone device or a
        // lone action appears without a separator.
        if (onAction != null) {
          builder.append(".");
        }
      }
      if (onAction != null) {
        builder.append(onAction.getName());
      }
      builder.append("' == '");
      builder.append(this.getValue()).append("':");
    }
    else if (parent instanceof EnumAction && ((EnumAction)parent).getType() == FunctionType.Job) {
      QName id = getId();
      String jobStr = sysMan.getGlossaryString("timetableJob"); // Job
      if (id == null) {
        return jobStr+ " ?";
      }
      else {
        return jobStr+ " " + id.getName(); // Job st-1
      }
    }
    else if (parent instanceof TimerAction) {
      int interval = ((TimerAction)parent).getMsIntervalInt();
      // An interval of 0 or below counts as no interval and selects the "after" message.
      if (interval > 0) {
        Properties params = new Properties();
        params.put("interval", Integer.toString(interval));
        builder.append(sysMan.getLocalizedMessage("stateScriptTimerInterval_TXT", null, params));
      }
      else {
        builder.append(sysMan.getLocalizedMessage("stateScriptTimerAfter_TXT", null, null)); // Nach Ablauf von
      }
    }
    else {
      builder.append(sysMan.getLocalizedMessage("stateScriptElse_TXT", null, null)); // Sonst
      QName id = getId();
      if (id != null) {
        builder.append(" ").append( id.getName() );
      }
      builder.append(" ('").append(this.getValue()).append("'):");
    }
    return builder.toString();
  }

  @Override
  public void transientSet( int transientIndex, Object value ) {
    // All transient attributes are computed from other data, so any write attempt throws.
    throw new RuntimeException( "Transient readonly" );
  }

  /**
   * Returns the char 0 for a null or empty busy string, otherwise only its first character;
   * getValueChar below follows the same rule.
   */
  public char getBusyChar() {
    String busyStr = getBusy();
    if (Helper.isNullOrEmpty(busyStr)) {
      return 0;
    }
    return busyStr.charAt(0);
  }

  public char getValueChar() {
    String value = getValue();
    if (Helper.isNullOrEmpty(value)) {
      return 0;
    }
    return value.charAt(0);
  }

  /**
   * Returns null when the name is valid, otherwise a localized error message. A valid name has 1
   * to 25 characters, each an ASCII letter, digit, underscore or hyphen. For example "st-1"
   * passes, "a b" fails on the space, and a 26-character name fails as too long.
   */
  public static String checkName(String name) {
    if (Helper.isNullOrEmpty(name)) {
      return SystemManager.getInstance().getLocalizedMessage("stateScriptErrorTooShort", null, null); // Too short
    }
    else if (name.length() > 25) {
      Properties params = new Properties();
      params.put("maxLen", Integer.toString(25));
      return SystemManager.getInstance().getLocalizedMessage("stateScriptErrorTooLong", null, params); // Too long
    }
    else {
      char c;
      boolean ok;
      for (int i = 0; i < name.length(); i++) {
        c = name.charAt(i);
        ok = (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c == '_') || (c == '-');
        if (!ok) {
          return SystemManager.getInstance().getLocalizedMessage("stateScriptErrorInvalidChar", null, null); // Invalid char
        }
      }
    }
    return null;
  }

  /**
   * @param functionType type of the owning action, may be null
   * @param status active / inactive
   * @return icon path, or null if this script has no id
   */
  public String getIconName(FunctionType functionType, String status) {
    // Path and Job share the Switch icons. With id name s1, type Switch and status active the
    // result is Switch/Switch_s1_active. A null function type returns Action_start whatever the
    // status, but only after the id check, so a script without an id still yields null.
    QName id = getId();
    if (id == null) {
      return null;
    }
    String visibleState = id.getName();
    if( functionType == null) {
      return "Action_start";
    }
    if (functionType == FunctionType.Path || functionType == FunctionType.Job) {
      functionType = FunctionType.Switch;
    }
    String typeStr = functionType.name();
    return typeStr + "/" + typeStr + "_" + visibleState + "_" + status;
  }

  /**
   * Only EnumAction parents give a FunctionType; any other parent gives null, which selects
   * Action_start. The icon is always built for the active status and placed under icons/actions
   * with a png suffix in the GUI namespace.
   */
  private QName getScriptIcon() {
    Action owner = (Action) getParent(false);
    FunctionType functionType = null;
    if (owner instanceof EnumAction) {
      functionType = ((EnumAction) owner).getType();
    }
    String iconName = getIconName(functionType, "active" );
    return NAMESPACE_GUI.getQName("icons/actions/" + iconName + ".png");
  }

  @Override
  public String toString() {
    QName id = getId();
    return "StateScript '"+((id == null) ? "" : id.getName())+"'";
  }
}
