package de.elvetor.models.xml.binder;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.tree.SimpleKey;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.complex.AnyElement;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.SimpleType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Stand-in for the outside framework's XML binder: builds models from XML through the registered
 * factories. Elements and attributes are matched by local name (the namespace decides only
 * between equal root names); QName values follow xs:QName: an unprefixed value is in the default
 * namespace in scope.
 */
public class XmlReader {

  private static final List<AbstractModelFactory> factories = new ArrayList<>();

  public static synchronized void registerFactory( AbstractModelFactory factory ) {
    for (AbstractModelFactory registered : factories) {
      if (registered.getClass() == factory.getClass()) return;
    }
    factories.add( factory );
  }

  public static Model loadData( String path ) throws IOException {
    try (InputStream in = new FileInputStream( path )) {
      return load( in );
    }
  }

  public static Model parse( byte[] data ) throws IOException {
    return load( new ByteArrayInputStream( data ) );
  }

  public static Model load( InputStream in ) throws IOException {
    Document doc;
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      dbf.setNamespaceAware( true );
      dbf.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
      DocumentBuilder builder = dbf.newDocumentBuilder();
      builder.setErrorHandler( null );
      doc = builder.parse( in );
    }
    catch (IOException e) {
      throw e;
    }
    catch (Exception e) {
      throw new IOException( "Invalid XML: " + e.getMessage(), e );
    }
    Element root = doc.getDocumentElement();
    ComplexType.Relation rootRel = findRoot( root );
    if (rootRel == null) {
      throw new IOException( "Unknown root element " + root.getLocalName() );
    }
    try {
      Model model = build( root, rootRel.childType );
      if (model instanceof SequenceModel) {
        ((SequenceModel) model).setRootRelationID( rootRel.name );
      }
      return model;
    }
    catch (RuntimeException e) {
      throw new IOException( "Cannot read " + root.getLocalName() + ": " + e.getMessage(), e );
    }
  }

  private static synchronized ComplexType.Relation findRoot( Element root ) {
    ComplexType.Relation found = null;
    for (AbstractModelFactory factory : factories) {
      for (ComplexType.Relation rel : factory.getRootRelations()) {
        if (rel.name.getName().equals( root.getLocalName() )) {
          if (rel.name.getNamespace().getURI().equals( root.getNamespaceURI() )) return rel;
          if (found == null) found = rel;
        }
      }
    }
    return found;
  }

  static synchronized AbstractModelFactory factoryOf( ComplexType type ) {
    for (AbstractModelFactory factory : factories) {
      if (factory.getTypes().contains( type )) return factory;
    }
    return factories.isEmpty() ? null : factories.get( 0 );
  }

  private static synchronized ComplexType typeByName( String localName ) {
    for (AbstractModelFactory factory : factories) {
      for (ComplexType type : factory.getTypes()) {
        if (type.name().getName().equals( localName )) return type;
      }
    }
    return null;
  }

  private static Model build( Element element, ComplexType type ) {
    Object[] attributes = new Object[type.attributeCount()];
    Hashtable<QName, Object> anyAttribs = new Hashtable<>();
    NamedNodeMap attrNodes = element.getAttributes();
    for (int i = 0; i < attrNodes.getLength(); i++) {
      Attr attr = (Attr) attrNodes.item( i );
      String localName = (attr.getLocalName() == null) ? attr.getName() : attr.getLocalName();
      if ("http://www.w3.org/2000/xmlns/".equals( attr.getNamespaceURI() ) || localName.startsWith( "xmlns" )) continue;
      int index = indexOfAttribute( type, localName );
      if (index < 0) {
        String ns = (attr.getNamespaceURI() != null) ? attr.getNamespaceURI() : nsOf( element );
        anyAttribs.put( Namespace.getInstance( ns ).getQName( localName ), attr.getValue() );
      } else {
        attributes[index] = convert( type.getAttributeType( index ), attr.getValue(), element );
      }
    }

    ChildList children = new ChildList();
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() != Node.ELEMENT_NODE) continue;
      Element childElem = (Element) node;
      ComplexType.Relation rel = findRelation( type, childElem.getLocalName() );
      if (rel == null) continue;
      ComplexType childType = rel.childType;
      if (childType == AnyElement.ANY_TYPE) {
        childType = typeByName( childElem.getLocalName() );
        if (childType == null) continue;
      }
      children.add( rel.name, build( childElem, childType ) );
    }

    Key key = null;
    List<QName> keyNames = type.keyAttributes();
    if (keyNames.size() == 1) {
      Object keyValue = attributes[type.indexOfAttribute( keyNames.get( 0 ) )];
      if (keyValue instanceof Key) key = (Key) keyValue;
      else if (keyValue != null) key = new SimpleKey( keyValue.toString() );
    }
    return factoryOf( type ).createInstance( key, type, attributes, anyAttribs, children );
  }

  private static String nsOf( Element element ) {
    return (element.getNamespaceURI() == null) ? "" : element.getNamespaceURI();
  }

  private static int indexOfAttribute( ComplexType type, String localName ) {
    for (int i = 0; i < type.attributeCount(); i++) {
      if (type.getAttributeName( i ).getName().equals( localName )) return i;
    }
    return -1;
  }

  private static ComplexType.Relation findRelation( ComplexType type, String localName ) {
    for (ComplexType.Relation rel : type.relations()) {
      if (rel.name.getName().equals( localName )) return rel;
    }
    return null;
  }

  private static Object convert( Type type, String text, Element context ) {
    if (type instanceof QNameType) {
      text = text.trim();
      int colon = text.indexOf( ':' );
      String prefix = (colon < 0) ? null : text.substring( 0, colon );
      String uri = context.lookupNamespaceURI( prefix );
      if ((uri == null) && (prefix != null)) {
        // not a declared prefix: the colon is part of the name
        uri = context.lookupNamespaceURI( null );
        colon = -1;
      }
      return Namespace.getInstance( (uri == null) ? "" : uri ).getQName( text.substring( colon + 1 ) );
    }
    if (type instanceof SimpleType) {
      return ((SimpleType) type).parse( text );
    }
    return text;
  }
}
