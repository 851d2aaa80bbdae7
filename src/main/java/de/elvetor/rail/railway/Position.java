/*
 * Model node that defines no attributes or children of its own here. It serves as the position
 * child of ConnectorPosition and PositionTime, and its content comes only through
 * RailwayFactory.POSITION_TYPE and the lists given to the second constructor.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class Position extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );


  public Position() {
    super(null, RailwayFactory.POSITION_TYPE, null, null, null);
  }

  public Position(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.POSITION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected Position(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

}
