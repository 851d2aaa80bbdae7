/*
 * Models a data node holding an id attribute and two child relations: csv entries and ActionState
 * tags. Each accessor delegates to the generic get, set, add, remove, iterator and childCount
 * calls, keyed by the relation's QName. getCsvs and getTags return collections built over this
 * node and the same relation names, so they address the same children as the other accessors.
 * HEADER_MO_DATA supplies a fixed column header for CSV output.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

public class Data extends SequenceModel {

  public Data() {
    super( null, PiRailFactory.DATA_TYPE, null, null, null );
  }

  public Data( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.DATA_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Data( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    // The cast throws ClassCastException if the stored id is not a QName.
    return (QName) get( ID_ID );
  }

  public void setId( QName id ) {
    set( ID_ID, id );
  }

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_CSV = NAMESPACE.getQName( "csv" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_TAG = NAMESPACE.getQName("tag");
  private final Collection<Csv> csvs = new ModelCollection<Csv>( ID_CSV, this );
  private final Collection<ActionState> tags = new ModelCollection<ActionState>( ID_TAG, this );

  /**
   * Looks up a child only within the csv relation, by its key.
   */
  public Csv getCsv( Key id ) {
    return (Csv) get( ID_CSV, id );
  }

  public void addCsv( Csv csv ) {
    add( ID_CSV, csv );
  }

  public void removeCsv( Csv csv ) {
    remove( ID_CSV, csv );
  }

  public ModelIterator<Csv> csvIter() {
    return iterator( ID_CSV, null );
  }

  public int csvCount() {
    return childCount( ID_CSV );
  }

  public Collection<Csv> getCsvs() {
    return csvs;
  }

  /**
   * Looks up a child only within the tag relation, by its key.
   */
  public ActionState getTag( Key id ) {
    return (ActionState) get( ID_TAG, id );
  }

  public void addTag(ActionState tag) {
    add(ID_TAG, tag);
  }

  public void removeTag(ActionState tag) {
    remove(ID_TAG, tag);
  }

  public ModelIterator<ActionState> tagIter() {
    return iterator(ID_TAG, null);
  }

  public int tagCount() {
    return childCount(ID_TAG);
  }

  public Collection<ActionState> getTags() {
    return tags;
  }

  /**
   * Semicolon-separated header of 23 column names, with no trailing separator.
   */
  public static final String HEADER_MO_DATA = "Time;Out;Sensor;SetPt;kP;kI;kD;P;I;D;Mode;Sens-Raw;PosID;Distance;SensAvg;StopDistance;Acc;deltaTime;msgCount;lastCmd;lastIdReadMillis;opModePre;opModePost";
}
