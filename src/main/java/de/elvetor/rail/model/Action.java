/*
 * Base model for a configuration action. Its id, group, trackPos and itemConn are read and written
 * through SequenceModel's get and set, and a transient view adds attributes for display.
 * Subclasses supply the label, values string and type image, and override the poll interval and
 * fire type accessors where those apply. transientGet and transientSet turn a transient index into
 * an attribute name, handle the five own names and pass any other name to SequenceModel.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.complex.DefaultComplexType;
import de.elvetor.models.types.simple.EnumType;
import de.elvetor.models.types.simple.IntegerType;
import de.elvetor.models.types.simple.QNameType;
import de.elvetor.models.types.simple.StringType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Abstract base class for the actions of a device config, keyed by id. It offers read-only
 * transient attributes (label, values string, type image) for display, and the writable poll
 * interval and fire type.
 */
public abstract class Action extends SequenceModel {

  /**
   * The public constructor always uses PiRailFactory.ACTION_TYPE; subclasses with their own
   * ComplexType use the protected one.
   */
  public Action( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.ACTION_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Action( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_GROUP = NAMESPACE.getQName( "group" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_ITEMCONN = NAMESPACE.getQName( "itemConn" );
  public static final QName ID_TRACKPOS = NAMESPACE.getQName( "trackPos" );

  public QName getId() {
    // Returns what is stored under ID_ID, cast to QName.
    return (QName) get( ID_ID );
  }

  /**
   * Name of the action group; null lets the railway choose one by device kind.
   */
  public QName getGroup() {
    return (QName) get( ID_GROUP );
  }

  public void setGroup( QName group ) {
    set( ID_GROUP, group );
  }

  public TrackPos getTrackPos() {
    return (TrackPos) get( ID_TRACKPOS, null );
  }

  public void setTrackPos( TrackPos trackPos ) {
    // Stored as a child model, while group is set as a plain attribute.
    setChild( ID_TRACKPOS, trackPos );
  }

  /**
   * The item connection (pins and params) this action is wired to, or null when none is given.
   */
  public ItemConn getItemConn() {
    return (ItemConn) get( ID_ITEMCONN, null );
  }

  public void setItemConn( ItemConn itemConn ) {
    setChild( ID_ITEMCONN, itemConn );
  }

  protected abstract String getLabel();

  protected abstract String getValuesString();

  protected abstract QName getTypeImage();

  /**
   * Without an input pin there is no poll interval: null here, and the setter does nothing.
   */
  public Integer getPollInterval() {
    return null;
  }

  protected void setPollInterval( Integer value ) {
    // no poll interval
  }

  public FireType getFireOn() {
    // The base has no fire type; subclasses that support one override both this and setFireOn.
    return null;
  }

  protected void setFireOn( FireType value ) {
    // no fire type
  }

  // Transient attributes

  public static final Namespace NAMESPACE_GUI = Namespace.getInstance( "de.elvetor.gui" );
  public static final QName ID_LABEL = NAMESPACE.getQName( "label" );
  public static final QName ID_VALUES_STRING = NAMESPACE.getQName( "valuesString" );
  public static final QName ID_TYPE_IMAGE = NAMESPACE.getQName( "typeImage" );
  public static final QName ID_POLL_INTERVAL = NAMESPACE.getQName( "pollInterval" );
  public static final QName ID_FIRE_ON = NAMESPACE.getQName( "fireOn" );

  /**
   * Static and shared by all Action subclasses; transientType fills it on first use.
   */
  public static ComplexType TRANSIENT_TYPE;

  @Override
  protected void initTransient() {
    super.initTransient();
  }

  /**
   * Built on the first call and shared by every Action subclass.
   */
  @Override
  public ComplexType transientType() {
    if (TRANSIENT_TYPE == null) {
      // Built on super.transientType(), so SequenceModel's transient attributes stay reachable
      // through super.transientGet and super.transientSet.
      DefaultComplexType type = new DefaultComplexType( NAMESPACE.getQName( "Action_Transient" ), Action.class.getName(), 0, super.transientType() );
      TRANSIENT_TYPE = type;
      // The order of these additions fixes the indices that transientGet and transientSet turn
      // back into names.
      type.addAttributeType( ID_LABEL, StringType.getDefString() );
      type.addAttributeType( ID_VALUES_STRING, StringType.getDefString() );
      type.addAttributeType( ID_TYPE_IMAGE, QNameType.getQName() );
      type.addAttributeType( ID_POLL_INTERVAL, IntegerType.getDefInt() );
      type.addAttributeType( ID_FIRE_ON, new EnumType( FireType.class ) );
    }
    return TRANSIENT_TYPE;
  }

  @Override
  public Object transientGet( int transientIndex ) {
    // Dispatch is by name rather than by index number, and names are compared by reference.
    QName attrName = transientType().getAttributeName( transientIndex );
    if (attrName == ID_LABEL) {
      return getLabel();
    }
    else if (attrName == ID_VALUES_STRING) {
      return getValuesString();
    }
    else if (attrName == ID_TYPE_IMAGE) {
      return getTypeImage();
    }
    else if (attrName == ID_POLL_INTERVAL) {
      return getPollInterval();
    }
    else if (attrName == ID_FIRE_ON) {
      return getFireOn();
    }
    else {
      // Any index not named above belongs to the parent type.
      return super.transientGet( transientIndex );
    }
  }

  /**
   * Only pollInterval and fireOn are writable; label, valuesString and typeImage are derived.
   */
  @Override
  public void transientSet( int transientIndex, Object value ) {
    QName attrName = transientType().getAttributeName( transientIndex );
    if (attrName == ID_POLL_INTERVAL) {
      // The value is cast without a check, so a value that is not an Integer throws
      // ClassCastException.
      setPollInterval( (Integer) value );
    }
    else if (attrName == ID_FIRE_ON) {
      setFireOn( (FireType) value );
    }
    else if ((attrName == ID_LABEL) || (attrName == ID_VALUES_STRING) || (attrName == ID_TYPE_IMAGE)) {
      // Writing a derived attribute always fails with this exception; it is never silently
      // ignored.
      throw new RuntimeException( "Transient field '" + attrName.getName() + "' is readonly!" );
    }
    else {
      super.transientSet( transientIndex, value );
    }
  }
}
