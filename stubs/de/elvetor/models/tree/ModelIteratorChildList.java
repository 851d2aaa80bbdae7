package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.Collections;

/**
 * Stand-in for the outside framework's iterator over the children of one relation (all children
 * for a null relation), taken as a snapshot.
 */
public class ModelIteratorChildList<T extends Model> extends ModelIteratorCollection<T> {

  public static final ModelIterator EMPTY_ITER = new ModelIteratorCollection( Collections.emptyList(), null );

  public ModelIteratorChildList( ChildList children, QName relationID, Filter filter ) {
    super( children.list( relationID ), filter );
  }
}
