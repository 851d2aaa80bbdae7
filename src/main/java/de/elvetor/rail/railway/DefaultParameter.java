/*
 * A model node of DEFAULTPARAMETER_TYPE that adds no accessors, so everything it carries comes in
 * through the constructor arguments and is held by SequenceModel.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Parameter entry of a ParameterSelection. Declares no attributes or children of its own.
 */
public class DefaultParameter extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public DefaultParameter() {
    // The no-argument form passes a null key, so such an entry has no key.
    super( null, RailwayFactory.DEFAULTPARAMETER_TYPE, null, null, null );
  }

  /**
   * Takes the full attribute and child lists; the protected form below lets a subclass pass
   * another ComplexType.
   */
  public DefaultParameter( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.DEFAULTPARAMETER_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected DefaultParameter( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }
}
