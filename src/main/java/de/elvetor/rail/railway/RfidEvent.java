/*
 * Holds one RFID reading: the ID of the tag read, the number of the reader that read it, and when
 * it was received. Each value is stored as a model attribute through SequenceModel get and set,
 * keyed by a railway-namespace QName. The getters cast whatever is stored, so they return null
 * when a value is absent. They throw ClassCastException if a value of another type was stored
 * under the same name.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.simple.DateObject;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class RfidEvent extends SequenceModel {

  static public final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");

  static public final QName ID_ID = NAMESPACE.getQName("id");
  static public final QName ID_READERNUMBER = NAMESPACE.getQName("readerNumber");
  static public final QName ID_RECEIVETIME = NAMESPACE.getQName("receiveTime");

  /**
   * Creates an event with a null key; its attributes are filled in afterwards through the setters.
   */
  public RfidEvent() {
    super(null, RailwayFactory.RFIDEVENT_TYPE, null, null, null);
  }

  public RfidEvent(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.RFIDEVENT_TYPE, attributeNames, anyAttribs, childNames);
  }

  /**
   * Lets subclasses supply their own ComplexType while keeping the same attribute names.
   */
  protected RfidEvent(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public void setId(QName id) {
    set(ID_ID, id);
  }

  public Integer getReaderNumber() {
    return (Integer) get(ID_READERNUMBER);
  }

  public void setReaderNumber(Integer readerNumber) {
    set(ID_READERNUMBER, readerNumber);
  }

  public DateObject getReceiveTime() {
    return (DateObject) get(ID_RECEIVETIME);
  }

  public void setReceiveTime(DateObject receiveTime) {
    set(ID_RECEIVETIME, receiveTime);
  }

}
