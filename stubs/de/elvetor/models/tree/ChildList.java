package de.elvetor.models.tree;

import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside framework's child list: all children of a model in one order, each
 * with the relation it stands in.
 */
public class ChildList {

  private final List<Model> models = new ArrayList<>();
  private final List<QName> relations = new ArrayList<>();
  private SequenceModel owner;

  public synchronized SequenceModel getOwner() {
    return owner;
  }

  synchronized void setOwner( SequenceModel owner ) {
    this.owner = owner;
    for (int i = 0; i < models.size(); i++) {
      models.get( i ).setParent( owner, relations.get( i ) );
    }
  }

  /**
   * Appends a child; used by the XML reader before the owner exists.
   */
  public synchronized void add( QName relationID, Model child ) {
    models.add( child );
    relations.add( relationID );
    if (owner != null) {
      child.setParent( owner, relationID );
    }
  }

  synchronized void insert( int index, QName relationID, Model child ) {
    models.add( index, child );
    relations.add( index, relationID );
    child.setParent( owner, relationID );
  }

  synchronized boolean remove( Model child ) {
    int index = indexOf( child );
    if (index < 0) return false;
    models.remove( index );
    relations.remove( index );
    child.setParent( null, null );
    return true;
  }

  synchronized int indexOf( Model child ) {
    for (int i = 0; i < models.size(); i++) {
      if (models.get( i ) == child) return i;
    }
    return -1;
  }

  synchronized void swap( int a, int b ) {
    Model model = models.get( a );
    models.set( a, models.get( b ) );
    models.set( b, model );
    QName rel = relations.get( a );
    relations.set( a, relations.get( b ) );
    relations.set( b, rel );
  }

  /**
   * @return a copy of the children of the relation, or of all children for null
   */
  public synchronized List<Model> list( QName relationID ) {
    List<Model> result = new ArrayList<>();
    for (int i = 0; i < models.size(); i++) {
      if ((relationID == null) || (relations.get( i ) == relationID)) {
        result.add( models.get( i ) );
      }
    }
    return result;
  }

  public synchronized int size() {
    return models.size();
  }
}
