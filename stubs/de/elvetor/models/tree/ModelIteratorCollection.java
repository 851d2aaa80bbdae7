package de.elvetor.models.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Stand-in for the outside framework's iterator over a collection of models. It walks a snapshot
 * taken at creation, so the models may change while it runs.
 */
public class ModelIteratorCollection<T extends Model> implements ModelIterator<T> {

  private final List<T> items = new ArrayList<>();
  private int pos = 0;

  public ModelIteratorCollection( Collection<? extends Model> coll, Filter filter ) {
    synchronized (coll) {
      for (Model model : coll) {
        if ((filter == null) || filter.accept( model )) {
          items.add( (T) model );
        }
      }
    }
  }

  @Override
  public boolean hasNext() {
    return pos < items.size();
  }

  @Override
  public T next() {
    if (!hasNext()) throw new NoSuchElementException();
    return items.get( pos++ );
  }

  @Override
  public Iterator<T> iterator() {
    return this;
  }
}
