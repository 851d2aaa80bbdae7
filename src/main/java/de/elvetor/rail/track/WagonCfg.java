/*
 * Gives typed access to a wagon's start configuration held in a generic sequence model. Each
 * getter looks up one attribute by its qualified name in the track namespace and casts the stored
 * value to the type it expects. The public constructor fixes the model's type to the factory's
 * wagon type, while the protected one lets a subclass pass its own complex type.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Start configuration of a wagon in a depot, keyed by the wagon id.
 */
public class WagonCfg extends SequenceModel {

  /**
   * Every ID_ constant below is taken from this one namespace, and the getters look up values by
   * these QName instances.
   */
  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_ID     = NAMESPACE.getQName( "id" );
  public static final QName     ID_NAME   = NAMESPACE.getQName( "name" );
  public static final QName     ID_ICON   = NAMESPACE.getQName( "icon" );
  public static final QName     ID_LEN    = NAMESPACE.getQName( "len" );
  public static final QName     ID_TAGPOS = NAMESPACE.getQName( "tagPos" );

  public WagonCfg( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.WAGONCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected WagonCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Each getter casts the raw value, so a value stored under its name with another type throws
   * ClassCastException at the call.
   */
  public QName getId() {
    return (QName) get( ID_ID );
  }

  public String getName() {
    return (String) get( ID_NAME );
  }

  /**
   * Image id of the wagon, used only when the wagon is first created.
   */
  public QName getIcon() {
    return (QName) get( ID_ICON );
  }

  public Integer getLen() {
    return (Integer) get( ID_LEN );
  }

  public Integer getTagPos() {
    return (Integer) get( ID_TAGPOS );
  }
}
