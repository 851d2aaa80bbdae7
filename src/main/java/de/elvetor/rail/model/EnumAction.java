/*
 * Models an Action whose states come from StateScript children, together with a function type, a
 * default and a start position. Display helpers build a label from the type and glossary texts,
 * list the state ids, and choose an icon path by type. Lookups scan the children of every relation
 * but consider only StateScripts, matching them by value character, by id, or by the next higher
 * position with wrap-around. valueCount and getValue read a string of distinct values cached on
 * first use and never rebuilt, so it reflects the children present at that moment.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;
import java.util.List;

/**
 * Action whose states are defined by its StateScript children
 */
public class EnumAction extends Action {

  public EnumAction( Key id ) {
    super( id, PiRailFactory.ENUMACTION_TYPE, null, null, null );
  }

  public EnumAction( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.ENUMACTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected EnumAction( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_DEFAULT = NAMESPACE.getQName( "default" );
  public static final QName ID_ONSTATE = NAMESPACE.getQName( "onState" );
  public static final QName ID_STARTPOS = NAMESPACE.getQName( "startPos" );
  public static final QName ID_TYPE = NAMESPACE.getQName( "type" );
  private final List<StateScript> onStateList = new ModelList<>( ID_ONSTATE, this );

  public FunctionType getType() {
    return (FunctionType) get( ID_TYPE );
  }

  public void setType( FunctionType type ) {
    set( ID_TYPE, type );
  }

  public String getDefault() {
    return (String) get( ID_DEFAULT );
  }

  public void setDefault( String _default ) {
    set( ID_DEFAULT, _default );
  }

  public StateScript getOnState( Key id ) {
    return (StateScript) get( ID_ONSTATE, id );
  }

  public void addOnState( StateScript onState ) {
    add( ID_ONSTATE, onState );
  }

  public void removeOnState( StateScript onState ) {
    remove( ID_ONSTATE, onState );
  }

  public ModelIterator<StateScript> onStateIter() {
    return iterator( ID_ONSTATE, null );
  }

  public int onStateCount() {
    return childCount( ID_ONSTATE );
  }

  public List<StateScript> getOnStateList() {
    return onStateList;
  }

  public TrackPos getStartPos() {
    // Reads the single startPos child by passing a null key; setStartPos replaces that child
    // through setChild.
    return (TrackPos) get(ID_STARTPOS, null);
  }

  public void setStartPos(TrackPos startPos) {
    setChild(ID_STARTPOS, startPos);
  }

  /**
   * Builds the label from a glossary text and the id; e.g. a Job with id "A" gives the
   * "drivingJob" text followed by ": A". Types other than Job and Path show the type in
   * parentheses.
   */
  @Override
  protected String getLabel() {
    SystemManager sysMan;

    sysMan = SystemManager.getInstance();
    if (getType() == FunctionType.Job) {
      return sysMan.getGlossaryString("drivingJob")+": "+getId().getName();
    }
    else if (getType() == FunctionType.Path) {
      return sysMan.getGlossaryString("runningTrack") + ": "+getId().getName();
    }
    else {
      return sysMan.getGlossaryString("function")+" ("+ getType()+"): "+getId().getName();
    }
  }

  /**
   * Joins the onState ids with ", " in iteration order and returns an empty string when there are
   * none.
   */
  @Override
  public String getValuesString() {
    StringBuilder stringBuilder = new StringBuilder();
    boolean first = true;
    for (StateScript stateScript : this.onStateIter()) {
      if (first) {
        first = false;
      }
      else {
        stringBuilder.append(", ");
      }
      QName id = stateScript.getId();
      stringBuilder.append(id.getName());
    }
    return stringBuilder.toString();
  }

  @Override
  protected QName getTypeImage() {
    String source;

    FunctionType functionType = getType();
    // Left, Right, Three and Cross each have their own image, and every other type falls back to
    // the sensor image; the path is resolved in NAMESPACE_GUI.
    switch (functionType) {
      case Left:
        source = "icons/track/left_straight_inactive_diag.png";
        break;
      case Right:
        source = "icons/track/right_straight_inactive_diag.png";
        break;
      case Three:
        source = "icons/track/three_straight_inactive_diag.png";
        break;
      case Cross:
        source = "icons/track/cross_cross_inactive.png";
        break;
      default:
        source = "icons/track/sensor_straight_inactive.png";
        break;
    }
    return NAMESPACE_GUI.getQName(source);
  }

  /**
   * Cache of distinct value texts, filled on first use by collectValues.
   */
  private StringBuilder values = null;

  private void collectValues() {
    ModelIterator iter;
    Model child;
    String ch;
    StateScript stateScript;

    values = new StringBuilder();
    iter = this.iterator(null, null);
    while (iter.hasNext()) {
      child = iter.next();
      if (child instanceof StateScript) {
        stateScript = (StateScript) child;
        ch = stateScript.getValue();
        // Appends a value only if its text does not already occur in the buffer, so repeats are
        // kept once; e.g. scripts valued "L", "R", "L" give "LR".
        if ((ch != null) && (values.indexOf(ch) < 0)) {
          values.append(ch);
        }
      }
    }
  }

  public int valueCount() {
    if (values == null) collectValues();
    return values.length();
  }

  public char getValue(int index) {
    if (values == null) collectValues();
    // An index past the end yields '-' instead of throwing, while a negative index still throws
    // from charAt.
    if (index >= values.length()) return '-';
    else return values.charAt(index);
  }

  public void setDefaultValues() {
    // nothing to do
  }

  public StateScript getStateScript(char value) {
    Model child;
    String scriptValue;
    ModelIterator iter;

    iter = this.iterator(null, null);
    while (iter.hasNext()) {
      child = iter.next();
      if (child instanceof StateScript) {
        StateScript stateScript = (StateScript) child;
        scriptValue = stateScript.getValue();
        // A "*" value matches any character; otherwise only the first character is compared. The
        // first match in child order wins, so an earlier "*" script hides any later specific one.
        if (scriptValue != null && ("*".equals(scriptValue) || value == scriptValue.charAt(0))) {
          return stateScript;
        }
      }
    }
    return null;
  }

  public StateScript getStateScript(QName scriptID) {
    ModelIterator iter = this.iterator(null, null);
    while (iter.hasNext()) {
      Model child = iter.next();
      if (child instanceof StateScript) {
        StateScript stateScript = (StateScript) child;
        // A null id returns the first StateScript; otherwise ids are compared by identity.
        if (scriptID == null || stateScript.getId() == scriptID) {
          return stateScript;
        }
      }
    }
    return null;
  }

  /**
   * Returns the script with the smallest position strictly above loopIndex, and on ties the first
   * one found wins. With positions 1, 3, 5 and loopIndex 3 the result is 5. With loopIndex 5
   * nothing is higher, so the search restarts from 0 and returns 1. For loopIndex 0 or below there
   * is no wrap-around, and the result is null when no position is higher.
   */
  public StateScript getNextScript(int loopIndex) {
    ModelIterator iter;
    Model child;
    StateScript stateScript;
    StateScript nextScript = null;
    int pos;
    int nextPos = Integer.MAX_VALUE;

    iter = this.iterator(null, null);
    while (iter.hasNext()) {
      child = iter.next();
      if (child instanceof StateScript) {
        stateScript = (StateScript) child;
        pos = stateScript.getPosInt();
        if ((pos > loopIndex) && (pos < nextPos)) {
          nextScript = stateScript;
          nextPos = pos;
        }
      }
    }
    // wrap around to the first script after the last one
    if (nextScript == null && loopIndex > 0) return getNextScript(0);
    else return nextScript;
  }
}
