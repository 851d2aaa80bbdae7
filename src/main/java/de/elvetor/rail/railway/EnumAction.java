/*
 * Turns the value list of an EnumCfg into a positional list of allowed values for a track action
 * and maps action values to icon QNames. setConfig copies id, type and track position from the
 * configuration and fills values; getValue and getNextValue read that list. The icon methods walk
 * the config's ValCfg entries and leave the icon name itself to subclasses through getIconName.
 * clone shares the configuration but gives the copy its own track position.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.FunctionType;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.TrackPos;
import de.elvetor.rail.model.ValCfg;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Track action whose possible values come from an EnumCfg; subclasses supply the icon names.
 * config must be set through setConfig before any icon lookup, because it dereferences it.
 */
public abstract class EnumAction extends TrackAction {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.elvetor.de/railway-v1.xsd" );

  //----------------------------------------------------------------------------
  // attributes
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  /**
   * Kept for the icon lookups, which read its ValCfg list on each call rather than the values
   * list.
   */
  private EnumCfg config;

  public EnumAction() {
    super(null, RailwayFactory.ENUMACTION_TYPE, null, null, null);
  }

  public EnumAction(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.ENUMACTION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected EnumAction(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for type attribute of EnumAction model
   * @return Type attribute
   */
  @Override
  public FunctionType getType() {
    return (FunctionType) get(ID_TYPE);
  }

  /**
   * Setter for attribute type of EnumAction model
   * @param type New value for attribute type
   */
  @Override
  public void setType( FunctionType type ) {
    set( ID_TYPE, type );
  }

  //----------------------------------------------------------------------------
  // functions

  protected List<String> values = new ArrayList<String>();

  @Override
  public Model clone(Key newKey, boolean deep, boolean linked) {
    EnumAction clone = (EnumAction) super.clone(newKey, deep, linked);
    // Shares the config instance. setConfig also assigns config's TrackPos, which the deep copy
    // below then replaces so the clone does not share it. Without config, what super.clone copied
    // stays.
    if (config != null) clone.setConfig(config);
    clone.setRailDevice(getRailDevice());
    // The TrackPos copied is the one held by config, not one set later on this action through
    // setTrackPos.
    TrackPos trackPos = (config == null) ? null : config.getTrackPos();
    if (trackPos != null) {
      clone.setTrackPos((TrackPos) trackPos.clone(null, true, true));
    }

    return clone;
  }

  /**
   * Each ValCfg value is put at its posInt, padding the list with null, so positions 0 and 2 give
   * [v0, null, v2]; a value already in the list is skipped, so the first position listed for it
   * wins. The list is not cleared first, so a second call merges into it.
   */
  protected void setConfig(EnumCfg config) {
    this.config = config;
    setId(config.getId());
    setType(config.getType());
    String val;
    int pos;
    for (ValCfg valCfg : config.valCfgIter()) {
      val = valCfg.getValue();
      if (!values.contains(val)) {
        pos = valCfg.getPosInt();
        while (values.size() < pos+1) {
          values.add(null);
        }
        values.set(pos, val);
      }
    }
    setTrackPos(config.getTrackPos());
  }

  @Override
  public String getValue(int index) {
    // Out-of-range indexes and padded gaps both give null.
    if ((index >= 0) && (index < values.size())) {
      return values.get(index);
    } else {
      return null;
    }
  }

  /**
   * Steps forward from the current value, wrapping to 0 and skipping null gaps: with [a, null, c],
   * current c gives a and current a gives c. If the search comes back to the current slot, or the
   * list is empty, the current value is returned.
   */
  @Override
  public String getNextValue() {
    String current = getCurrentValue();
    if (values.isEmpty()) return current;
    int valIndex = values.indexOf(current);
    int i = valIndex;
    String value = null;
    while (value == null) {
      i++;
      if (i >= values.size()) {
        i = 0;
      }
      value = values.get(i);
      if (i == valIndex) {
        return current;
      }
    }
    return value;
  }

  public abstract String getIconName(EnumCfg config, String visibleState, String active);

  public QName getImageID(EnumCfg config, String visibleState, String active, boolean diag) {
    String iconName = getIconName(config, visibleState, active);
    if (diag) {
      iconName = iconName + "_diag";
    }
    // Resolves to icons/turnout/<name>.png in this namespace, with _diag appended to the name for
    // diagonal display.
    return NAMESPACE.getQName("icons/turnout/" + iconName + ".png");
  }

  @Override
  public QName getIconState(int index, boolean diag) {
    List<ValCfg> valCfgList = config.getValCfgList();
    char value;
    for (ValCfg valCfg : valCfgList) {
      // Matches the configuration entry by position; the first entry at that position is used, and
      // null is returned if none matches.
      if (index == valCfg.getPosInt()) {
        // Only the first character of the configured value is compared, so an empty value throws
        // StringIndexOutOfBoundsException.
        value = valCfg.getValue().charAt(0);
        String active = "active";
        if (!isActiveValue(value)) {
          active = "inactive";
        }
        // The local name of the ValCfg id becomes the visible state passed to getIconName.
        String visibleState = valCfg.getId().getName();
        return getImageID(config, visibleState, active, diag);
      }
    }
    return null;
  }

  @Override
  public QName getCurrentImageID(boolean diag) {
    List<ValCfg> valCfgList = config.getValCfgList();
    String current = getCurrentValue();
    String value;
    for (ValCfg valCfg : valCfgList) {
      value = valCfg.getValue();
      // Unlike getIconState this matches by value, not position, and always asks for the active
      // icon.
      if (value.equals(current)) {
        String visibleState = valCfg.getId().getName();
        return getImageID(config, visibleState, "active", diag);
      }
    }
    return null;
  }

  /**
   * Same lookup as getCurrentImageID but returns the bare icon name without path or diagonal
   * suffix.
   */
  public String getCurrentIconName() {
    List<ValCfg> valCfgList = config.getValCfgList();
    String current = getCurrentValue();
    String value;
    for (ValCfg valCfg : valCfgList) {
      value = valCfg.getValue();
      if (value.equals(current)) {
        String visibleState = valCfg.getId().getName();
        return getIconName(config, visibleState, "active");
      }
    }
    return null;
  }

}
