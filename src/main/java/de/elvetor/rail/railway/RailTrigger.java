/*
 * Makes a TriggerAction a settable action whose state is set locally instead of being reported:
 * setValue builds a new ActionState and stores it through processState so listeners see it, then
 * either forwards the value to the trigger's device or runs the config's state script for it. The
 * watched device, action and source are read from the config.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;
import de.elvetor.rail.comm.ScriptRunner;
import de.elvetor.rail.model.ActionState;
import de.elvetor.rail.model.TriggerAction;

import java.util.Hashtable;

/**
 * Runtime side of a TriggerAction. The railway sets it when the action it watches changes (see
 * ModelRailway.stateChanged); its state then holds the value and the source that set it.
 */
public class RailTrigger extends RailAction {

  public RailTrigger( Key id ) {
    super( id, RailwayFactory.RAILTRIGGER_TYPE, null, null, null );
  }

  public RailTrigger( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.RAILTRIGGER_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailTrigger( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Starts with an empty state, so the source of its value can be read before it is set.
   */
  public RailTrigger( TriggerAction config, RailDevice railDevice ) {
    this( config.getId() );
    init( config, railDevice );
    // Set after init, which leaves the state untouched; a trigger made by the key constructors
    // starts with no state.
    actionState = new ActionState( getId() );
  }

  public QName getOnDevice() {
    // These getters cast the config, so init must have bound a TriggerAction first.
    return ((TriggerAction) getAction()).getOnDevice();
  }

  public QName getOnAction() {
    return ((TriggerAction) getAction()).getOnAction();
  }

  public QName getOnSrcID() {
    return ((TriggerAction) getAction()).getOnSrcID();
  }

  /**
   * Takes over value, int value and source ((char) 0, 0, null resets the trigger). A trigger of a
   * device passes the value on to its device; a trigger without device runs its script for the
   * value here.
   */
  @Override
  public void setValue( char newValue, int newIntValue, QName srcID ) {
    ActionState newState = new ActionState( getId() );
    // Char 0 stands for no value, so the state then has no current value; on a trigger without a
    // device, setValue((char) 0, 0, null) stores that empty state and runs no script.
    if (newValue != 0) {
      newState.setCur( String.valueOf( newValue ) );
    }
    newState.setCurI( newIntValue );
    newState.setSrcID( srcID );
    processState( newState, System.currentTimeMillis() );
    if (getRailDevice() != null) {
      // Passes null as the lock, so the source id given here never becomes a lock of this action.
      super.setValue( newValue, newIntValue, null );
    } else if ((newValue != 0) && (((TriggerAction) getAction()).getStateScript( newValue ) != null)) {
      new ScriptRunner( this, newValue, 0, null );
    }
  }
}
