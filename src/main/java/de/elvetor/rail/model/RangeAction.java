/*
 * Models a value-range action as a generic model node whose pin ID, parameter ID, default, minimum
 * and maximum live as attributes under pi-rail namespace QNames. Each getter casts whatever the
 * underlying get returns, so a null means the attribute is unset. getMinValInt and getMaxValInt
 * turn unset bounds into usable primitives, and getLabel builds the display text from a glossary
 * word plus the node's id name.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class RangeAction extends Action {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_DEFAULT =  NAMESPACE.getQName( "default" );
  public final static QName ID_MAXVAL =  NAMESPACE.getQName( "maxVal" );
  public final static QName ID_MINVAL =  NAMESPACE.getQName( "minVal" );
  public final static QName ID_PARAMID =  NAMESPACE.getQName( "paramID" );
  public final static QName ID_PINID =  NAMESPACE.getQName( "pinID" );

  public RangeAction(Key id) {
    // Passes null attribute names, extra attributes and child list, fixing the type to
    // RANGEACTION_TYPE.
    super( id, PiRailFactory.RANGEACTION_TYPE, null, null, null );
  }

  public RangeAction(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.RANGEACTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  /**
   * Lets subclasses supply their own ComplexType while reusing the same attribute keys.
   */
  protected RangeAction(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getPinID() {
    return (QName) get( ID_PINID );
  }

  public void setPinID( QName pinID) {
    set( ID_PINID, pinID );
  }

  public QName getParamID() {
    return (QName) get( ID_PARAMID );
  }

  public void setParamID( QName paramID) {
    set( ID_PARAMID, paramID );
  }

  public Integer getDefault() {
    return (Integer) get( ID_DEFAULT );
  }

  public void setDefault( Integer _default) {
    set( ID_DEFAULT, _default );
  }

  public Integer getMinVal() {
    return (Integer) get( ID_MINVAL );
  }

  public void setMinVal( Integer minVal) {
    set( ID_MINVAL, minVal );
  }

  public Integer getMaxVal() {
    return (Integer) get( ID_MAXVAL );
  }

  public void setMaxVal( Integer maxVal) {
    set( ID_MAXVAL, maxVal );
  }

  @Override
  protected String getLabel() {
    // Label is the glossary text for "valueControl", a colon and the id name, for example "<text>:
    // dimmer" for an id named dimmer.
    String typeStr = SystemManager.getInstance().getGlossaryString( "valueControl" );
    return typeStr+": "+getId().getName();
  }

  @Override
  protected String getValuesString() {
    // No attribute summary is shown for this action.
    return "";
  }

  @Override
  protected QName getTypeImage() {
    return null;
  }

  /**
   * An unset minimum reads as 0, so callers need no null check.
   */
  public int getMinValInt() {
    Integer min = getMinVal();
    if (min == null) return 0;
    return min;
  }

  /**
   * An unset maximum reads as 100; with neither bound set the effective range is 0 to 100.
   */
  public int getMaxValInt() {
    Integer max = getMaxVal();
    if (max == null) return 100;
    return max;
  }
}
