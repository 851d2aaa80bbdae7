package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;
import java.util.List;

/**
 * Model class to store static information about a model railway WagonList
 */
public class WagonList extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/railway.xsd");
  public static final QName ID_WAGON = NAMESPACE.getQName("wagon");
  /**
   * Ordered typed view of the wagon children of this list. It is returned as is by getWagonList.
   */
  private final List<Wagon> wagonList =
      new ModelList<>(ID_WAGON, this);

  public WagonList() {
    super(null, RailwayFactory.WAGONLIST_TYPE, null, null, null);
  }

  public WagonList(Key key, Object[] attrNames, Hashtable<QName,Object> attValues, ChildList children) {
    super( key, RailwayFactory.WAGONLIST_TYPE, attrNames, attValues, children );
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
  protected WagonList(Key id, ComplexType type, Object[] attrNames, Hashtable<QName, Object> attValues,
      ChildList children) {
    super( id, type, attrNames, attValues, children );
  }

  /**
   * Looks up a single wagon by its key. The result is cast to Wagon.
   */
  public Wagon getWagon(Key key) {
    return (Wagon)get(ID_WAGON, key);
  }

  public void addWagon(Wagon wagon) {
    add(ID_WAGON, wagon);
  }

  public void removeWagon(Wagon wagon) {
    remove(ID_WAGON, wagon);
  }

  /**
   * Iterates over all wagon children. The null argument is passed as the second parameter of
   * iterator.
   */
  public ModelIterator<Wagon> wagonIter() {
    return iterator(ID_WAGON, null);
  }

  public int wagonCount() {
    return childCount(ID_WAGON);
  }

  public List<Wagon> getWagonList() {
    return wagonList;
  }

}
