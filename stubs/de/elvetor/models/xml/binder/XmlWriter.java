package de.elvetor.models.xml.binder;

import de.elvetor.models.tree.AbstractModelFactory;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.SimpleType;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside framework's XML writer: the form XmlReader reads. The root element
 * takes the model's root relation name and sets its namespace as the default; other namespaces
 * get prefixes, also in QName values.
 */
public class XmlWriter {

  public static byte[] toBytes( Model root ) {
    return toXml( root ).getBytes( StandardCharsets.UTF_8 );
  }

  public static String toXml( Model root ) {
    try {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      QName rootName = root.getParentRelationID();
      if (rootName == null) rootName = rootNameOf( root.type() );
      Map<Namespace, String> prefixes = new HashMap<>();
      prefixes.put( rootName.getNamespace(), "" );
      Element rootElem = doc.createElementNS( rootName.getNamespace().getURI(), rootName.getName() );
      rootElem.setAttributeNS( "http://www.w3.org/2000/xmlns/", "xmlns", rootName.getNamespace().getURI() );
      doc.appendChild( rootElem );
      fill( doc, rootElem, rootElem, root, prefixes );

      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty( OutputKeys.INDENT, "yes" );
      transformer.setOutputProperty( "{http://xml.apache.org/xslt}indent-amount", "2" );
      StringWriter out = new StringWriter();
      transformer.transform( new DOMSource( doc ), new StreamResult( out ) );
      return out.toString();
    }
    catch (Exception e) {
      throw new IllegalStateException( "Cannot write " + root, e );
    }
  }

  private static synchronized QName rootNameOf( ComplexType type ) {
    AbstractModelFactory factory = XmlReader.factoryOf( type );
    if (factory != null) {
      for (ComplexType.Relation rel : factory.getRootRelations()) {
        if (rel.childType == type) return rel.name;
      }
    }
    return type.name();
  }

  private static String prefix( Namespace ns, Element rootElem, Map<Namespace, String> prefixes ) {
    String prefix = prefixes.get( ns );
    if (prefix == null) {
      prefix = "p" + prefixes.size();
      prefixes.put( ns, prefix );
      rootElem.setAttributeNS( "http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, ns.getURI() );
    }
    return prefix;
  }

  private static void fill( Document doc, Element elem, Element rootElem, Model model, Map<Namespace, String> prefixes ) {
    ComplexType type = model.type();
    for (int i = 0; i < type.attributeCount(); i++) {
      QName name = type.getAttributeName( i );
      Object value = (model instanceof SequenceModel) ? ((SequenceModel) model).storedValue( name ) : model.get( name );
      if (value == null) continue;
      String text;
      if (value instanceof QName) {
        String prefix = prefix( ((QName) value).getNamespace(), rootElem, prefixes );
        text = (prefix.isEmpty() ? "" : prefix + ":") + ((QName) value).getName();
      } else {
        Type attrType = type.getAttributeType( i );
        text = (attrType instanceof SimpleType) ? ((SimpleType) attrType).format( value ) : String.valueOf( value );
      }
      if (text != null) elem.setAttribute( name.getName(), text );
    }
    if (model instanceof SequenceModel) {
      for (Map.Entry<QName, Object> any : ((SequenceModel) model).anyAttributes().entrySet()) {
        elem.setAttribute( any.getKey().getName(), String.valueOf( any.getValue() ) );
      }
    }
    for (Model child : model.iterator( null, null )) {
      QName rel = child.getParentRelationID();
      String prefix = prefix( rel.getNamespace(), rootElem, prefixes );
      Element childElem = doc.createElementNS( rel.getNamespace().getURI(), (prefix.isEmpty() ? "" : prefix + ":") + rel.getName() );
      elem.appendChild( childElem );
      fill( doc, childElem, rootElem, child, prefixes );
    }
  }
}
