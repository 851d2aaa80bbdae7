/*
 * Wraps one function, turnout or signal config node with typed access to its name, type, track
 * position and valCfg children. trackPos is a single child, read through get with a null key and
 * replaced by setChild. valCfg children are added, iterated, counted and exposed as a List view.
 * setDefaultValues reads the type to append a starter set of ValCfg children, so setType must be
 * called first for it to add anything.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;
import java.util.List;

/**
 * Config of a function, turnout or signal of a device, keyed by id: display name, function type,
 * track position and its values (valCfg children). A name that differs from the id's name asks
 * for a rename on upload.
 */
public class EnumCfg extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_NAME =  NAMESPACE.getQName( "name" );
  public final static QName ID_TRACKPOS =  NAMESPACE.getQName( "trackPos" );
  public final static QName ID_TYPE =  NAMESPACE.getQName( "type" );
  public final static QName ID_VALCFG =  NAMESPACE.getQName( "valCfg" );

  /**
   * Live view on the valCfg children; MoveEntry reorders them through it.
   */
  private final List<ValCfg> valCfgList = new ModelList<ValCfg>( ID_VALCFG, this );

  /**
   * The QName is passed on as the key. Name, type and values are set afterwards through the
   * setters.
   */
  public EnumCfg(QName id) {
    super( id, PiRailFactory.ENUMCFG_TYPE, null, null, null );
  }

  public EnumCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.ENUMCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected EnumCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public String getName() {
    return (String) get( ID_NAME );
  }

  public void setName( String name) {
    set( ID_NAME, name );
  }

  public FunctionType getType() {
    return (FunctionType) get( ID_TYPE );
  }

  public void setType( FunctionType type) {
    set( ID_TYPE, type );
  }

  public TrackPos getTrackPos() {
    return (TrackPos) get( ID_TRACKPOS, null );
  }

  public void setTrackPos( TrackPos trackPos ) {
    setChild( ID_TRACKPOS, trackPos );
  }

  public void addValCfg( ValCfg valCfg ) {
    add( ID_VALCFG, valCfg );
  }

  public ModelIterator<ValCfg> valCfgIter() {
    return iterator( ID_VALCFG, null );
  }

  public int valCfgCount() {
    // Counts only the valCfg children, not the trackPos child.
    return childCount( ID_VALCFG );
  }

  public List<ValCfg> getValCfgList() {
    return valCfgList;
  }

  /**
   * Appends the values a config of the current type starts with: off/on for switches, paths and
   * jobs, straight plus the branch(es) for turnouts, halt/free for signals and signs. Value chars
   * count up from '0' and pos from 0. Without a type nothing is added.
   */
  public void setDefaultValues() {
    FunctionType type = getType();
    if (type == null) {
      return;
    }
    // For example, type Three appends straight with '0' and pos 0, left with '1' and pos 1, and
    // right with '2' and pos 2.
    switch (type) {
      case Left:
        addDefaultValues( "straight", "left" );
        break;
      case Right:
        addDefaultValues( "straight", "right" );
        break;
      case Three:
        addDefaultValues( "straight", "left", "right" );
        break;
      case Cross:
        addDefaultValues( "straight", "cross" );
        break;
      case Stop:
      case Sign:
        addDefaultValues( "halt", "free" );
        break;
      // Switch, Path and Job land here, as does any constant that has no case of its own.
      default:
        addDefaultValues( "off", "on" );
        break;
    }
  }

  /**
   * Values are appended after any existing valCfg children. Nothing here checks for existing ones,
   * so a second call adds the set again.
   */
  private void addDefaultValues( String... names ) {
    for (int i = 0; i < names.length; i++) {
      // '0' + i gives '0', '1' and '2' for the at most three names passed here. Each name becomes
      // a QName in ValCfg's namespace.
      addValCfg( new ValCfg( ValCfg.NAMESPACE.getQName( names[i] ), (char) ('0' + i), i ) );
    }
  }
}
