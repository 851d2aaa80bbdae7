/*
 * Holds a signal as a sequence model with three attributes, id, type and state, stored under
 * qualified names of the railway namespace. It has only getters and setters and no logic.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Signal extends SequenceModel {
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.elvetor.de/railway-v1.xsd");
  public static final QName ID_ID = NAMESPACE.getQName("id");
  public static final QName ID_STATE = NAMESPACE.getQName("state");
  public static final QName ID_TYPE = NAMESPACE.getQName("type");

  public Signal() {
    super(null, RailwayFactory.SIGNAL_TYPE, null,null,null);
  }

  public Signal(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.SIGNAL_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Signal(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName id) {
    set(ID_ID, id);
  }

  public String getType() {
    return (String) get(ID_TYPE);
  }

  public void setType(String type) {
    set(ID_TYPE, type);
  }

  /**
   * The state is a free string; no allowed values are checked here.
   */
  public String getState() {
    return (String) get(ID_STATE);
  }

  public void setState(String state) {
    set(ID_STATE, state);
  }
}
