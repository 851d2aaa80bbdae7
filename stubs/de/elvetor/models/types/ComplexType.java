package de.elvetor.models.types;

import de.elvetor.qnames.QName;

import java.util.List;

/**
 * Stand-in for the outside framework's model type: attributes (the super type's first), key
 * attributes and child relations.
 */
public interface ComplexType extends Type {

  QName getAttributeName( int index );

  int attributeCount();

  /**
   * @return the index of the attribute, or -1
   */
  int indexOfAttribute( QName name );

  Type getAttributeType( int index );

  /**
   * @return the key attributes in key order
   */
  List<QName> keyAttributes();

  /**
   * @return every relation, the super type's first
   */
  List<Relation> relations();

  Relation getRelation( QName name );

  /**
   * One child relation of a complex type.
   */
  class Relation {
    public final QName name;
    public final ComplexType childType;
    public final int minOccurs;
    public final int maxOccurs;

    public Relation( QName name, ComplexType childType, int minOccurs, int maxOccurs ) {
      this.name = name;
      this.childType = childType;
      this.minOccurs = minOccurs;
      this.maxOccurs = maxOccurs;
    }
  }
}
