package de.elvetor.models.types.complex;

import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Namespace;

/**
 * Stand-in for the outside framework's wildcard element type: a relation of this type takes
 * children of any model class.
 */
public class AnyElement {

  public static final ComplexType ANY_TYPE = new DefaultComplexType(
      Namespace.getInstance( "http://www.w3.org/2001/XMLSchema" ).getQName( "any" ), SequenceModel.class.getName(), 0 );
}
