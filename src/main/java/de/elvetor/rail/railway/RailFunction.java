/*
 * Turns an EnumAction config into selectable states: the config's values are the states, the
 * reported state char picks the active one, and each state's script names the icon file, which is
 * built into a GUI QName. RailAction calls stateCount and getIconState when it rebuilds icons, and
 * invokeAction sends the chosen value through setValue.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.EnumAction;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.StateScript;

import java.util.Hashtable;

/**
 * Runtime side of an EnumAction, e.g. a turnout, signal or job. Its states are the values of the
 * action's state scripts; the icon of a state is the one of its script,
 * "icons/actions/&lt;Type&gt;/&lt;Type&gt;_&lt;script id&gt;_{active|inactive}[_diag].png".
 */
public class RailFunction extends RailAction {

  public RailFunction( Key id ) {
    super( id, RailwayFactory.RAILFUNCTION_TYPE, null, null, null );
  }

  public RailFunction( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.RAILFUNCTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailFunction( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The config's id becomes the key, and init then binds the config so that stateCount and the
   * icons can read it.
   */
  public RailFunction( EnumAction config, RailDevice railDevice ) {
    this( config.getId() );
    init( config, railDevice );
  }

  public FunctionType getType() {
    EnumAction config = (EnumAction) getAction();
    if (config == null) {
      return null;
    }
    return config.getType();
  }

  /**
   * @return the current state char, 0 while no state is known
   */
  public char getStateChar() {
    if (actionState == null) {
      return 0;
    }
    return actionState.getCurChar();
  }

  /**
   * One state per distinct script value of the action.
   */
  @Override
  public int stateCount() {
    EnumAction config = (EnumAction) getAction();
    if (config == null) {
      return 0;
    }
    return config.valueCount();
  }

  @Override
  public QName getIconState( int index, boolean diag ) {
    if (index >= stateCount()) {
      return null;
    }
    EnumAction config = (EnumAction) getAction();
    // Example: with values 'g' and 'r' and current char 'r', index 0 is inactive and index 1
    // active; with no state known the char is 0, which matches no value other than 0.
    char value = config.getValue( index );
    String status = "inactive";
    if (value == getStateChar()) {
      status = "active";
    }
    return getImageID( config, config.getStateScript( value ), status, diag );
  }

  @Override
  public QName getCurrentImageID( boolean diag ) {
    EnumAction config = (EnumAction) getAction();
    if (config == null) {
      return null;
    }
    // With no state known this looks up the script of char 0.
    return getImageID( config, config.getStateScript( getStateChar() ), "active", diag );
  }

  private QName getImageID( EnumAction config, StateScript script, String status, boolean diag ) {
    if (script == null) {
      return null;
    }
    String iconName = script.getIconName( config.getType(), status );
    if (iconName == null) {
      return null;
    }
    // Example: icon name N becomes icons/actions/N_diag.png with diag and icons/actions/N.png
    // without.
    if (diag) {
      iconName = iconName + "_diag";
    }
    return NAMESPACE_GUI.getQName( "icons/actions/" + iconName + ".png" );
  }

  /**
   * Sets the value of the state with this index.
   */
  @Override
  public void invokeAction( int stateIndex ) {
    // An index beyond the states is ignored; a valid one is sent with int value 0 and no lock.
    if (stateIndex < stateCount()) {
      setValue( ((EnumAction) getAction()).getValue( stateIndex ), 0, null );
    }
  }
}
