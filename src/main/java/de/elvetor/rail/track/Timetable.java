/*
 * Typed tree node for a timetable: an id QName attribute and a list of schedule children stored by
 * SequenceModel, read through getId and scheduleIter.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Timetable keyed by id, holding its schedule children in departure order.
 */
public class Timetable extends SequenceModel {

  public static final Namespace NAMESPACE   = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_ID       = NAMESPACE.getQName( "id" );
  public static final QName     ID_SCHEDULE = NAMESPACE.getQName( "schedule" );

  public Timetable( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.TIMETABLE_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Timetable( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * The cast to QName means the id must be stored as a QName, not as a plain String.
   */
  public QName getId() {
    return (QName) get( ID_ID );
  }

  /**
   * Hands out the schedule children through the inherited iterator with a null key. Nothing in
   * this class sorts them, so they come in the order the model holds them.
   */
  public ModelIterator<Schedule> scheduleIter() {
    return iterator( ID_SCHEDULE, null );
  }
}
