package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.rail.model.EnumCfg;

import java.util.Hashtable;

public class RailSignal extends EnumAction {
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");

  private int index;

  public RailSignal() {
    super(null, RailwayFactory.RAILSIGNAL_TYPE, null, null, null);
  }

  public RailSignal(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.RAILSIGNAL_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected RailSignal(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * index picks which of the tower's signal values this item reports. getCurrentValue casts the
   * rail device to SignalTower, so it must be one.
   */
  public RailSignal(int index, EnumCfg config, SignalTower signalTower) {
    this();
    this.index = index;
    this.setRailDevice(signalTower);
    this.setConfig(config);
  }

  /**
   * Get icon name of image for current state.
   *
   * @param config the enum configuration (not used)
   * @param visibleState visible state part of the icon name
   * @param active active part of the icon name
   * @return icon file name
   */
  @Override
  public String getIconName(EnumCfg config, String visibleState, String active) {
    // For example, visibleState "x" and active "y" give "straight_light_x_y".
    return "straight_light_"+ visibleState +"_"+ active;
  }

  /**
   * Get string for current item state.
   *
   * @return item state
   */
  @Override
  public String getCurrentValue() {
    // Prefixing "" turns the tower's signal value into a string. The cast fails if the rail device
    // is not a SignalTower.
    return "" + ((SignalTower)getRailDevice()).getSignalValue(index);
  }
}
