package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Stand-in for the outside framework's collection view: a live view of one relation of a model;
 * changes to it change the model.
 */
public class ModelCollection<T extends Model> extends AbstractCollection<T> {

  protected final QName relationID;
  protected final ChildList children;

  public ModelCollection( QName relationID, SequenceModel owner ) {
    this( relationID, owner.children );
  }

  public ModelCollection( QName relationID, ChildList children ) {
    this.relationID = relationID;
    this.children = children;
  }

  @Override
  public Iterator<T> iterator() {
    return new ModelIteratorChildList<T>( children, relationID, null );
  }

  @Override
  public int size() {
    return children.list( relationID ).size();
  }

  @Override
  public boolean add( T model ) {
    children.getOwner().add( relationID, model );
    return true;
  }

  @Override
  public boolean remove( Object model ) {
    if (!children.list( relationID ).contains( model )) return false;
    children.getOwner().remove( relationID, (Model) model );
    return true;
  }
}
