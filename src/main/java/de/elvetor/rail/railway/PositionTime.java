/*
 * Model node that stamps a Position with an Integer timestamp. The timestamp is a plain value set
 * with set, while the position is a single child set with setChild, as in ConnectorPosition. The
 * no-argument constructor makes an unkeyed node, and the other two take prepared attribute and
 * child lists, with the protected one also taking a subtype.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class PositionTime extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_POSITION = NAMESPACE.getQName("position");
  public static final QName ID_TIMESTAMP = NAMESPACE.getQName("timestamp");

  public PositionTime() {
    super(null, RailwayFactory.POSITIONTIME_TYPE, null, null, null);
  }

  public PositionTime(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.POSITIONTIME_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected PositionTime(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  /**
   * Returns a boxed Integer. Unboxing a null result into an int throws NullPointerException.
   */
  public Integer getTimestamp() {
    return (Integer) get(ID_TIMESTAMP);
  }

  public void setTimestamp(Integer timestamp) {
    set(ID_TIMESTAMP, timestamp);
  }

  public Position getPosition() {
    return (Position) get(ID_POSITION, null);
  }

  public void setPosition(Position position) {
    setChild(ID_POSITION, position);
  }

}
