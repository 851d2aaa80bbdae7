/*
 * Keeps a state's attributes (id, value, pos) and its three step relations (do, set, setI) in one
 * SequenceModel, reading and writing each through the inherited get, set, add and iterator under
 * its QName key. Steps are appended one at a time with the add methods. Each iterator is requested
 * for its own relation QName, and the getters cast what is stored.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * One value (state) of an enum config: its id (the visible state name), the value char, the icon
 * slot pos, and the steps that set it: do, set and setI children in one ordered sequence.
 */
public class ValCfg extends SequenceModel {

  /**
   * Keys for the attributes id, value and pos and for the child relations do, set and setI, all in
   * the pi-rail namespace.
   */
  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_DO =  NAMESPACE.getQName( "do" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_POS =  NAMESPACE.getQName( "pos" );
  public final static QName ID_SET =  NAMESPACE.getQName( "set" );
  public final static QName ID_SETI =  NAMESPACE.getQName( "setI" );
  public final static QName ID_VALUE =  NAMESPACE.getQName( "value" );

  public ValCfg() {
    super( null, PiRailFactory.VALCFG_TYPE, null, null, null );
  }

  public ValCfg(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.VALCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected ValCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The value char is stored as a one-character string.
   */
  public ValCfg( QName id, char value, int pos ) {
    // Runs the no-argument constructor first, so the model type is fixed before any attribute is
    // written.
    this();
    setId( id );
    // For example 'R' is stored as "R"; getValue returns that String, not a char.
    setValue( "" + value );
    // The int is boxed, so right after this constructor getPos is not null.
    setPos( pos );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName id) {
    set( ID_ID, id );
  }

  public String getValue() {
    return (String) get( ID_VALUE );
  }

  public void setValue( String value) {
    set( ID_VALUE, value );
  }

  public Integer getPos() {
    return (Integer) get( ID_POS );
  }

  public void setPos( Integer pos) {
    set( ID_POS, pos );
  }

  /**
   * Returns 0 when pos is unset.
   */
  public int getPosInt() {
    Integer pos = getPos();
    // Unboxing happens only for a non-null pos, so an unset pos gives 0 here instead of a
    // NullPointerException.
    return pos == null ? 0 : pos;
  }

  public void addDo( Do _do ) {
    add( ID_DO, _do );
  }

  public ModelIterator<Do> doIter() {
    return iterator( ID_DO, null );
  }

  public void addSet( SetCharCmd set ) {
    add( ID_SET, set );
  }

  public ModelIterator<SetCharCmd> setIter() {
    return iterator( ID_SET, null );
  }

  public void addSetI( SetIntCmd setI ) {
    add( ID_SETI, setI );
  }

  public ModelIterator<SetIntCmd> setIIter() {
    return iterator( ID_SETI, null );
  }
}
