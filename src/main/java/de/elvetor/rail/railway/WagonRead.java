package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Model class to store static information about a model railway WagonRead
 */
public class WagonRead extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_READTIME = NAMESPACE.getQName("readTime");
  public static final QName ID_WAGONID = NAMESPACE.getQName("wagonID");

  public WagonRead() {
    super(null, RailwayFactory.WAGONREAD_TYPE, null, null, null);
  }

  public WagonRead(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.WAGONREAD_TYPE, attrNames, attValues, children );
  }

  /**
   * Creates a new SequenceModel
   *
   * @param id         File architecture key, null for memory models
   * @param type       the complex type fitting to this model instance
   * @param attrNames  an array containing all attribute names, used by this model, may be null
   * @param attValues  attribute values, may be null
   * @param children   this instance's children, may be null
   */
  protected WagonRead(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  /**
   * Holds the id copied from Wagon.getId, which can be used to find the wagon again.
   */
  public QName getWagonID() {
    return (QName) get(ID_WAGONID);
  }

  public void setWagonID(QName wagonID) {
    set(ID_WAGONID, wagonID);
  }

  public Long getReadTime() {
    return (Long) get(ID_READTIME);
  }

  public void setReadTime(Long readTime) {
    set(ID_READTIME, readTime);
  }

  /**
   * Records which wagon was read and when. Only the wagon id is stored, not the Wagon object.
   * receiveTime is boxed to Long for the readTime attribute.
   */
  public WagonRead(Wagon wagon, long receiveTime) {
    this();
    setWagonID(wagon.getId());
    setReadTime(receiveTime);
  }

}
