package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for the outside framework's list view: a live, ordered view of one relation of a
 * model. get returns null for an index outside the list.
 */
public class ModelList<T extends Model> extends AbstractList<T> {

  protected final QName relationID;
  protected final ChildList children;

  public ModelList( QName relationID, SequenceModel owner ) {
    this( relationID, owner.children );
  }

  public ModelList( QName relationID, ChildList children ) {
    this.relationID = relationID;
    this.children = children;
  }

  @Override
  public T get( int index ) {
    List<Model> list = children.list( relationID );
    return ((index < 0) || (index >= list.size())) ? null : (T) list.get( index );
  }

  @Override
  public int size() {
    return children.list( relationID ).size();
  }

  @Override
  public void add( int index, T model ) {
    SequenceModel owner = children.getOwner();
    List<Model> list = children.list( relationID );
    if (index >= list.size()) {
      owner.add( relationID, model );
    } else {
      owner.insertBefore( relationID, list.get( index ), model );
    }
  }

  @Override
  public T remove( int index ) {
    T model = get( index );
    if (model != null) {
      children.getOwner().remove( relationID, model );
    }
    return model;
  }
}
