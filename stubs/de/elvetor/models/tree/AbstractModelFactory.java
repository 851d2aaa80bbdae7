package de.elvetor.models.tree;

import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the outside framework's model factory: the types and document roots of one
 * namespace, and the creation of model instances for them.
 */
public abstract class AbstractModelFactory {

  private final Namespace namespace;
  private final String schemaURI;
  private final String version;
  private final List<ComplexType> types = new ArrayList<>();
  private final List<ComplexType.Relation> rootRelations = new ArrayList<>();

  protected AbstractModelFactory( Namespace namespace, String schemaURI, String version ) {
    this.namespace = namespace;
    this.schemaURI = schemaURI;
    this.version = version;
  }

  public Namespace getNamespace() {
    return namespace;
  }

  protected void addType( ComplexType type ) {
    types.add( type );
  }

  protected void addRootRelation( QName rootElement, ComplexType type, int minOccurs, int maxOccurs, Object unused ) {
    rootRelations.add( new ComplexType.Relation( rootElement, type, minOccurs, maxOccurs ) );
  }

  public List<ComplexType> getTypes() {
    return types;
  }

  public List<ComplexType.Relation> getRootRelations() {
    return rootRelations;
  }

  /**
   * Creates the model through the value class's (Key, Object[], Hashtable, ChildList) constructor.
   */
  public Model createInstance( Key key, Type typeDef, Object[] attributes, Hashtable<QName, Object> anyAttribs, ChildList children ) {
    try {
      Constructor ctor = typeDef.getValueClass().getDeclaredConstructor( Key.class, Object[].class, Hashtable.class, ChildList.class );
      ctor.setAccessible( true );
      return (Model) ctor.newInstance( key, attributes, anyAttribs, children );
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException( "Cannot create " + typeDef.name() + " (" + typeDef.getValueClass().getName() + ")", e );
    }
  }
}
