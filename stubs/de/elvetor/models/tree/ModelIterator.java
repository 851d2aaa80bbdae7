package de.elvetor.models.tree;

import java.util.Iterator;

/**
 * Stand-in for the outside framework's child iterator; it is also Iterable for for-each loops.
 */
public interface ModelIterator<T extends Model> extends Iterator<T>, Iterable<T> {

  @Override
  boolean hasNext();

  @Override
  T next();

  @Override
  Iterator<T> iterator();
}
