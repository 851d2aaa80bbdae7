/*
 * Model node for a parameter selection: a parameter name, a value kept as a string, an isNumber
 * flag, and a keyed list of DefaultParameter children. The flag is set separately and is never
 * computed from paramValue here. For example, "42" stored with isNumber false stays exactly as
 * stored.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class ParameterSelection extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_ISNUMBER = NAMESPACE.getQName("isNumber");
  public static final QName ID_PARAMETER = NAMESPACE.getQName("parameter");
  public static final QName ID_PARAMNAME = NAMESPACE.getQName("paramName");
  public static final QName ID_PARAMVALUE = NAMESPACE.getQName("paramValue");

  public ParameterSelection() {
    super(null, RailwayFactory.PARAMETERSELECTION_TYPE, null, null, null);
  }

  public ParameterSelection(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.PARAMETERSELECTION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected ParameterSelection(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public String getParamName() {
    return (String) get(ID_PARAMNAME);
  }

  public void setParamName(String paramName) {
    set(ID_PARAMNAME, paramName);
  }

  public String getParamValue() {
    return (String) get(ID_PARAMVALUE);
  }

  public void setParamValue(String paramValue) {
    set(ID_PARAMVALUE, paramValue);
  }

  /**
   * Returns a boxed Boolean. Unboxing a null result into a boolean throws NullPointerException.
   */
  public Boolean getIsNumber() {
    return (Boolean) get(ID_ISNUMBER);
  }

  public void setIsNumber(Boolean isNumber) {
    set(ID_ISNUMBER, isNumber);
  }

  /**
   * Looks up one DefaultParameter child by key. parameterIter and getParameters reach all of them.
   */
  public DefaultParameter getParameter(Key parameterID ) {
    return (DefaultParameter) get(ID_PARAMETER, parameterID);
  }

  public void addParameter(DefaultParameter parameter) {
    add(ID_PARAMETER, parameter);
  }

  public void removeParameter(DefaultParameter parameter) {
    remove(ID_PARAMETER, parameter);
  }

  public ModelIterator<DefaultParameter> parameterIter() {
    return iterator(ID_PARAMETER, null);
  }

  public int parameterCount() {
    return childCount(ID_PARAMETER);
  }

  /**
   * View over the parameter children under ID_PARAMETER, the same name that addParameter and
   * removeParameter use.
   */
  private final Collection<DefaultParameter> parameters = new ModelCollection<DefaultParameter>( ID_PARAMETER, this);

  public Collection<DefaultParameter> getParameters() {
    return this.parameters;
  }

}
