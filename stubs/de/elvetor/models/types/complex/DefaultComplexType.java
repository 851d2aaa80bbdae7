package de.elvetor.models.types.complex;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside framework's complex type. Adding an attribute or relation a second
 * time keeps the first.
 */
public class DefaultComplexType implements ComplexType {

  private final QName name;
  private final String valueClassName;
  private final ComplexType superType;
  private Class valueClass;
  private final List<QName> attrNames = new ArrayList<>();
  private final List<Type> attrTypes = new ArrayList<>();
  private final QName[] keyNames;
  private final List<Relation> ownRelations = new ArrayList<>();

  public DefaultComplexType( QName name, String valueClassName, int keyAttributeCount ) {
    this( name, valueClassName, keyAttributeCount, null );
  }

  public DefaultComplexType( QName name, String valueClassName, int keyAttributeCount, ComplexType superType ) {
    this.name = name;
    this.valueClassName = valueClassName;
    this.keyNames = new QName[keyAttributeCount];
    this.superType = superType;
  }

  @Override
  public QName name() {
    return name;
  }

  @Override
  public synchronized Class getValueClass() {
    if (valueClass == null) {
      try {
        valueClass = Class.forName( valueClassName, false, DefaultComplexType.class.getClassLoader() );
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException( "Unknown value class " + valueClassName, e );
      }
    }
    return valueClass;
  }

  public ComplexType getSuperType() {
    return superType;
  }

  public synchronized void addAttributeType( QName name, Type type ) {
    if (!attrNames.contains( name )) {
      attrNames.add( name );
      attrTypes.add( type );
    }
  }

  public synchronized void addKeyAttributeType( int keyIndex, QName name, Type type ) {
    keyNames[keyIndex] = name;
    addAttributeType( name, type );
  }

  public synchronized void addRelation( QName name, ComplexType childType, int minOccurs, int maxOccurs ) {
    for (Relation rel : ownRelations) {
      if (rel.name == name) return;
    }
    ownRelations.add( new Relation( name, childType, minOccurs, maxOccurs ) );
  }

  private int superCount() {
    return (superType == null) ? 0 : superType.attributeCount();
  }

  @Override
  public synchronized QName getAttributeName( int index ) {
    int superCount = superCount();
    if (index < superCount) {
      return superType.getAttributeName( index );
    }
    index -= superCount;
    return (index < attrNames.size()) ? attrNames.get( index ) : null;
  }

  @Override
  public synchronized int attributeCount() {
    return superCount() + attrNames.size();
  }

  @Override
  public synchronized int indexOfAttribute( QName name ) {
    if (superType != null) {
      int index = superType.indexOfAttribute( name );
      if (index >= 0) return index;
    }
    int index = attrNames.indexOf( name );
    return (index < 0) ? -1 : superCount() + index;
  }

  @Override
  public synchronized Type getAttributeType( int index ) {
    int superCount = superCount();
    if (index < superCount) {
      return superType.getAttributeType( index );
    }
    return attrTypes.get( index - superCount );
  }

  @Override
  public synchronized List<QName> keyAttributes() {
    List<QName> result = new ArrayList<>();
    if (superType != null) {
      result.addAll( superType.keyAttributes() );
    }
    for (QName keyName : keyNames) {
      if (keyName != null) result.add( keyName );
    }
    return result;
  }

  @Override
  public synchronized List<Relation> relations() {
    List<Relation> result = new ArrayList<>();
    if (superType != null) {
      result.addAll( superType.relations() );
    }
    result.addAll( ownRelations );
    return result;
  }

  @Override
  public Relation getRelation( QName name ) {
    for (Relation rel : relations()) {
      if (rel.name == name) return rel;
    }
    return null;
  }

  @Override
  public String toString() {
    return "ComplexType " + name;
  }
}
