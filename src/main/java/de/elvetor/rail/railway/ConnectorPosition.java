/*
 * Model node that pairs a Position child with a TrackConnector child, each read and written under
 * its qualified name in the railway namespace. The no-argument constructor builds an empty node
 * with no key. The four-argument one takes prepared attribute names, extra attributes and a child
 * list, and the protected one also lets a subclass supply its own complex type.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class ConnectorPosition extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  /**
   * Getters and setters look children up by these names, so renaming one changes which child is
   * found.
   */
  public static final QName ID_POSITION = NAMESPACE.getQName("position");
  public static final QName ID_TRACKCONNECTOR = NAMESPACE.getQName("trackConnector");

  public ConnectorPosition() {
    super(null, RailwayFactory.CONNECTORPOSITION_TYPE, null, null, null);
  }

  public ConnectorPosition(Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, RailwayFactory.CONNECTORPOSITION_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected ConnectorPosition(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public Position getPosition() {
    // The cast throws ClassCastException if a child of another type is stored under this name.
    return (Position) get(ID_POSITION, null);
  }

  public void setPosition(Position position) {
    setChild(ID_POSITION, position);
  }

  public TrackConnector getTrackConnector() {
    return (TrackConnector) get(ID_TRACKCONNECTOR, null);
  }

  public void setTrackConnector(TrackConnector trackConnector) {
    setChild(ID_TRACKCONNECTOR, trackConnector);
  }

}
