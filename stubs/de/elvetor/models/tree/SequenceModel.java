package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the outside framework's model node. Attribute values are kept by name; a type's
 * key attributes are ordinary attributes filled from the constructor's key. Every change is
 * applied first and then announced through fireEvent (1 = added, 2 = removed, 3 = changed).
 */
public class SequenceModel implements Model {

  public static final int EVENT_ADDED = 1;
  public static final int EVENT_REMOVED = 2;
  public static final int EVENT_CHANGED = 3;

  protected ChildList children;
  private final ComplexType type;
  private final Map<QName, Object> attributes = new HashMap<>();
  private final Hashtable<QName, Object> anyAttribs = new Hashtable<>();
  private Key key;
  private Model parent;
  private QName parentRelationID;
  private QName rootRelationID;

  protected SequenceModel( Key key, ComplexType type, Object[] attributes, Hashtable<QName, Object> anyAttribs, ChildList children ) {
    this.type = type;
    this.key = key;
    if ((attributes != null) && (type != null)) {
      for (int i = 0; i < attributes.length; i++) {
        if (attributes[i] != null) {
          QName name = type.getAttributeName( i );
          if (name != null) this.attributes.put( name, attributes[i] );
        }
      }
    }
    if (anyAttribs != null) {
      this.anyAttribs.putAll( anyAttribs );
    }
    if ((key != null) && (type != null)) {
      List<QName> keyNames = type.keyAttributes();
      if (keyNames.size() == 1) {
        this.attributes.put( keyNames.get( 0 ), (key instanceof SimpleKey) ? key.toString() : key );
      }
    }
    this.children = (children == null) ? new ChildList() : children;
    this.children.setOwner( this );
    initTransient();
  }

  @Override
  public ComplexType type() {
    return type;
  }

  @Override
  public Key key() {
    if (type != null) {
      List<QName> keyNames = type.keyAttributes();
      if (keyNames.size() > 0) {
        Object value = attributes.get( keyNames.get( 0 ) );
        if ((value == null) || (value instanceof Key)) return (Key) value;
        return new SimpleKey( value.toString() );
      }
    }
    return key;
  }

  public Hashtable<QName, Object> anyAttributes() {
    return anyAttribs;
  }

  //---------------- attributes

  private int transientIndex( QName attributeName ) {
    if ((type != null) && (type.indexOfAttribute( attributeName ) >= 0)) return -1;
    ComplexType transientType = transientType();
    return (transientType == null) ? -1 : transientType.indexOfAttribute( attributeName );
  }

  @Override
  public Object get( QName attributeName ) {
    synchronized (attributes) {
      Object value = attributes.get( attributeName );
      if (value != null) return value;
    }
    int index = transientIndex( attributeName );
    return (index < 0) ? null : transientGet( index );
  }

  @Override
  public void set( QName attributeName, Object value ) throws ValidationException {
    int index = transientIndex( attributeName );
    if (index >= 0) {
      transientSet( index, value );
      return;
    }
    Object oldValue;
    synchronized (attributes) {
      oldValue = (value == null) ? attributes.remove( attributeName ) : attributes.put( attributeName, value );
    }
    if (!Objects.equals( oldValue, value )) {
      fireEvent( EVENT_CHANGED, this, attributeName, oldValue, value );
    }
  }

  /**
   * Copies the other model's attributes into this one; children are left alone.
   */
  public void update( Model other ) {
    if (type == null) return;
    for (int i = 0; i < type.attributeCount(); i++) {
      QName name = type.getAttributeName( i );
      Object value = (other instanceof SequenceModel) ? ((SequenceModel) other).storedValue( name ) : other.get( name );
      set( name, value );
    }
  }

  /**
   * @return the stored value of an attribute, without transient values
   */
  public Object storedValue( QName attributeName ) {
    synchronized (attributes) {
      return attributes.get( attributeName );
    }
  }

  //---------------- children

  @Override
  public Model get( QName relationID, Key key ) {
    for (Model child : children.list( relationID )) {
      if ((key == null) || key.equals( child.key() ) || ((child.key() != null) && child.key().equals( key ))) {
        return child;
      }
    }
    return null;
  }

  @Override
  public void add( QName relationID, Model child ) {
    children.add( relationID, child );
    fireEvent( EVENT_ADDED, this, relationID, null, child );
  }

  void insertBefore( QName relationID, Model before, Model child ) {
    int index = children.indexOf( before );
    children.insert( index, relationID, child );
    fireEvent( EVENT_ADDED, this, relationID, null, child );
  }

  @Override
  public void remove( QName relationID, Model child ) {
    if (children.remove( child )) {
      fireEvent( EVENT_REMOVED, this, relationID, child, null );
    }
  }

  public void removeAll( QName relationID ) {
    for (Model child : children.list( relationID )) {
      remove( relationID, child );
    }
  }

  /**
   * Sets the single child of a relation, in the place of the old one; null removes it.
   */
  protected void setChild( QName relationID, Model child ) {
    List<Model> old = children.list( relationID );
    Model oldChild = old.isEmpty() ? null : old.get( 0 );
    if (oldChild == child) return;
    if (oldChild != null) {
      int index = children.indexOf( oldChild );
      for (Model model : old) children.remove( model );
      if (child != null) children.insert( index, relationID, child );
    } else if (child != null) {
      children.add( relationID, child );
    }
    fireEvent( EVENT_CHANGED, this, relationID, oldChild, child );
  }

  /**
   * Puts the child in the place of the child with the same key, or adds it.
   */
  protected void replace( QName relationID, Model child ) {
    Model oldChild = get( relationID, child.key() );
    if (oldChild == null) {
      add( relationID, child );
    } else if (oldChild != child) {
      int index = children.indexOf( oldChild );
      children.remove( oldChild );
      children.insert( index, relationID, child );
      fireEvent( EVENT_CHANGED, this, relationID, oldChild, child );
    }
  }

  public void swap( Model a, Model b ) {
    int indexA = children.indexOf( a );
    int indexB = children.indexOf( b );
    if ((indexA < 0) || (indexB < 0)) return;
    children.swap( indexA, indexB );
    fireEvent( EVENT_CHANGED, this, a.getParentRelationID(), a, b );
  }

  @Override
  public <T extends Model> ModelIterator<T> iterator( QName relationID, Filter filter ) {
    if ((relationID != null) && (type != null) && (type.getRelation( relationID ) == null)) {
      ComplexType transientType = transientType();
      if ((transientType != null) && (transientType.getRelation( relationID ) != null)) {
        return transientChildIter( relationID, filter );
      }
    }
    return new ModelIteratorChildList<T>( children, relationID, filter );
  }

  protected int childCount( QName relationID ) {
    return children.list( relationID ).size();
  }

  @Override
  public int indexOfChild( QName relationID, Model child ) {
    return children.list( relationID ).indexOf( child );
  }

  //---------------- parent

  @Override
  public Model getParent( boolean unused ) {
    return parent;
  }

  @Override
  public QName getParentRelationID() {
    return (parent == null) ? rootRelationID : parentRelationID;
  }

  @Override
  public void setParent( Model parent, QName relationID ) {
    this.parent = parent;
    this.parentRelationID = relationID;
  }

  /**
   * Sets the element name this model has as a document root.
   */
  public void setRootRelationID( QName rootRelationID ) {
    this.rootRelationID = rootRelationID;
  }

  //---------------- clone

  /**
   * A detached copy of the same class, built through its constructor. Attributes are copied,
   * children only when deep; a newKey replaces the key.
   */
  @Override
  public Model clone( Key newKey, boolean deep, boolean linked ) {
    SequenceModel copy = newInstance( getClass() );
    synchronized (attributes) {
      copy.attributes.putAll( attributes );
    }
    copy.anyAttribs.putAll( anyAttribs );
    copy.key = key;
    copy.rootRelationID = rootRelationID;
    if (newKey != null) {
      copy.key = newKey;
      List<QName> keyNames = type.keyAttributes();
      if (keyNames.size() == 1) {
        copy.attributes.put( keyNames.get( 0 ), (newKey instanceof SimpleKey) ? newKey.toString() : newKey );
      }
    }
    if (deep) {
      for (Model child : children.list( null )) {
        copy.children.add( child.getParentRelationID(), child.clone( null, true, linked ) );
      }
    }
    return copy;
  }

  private static SequenceModel newInstance( Class modelClass ) {
    Class[][] signatures = { { Key.class, Object[].class, Hashtable.class, ChildList.class }, { Key.class }, { QName.class }, {} };
    for (Class[] signature : signatures) {
      try {
        Constructor ctor = modelClass.getDeclaredConstructor( signature );
        ctor.setAccessible( true );
        return (SequenceModel) ctor.newInstance( new Object[signature.length] );
      }
      catch (NoSuchMethodException e) {
        // try the next signature
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException( "Cannot clone " + modelClass.getName(), e );
      }
    }
    throw new IllegalStateException( "No constructor to clone " + modelClass.getName() );
  }

  //---------------- events and transient attributes

  protected void fireEvent( int eventType, Object source, QName elementID, Object oldValue, Object newValue ) {
  }

  protected void fireDataChanged( QName id, Object oldValue, Object newValue ) {
    fireEvent( EVENT_CHANGED, this, id, oldValue, newValue );
  }

  protected void fireDataAdded( QName id, Object newValue ) {
    fireEvent( EVENT_ADDED, this, id, null, newValue );
  }

  protected void initTransient() {
  }

  public ComplexType transientType() {
    return null;
  }

  public Object transientGet( int transientIndex ) {
    return null;
  }

  public void transientSet( int transientIndex, Object value ) {
  }

  public ModelIterator transientChildIter( QName relationID, Filter filter ) {
    return ModelIteratorChildList.EMPTY_ITER;
  }

  public boolean isContentAllowed() {
    return true;
  }
}
