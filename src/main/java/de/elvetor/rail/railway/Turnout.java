package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.rail.enums.FunctionType;
import de.elvetor.rail.model.EnumCfg;

import java.util.Hashtable;

/**
 * Turnout whose state is read from its tower by index rather than held here.
 */
public class Turnout extends EnumAction {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");

  /**
   * index in turnout array of tower
   * The turnouts state is always stored in tower
   */
  private int index;

  public Turnout() {
    super( null, RailwayFactory.TURNOUT_TYPE, null, null, null);
  }

  public Turnout( Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.TURNOUT_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Turnout( Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The index is the position in the tower's turnout string. The device is set before the config
   * so that the tower is already known when the config is applied.
   */
  public Turnout(int index, EnumCfg config, SignalTower signalTower) {
    this();
    this.index = index;
    setRailDevice( signalTower );
    setConfig( config );
  }

  /**
   * Returns an icon name without file extension or resource prefix
   */
  @Override
  public String getIconName(EnumCfg cfg, String visibleState, String active) {
    // A null type makes the switch throw. Types not listed leave the prefix empty, so the name
    // then starts with '_'.
    FunctionType type = cfg.getType();
    String prefix = "";
    switch (type){
      case Left:
        prefix = "left";
        break;
      case Right:
        prefix = "right";
        break;
      case Three:
        prefix = "three";
        break;
      case Cross:
        prefix = "cross";
        break;
      default:
        break;
    }
    // For example, type Left with visible state "1" and active "active" gives "left_1_active".
    return prefix + '_' + visibleState + '_' + active;
  }


  /**
   * Returns the value of this turnout
   */
  public String getCurrentValue(){
    // Assumes the rail device is a SignalTower. Returns "-" until the tower has turnout state.
    return ""+((SignalTower)getRailDevice()).getTurnoutValue( index );
  }
}
