package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside framework's model node: typed attributes, a key, one ordered list of
 * children each under a relation, and a parent link.
 */
public interface Model {

  ComplexType type();

  Key key();

  Object get( QName attributeName );

  void set( QName attributeName, Object value ) throws ValidationException;

  Model get( QName relationID, Key key );

  void add( QName relationID, Model child );

  void remove( QName relationID, Model child );

  <T extends Model> ModelIterator<T> iterator( QName relationID, Filter filter );

  int indexOfChild( QName relationID, Model child );

  Model getParent( boolean unused );

  QName getParentRelationID();

  Model clone( Key newKey, boolean deep, boolean linked );

  /**
   * Used by the model when it is added to or removed from a parent.
   */
  void setParent( Model parent, QName relationID );
}
