/*
 * Exposes one function of a rail device as a tree model: its value is not stored here but read
 * from the parent RailDevice by index, and its configuration comes from the parent's function
 * config list at the same index. Five transient attributes, iconState1 to iconState5, give the
 * icon QName for configuration positions 0 to 4, each marked active when that position's value
 * equals the device's current value. When the state attribute changes, fireEvent announces new
 * values for all five so listeners of those attributes are told.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.enums.FunctionType;
import de.elvetor.rail.model.EnumCfg;
import de.elvetor.rail.model.ValCfg;

import java.util.Hashtable;
import java.util.List;

public class Function extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");

  //----------------------------------------------------------------------------
  // attributes
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");


  public Function() {
    super(null, RailwayFactory.FUNCTION_TYPE, null, null, null);
  }

  public Function(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.FUNCTION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Function(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Getter for id attribute of Function model
   * @return Id attribute
   */
  public QName getId() {
    return (QName) get(ID_ID);
  }

  /**
   * Setter for attribute id of Function model
   * @param id New value for attribute id
   */
  public void setId( QName id ) {
    set( ID_ID, id );
  }

  /**
   * Getter for type attribute of Function model
   * @return Type attribute
   */
  public FunctionType getType() {
    return (FunctionType) get(ID_TYPE);
  }

  /**
   * Setter for attribute type of Function model
   * @param type New value for attribute type
   */
  public void setType( FunctionType type ) {
    set( ID_TYPE, type );
  }

  /**
   * Getter for state attribute of Function model
   * @return State attribute
   */
  public String getState() {
    return (String) get(ID_STATE);
  }

  /**
   * Setter for attribute state of Function model
   * @param state New value for attribute state
   */
  public void setState( String state ) {
    set( ID_STATE, state );
  }

  //----- model specific functions -----------------------------------------------

  //--- transient attributes ---

  public static final QName ID_ICON_STATE_1 = NAMESPACE.getQName("iconState1");
  public static final QName ID_ICON_STATE_2 = NAMESPACE.getQName("iconState2");
  public static final QName ID_ICON_STATE_3 = NAMESPACE.getQName("iconState3");
  public static final QName ID_ICON_STATE_4 = NAMESPACE.getQName("iconState4");
  public static final QName ID_ICON_STATE_5 = NAMESPACE.getQName("iconState5");

  /**
   * Built on the first transientType call and shared by all instances.
   */
  public static ComplexType TRANSIENT_TYPE;

  /**
   * Set by the index constructor, but getConfig and getIconState read the configuration from the
   * parent device instead.
   */
  protected EnumCfg config;

  /**
   * Position of this function both in the parent device's function values and in its function
   * config list.
   */
  private int index;

  /**
   * Copies id and type from the configuration; a null config throws NullPointerException.
   */
  public Function(int index, EnumCfg config) {
    this();
    this.index = index;
    this.config = config;
    setId(config.getId());
    setType(config.getType());
  }

  public int getIndex() {
    return index;
  }

  public RailDevice getRailDevice() {
    // Requires the function to be attached: the cast fails for a parent that is not a RailDevice,
    // and a detached function yields null, which makes getValue and getConfig throw.
    return (RailDevice) getParent(false);
  }

  public char getValue() {
    return getRailDevice().getFunctionValue(index);
  }

  public EnumCfg getConfig() {
    // Reads the config list on each call rather than the field, so it follows the device's current
    // configuration; index must lie within that list.
    return getRailDevice().getConfig().getFnCfgList().get(index);
  }

  protected void initTransient() {
    super.initTransient();
  }

  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      DefaultComplexType transientType = new DefaultComplexType(NAMESPACE.getQName("Function_Transient"), Function.class.getName(), 0);
      TRANSIENT_TYPE = transientType;

      transientType.addAttributeType(ID_ICON_STATE_1, QNameType.getQName());
      transientType.addAttributeType(ID_ICON_STATE_2, QNameType.getQName());
      transientType.addAttributeType(ID_ICON_STATE_3, QNameType.getQName());
      transientType.addAttributeType(ID_ICON_STATE_4, QNameType.getQName());
      transientType.addAttributeType(ID_ICON_STATE_5, QNameType.getQName());
    }
    return TRANSIENT_TYPE;
  }

  public Object transientGet(int transientIndex) {
    QName attributeName = transientType().getAttributeName(transientIndex);
    // Each transient attribute maps to one configuration position, iconState1 to position 0
    // through iconState5 to position 4.
    if (attributeName == ID_ICON_STATE_1) {
      return getIconState(0, false);
    } else if (attributeName == ID_ICON_STATE_2) {
      return getIconState(1, false);
    } else if (attributeName == ID_ICON_STATE_3) {
      return getIconState(2, false);
    } else if (attributeName == ID_ICON_STATE_4) {
      return getIconState(3, false);
    } else if (attributeName == ID_ICON_STATE_5) {
      return getIconState(4, false);
    } else {
      return super.transientGet(transientIndex);
    }
  }

  @Override
  protected void fireEvent(int eventID, Object source, QName elementID, Object oldValue, Object newValue) {
    super.fireEvent(eventID, source, elementID, oldValue, newValue);
    // A state change alters which icon is active, so the five icon-state events follow; the old
    // value is passed as null because previous icons are not kept.
    if (elementID == ID_STATE) {
      fireDataChanged(ID_ICON_STATE_1, null, getIconState(0, false));
      fireDataChanged(ID_ICON_STATE_2, null, getIconState(1, false));
      fireDataChanged(ID_ICON_STATE_3, null, getIconState(2, false));
      fireDataChanged(ID_ICON_STATE_4, null, getIconState(3, false));
      fireDataChanged(ID_ICON_STATE_5, null, getIconState(4, false));
    }
  }

  public String getCurrentValue() {
    // The device's char value becomes a one-character string, e.g. '1' gives "1".
    return ""+getRailDevice().getFunctionValue(index);
  }

  private boolean isActiveValue(char value) {
    // Compares only the first character, which is the whole current value.
    char currentValue = getCurrentValue().charAt(0);
    return (currentValue==value);
  }

  public String getIconName(EnumCfg config, String visibleState, String active) {
    // The icon name is type name, visible state and activity joined by underscores, e.g. type T,
    // state s, inactive gives T_s_inactive.
    String prefix = config.getType().name();
    return prefix + "_" + visibleState + "_" + active;
  }

  public QName getImageID(EnumCfg config, String visibleState, String active, boolean diag) {
    String iconName = getIconName(config, visibleState, active);
    // diag is accepted but does not change the path, which is always icons/function/<name>.png.
    return NAMESPACE.getQName("icons/function/" + iconName + ".png");
  }

  public QName getIconState(int index, boolean diag) {
    // The index parameter is a configuration position, not this function's own index field, which
    // getConfig uses.
    EnumCfg config = getConfig();
    List<ValCfg> valCfgList = config.getValCfgList();
    char value;
    for (ValCfg valCfg : valCfgList) {
      // The first ValCfg at the requested position decides; with none the icon state is null.
      if (index == valCfg.getPosInt()) {
        // An empty configured value throws StringIndexOutOfBoundsException here.
        value = valCfg.getValue().charAt(0);
        String active = "active";
        if (!isActiveValue(value)) {
          active = "inactive";
        }
        String visibleState = valCfg.getId().getName();
        return getImageID(config, visibleState, active, diag);
      }
    }
    return null;
  }

}
