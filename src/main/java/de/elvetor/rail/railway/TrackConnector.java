/*
 * Describes one connection point of a track piece: its connector type, its x and y position
 * relative to the piece, and its angle. Each value is stored as a model attribute through
 * SequenceModel get and set, keyed by a railway-namespace QName. The getters cast the stored value
 * and return null when it is absent.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class TrackConnector extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );

  public static final QName ID_ANGLE = NAMESPACE.getQName( "angle" );
  public static final QName ID_RELATIVEPOSX = NAMESPACE.getQName( "relativePosX" );
  public static final QName ID_RELATIVEPOSY = NAMESPACE.getQName( "relativePosY" );
  public static final QName ID_TYP = NAMESPACE.getQName( "typ" );

  /**
   * Creates a connector with a null key; its type, position and angle are filled in through the
   * setters.
   */
  public TrackConnector() {
    super(null, RailwayFactory.TRACKCONNECTOR_TYPE, null, null, null);
  }

  public TrackConnector( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.TRACKCONNECTOR_TYPE, attributeNames, anyAttribs, childNames );
  }

  /**
   * Lets subclasses supply their own ComplexType while reusing the same attribute names.
   */
  protected TrackConnector( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public ConnectorType getTyp() {
    // The cast throws ClassCastException if something other than a ConnectorType was stored under
    // this name.
    return (ConnectorType) get( ID_TYP );
  }

  public void setTyp( ConnectorType typ ) {
    this.set( ID_TYP, typ );
  }

  public Integer getRelativePosX() {
    return (Integer) get( ID_RELATIVEPOSX );
  }

  public void setRelativePosX( Integer relativePosX ) {
    set( ID_RELATIVEPOSX, relativePosX );
  }

  public Integer getRelativePosY() {
    return (Integer) get( ID_RELATIVEPOSY );
  }

  public void setRelativePosY( Integer relativePosY ) {
    this.set( ID_RELATIVEPOSY, relativePosY );
  }

  public Integer getAngle() {
    return (Integer) get( ID_ANGLE );
  }

  public void setAngle( Integer angle ) {
    this.set( ID_ANGLE, angle );
  }
}
