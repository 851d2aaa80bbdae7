/*
 * Abstract base for switchable track items such as turnouts and signals. It adds a function type
 * attribute and four read-only transient attributes. The wlan icon is cached and changes only when
 * refreshWlanIcon copies it from the parent RailDevice and fires a change event. The three icon
 * states are recomputed on every read through the subclass's getIconState. transientSet rejects
 * writes to all four and passes other indexes to the parent class.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.FunctionType;

import java.util.Hashtable;

public abstract class TrackAction extends TrackItem {

    public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");
    public static final QName ID_TYPE = NAMESPACE.getQName( "type");

    public TrackAction() {
      super( null, RailwayFactory.TRACKACTION_TYPE, null, null, null);
    }

  public TrackAction( Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.TRACKACTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected TrackAction( Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public FunctionType getType() {
    return (FunctionType) get( ID_TYPE);
  }

  public void setType( FunctionType type) {
    set( ID_TYPE, type );
  }

  protected void initTransient() {
      super.initTransient();
  }

  public abstract QName getIconState(int index, boolean diag);

  /**
   * Returns true if the turnouts values is the same as passed value
   */
  protected boolean isActiveValue(char value) {
    // Only the first character of getCurrentValue is compared, so the current value must not be
    // empty; an empty string throws StringIndexOutOfBoundsException.
    char currentValue = getCurrentValue().charAt(0);
    return currentValue == value;
  }


  public static final QName ID_WLANICON = NAMESPACE.getQName("wlanicon");
  public static final QName ID_ICON_STATE_1 = NAMESPACE.getQName("iconState1");
  public static final QName ID_ICON_STATE_2 = NAMESPACE.getQName("iconState2");
  public static final QName ID_ICON_STATE_3 = NAMESPACE.getQName("iconState3");

  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // Unlike SignalTower's transient type, this one is created without a parent type; it is
      // built once and shared by all instances through the static field.
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName("Turnout_Transient"),TrackAction.class.getName(), 0);
      TRANSIENT_TYPE = type;
      type.addAttributeType(ID_WLANICON, QNameType.getQName());
      type.addAttributeType(ID_ICON_STATE_1, QNameType.getQName());
      type.addAttributeType(ID_ICON_STATE_2, QNameType.getQName());
      type.addAttributeType(ID_ICON_STATE_3, QNameType.getQName());
    }
    return TRANSIENT_TYPE;
  }
  public static ComplexType TRANSIENT_TYPE;

  private QName wlanIcon = null;

  @Override
  public Object transientGet( int transientIndex ) {
    QName attributeName = transientType().getAttributeName( transientIndex );
    if (attributeName == ID_WLANICON) {
      return wlanIcon;
    } else if (attributeName == ID_ICON_STATE_1) {
      // Computed on every read, always the straight (not diagonal) icon.
      return getIconState( 0, false );
    } else if (attributeName == ID_ICON_STATE_2) {
      return getIconState( 1, false );
    } else if (attributeName == ID_ICON_STATE_3) {
      return getIconState( 2, false );
    }
    return super.transientGet( transientIndex );
  }

  /**
   * Reads the parents wlan signal level and returns the matching wlan icon
   * @return the parent's wlan icon, or the disconnected icon if there is no RailDevice parent
   */
  protected QName getWlanIcon(){
    // Any parent that is not a RailDevice, including no parent, gives the disconnected icon.
    Model parent = getParent(false);
    if (parent instanceof RailDevice) {
      return ((RailDevice)parent).getWlanicon();
    }
    return NAMESPACE.getQName("@drawable/wlan_disconnected_red_black");
  }

  /**
   * Default implementation
   */
  public void refreshWlanIcon(){
    QName newIcon = getWlanIcon();
    // The check compares references, so a change event fires only when a different QName object is
    // returned.
    if (newIcon != wlanIcon) {
      QName oldIcon = wlanIcon;
      wlanIcon = newIcon;
      fireDataChanged(ID_WLANICON, oldIcon, wlanIcon);
    }
  }

  @Override
  public void transientSet( int transientIndex, Object value ) {
    QName attributeName = transientType().getAttributeName( transientIndex );
    // All four attributes are derived from the parent device or from getIconState, so writing them
    // is refused.
    if ((attributeName == ID_ICON_STATE_1) || (attributeName == ID_ICON_STATE_2) || (attributeName == ID_ICON_STATE_3) || (attributeName == ID_WLANICON)) {
      throw new IllegalArgumentException("transient Attributes of Turnout are readOnly");
    } else {
      super.transientSet( transientIndex, value );
    }
  }

  public abstract String getValue(int index);

  public abstract String getNextValue();
}
