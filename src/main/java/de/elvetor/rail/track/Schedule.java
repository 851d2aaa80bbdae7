/*
 * Typed tree node for one timetable entry with departure, jobID and jobValue attributes held by
 * SequenceModel. The getters cast the stored values to String or QName, and getJobValueChar
 * narrows the job value to a single char so a caller can compare it without string handling.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

/**
 * One timetable entry: at the departure time ("HH:MM") the job action is set to the job value.
 */
public class Schedule extends SequenceModel {

  public static final Namespace NAMESPACE    = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_DEPARTURE = NAMESPACE.getQName( "departure" );
  public static final QName     ID_JOBID     = NAMESPACE.getQName( "jobID" );
  public static final QName     ID_JOBVALUE  = NAMESPACE.getQName( "jobValue" );

  public Schedule( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.SCHEDULE_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected Schedule( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Returns the departure text as stored. No parsing into a time happens here, so a caller
   * comparing departures works on the raw string.
   */
  public String getDeparture() {
    return (String) get( ID_DEPARTURE );
  }

  public QName getJobID() {
    return (QName) get( ID_JOBID );
  }

  /**
   * First char of the job value, 0 when it is unset or empty.
   */
  public char getJobValueChar() {
    String jobValue = (String) get( ID_JOBVALUE );
    // Checking first keeps charAt(0) from throwing on an empty string. For example, "1" gives '1',
    // while an empty or unset value gives char 0.
    if (Helper.isNullOrEmpty( jobValue )) {
      return 0;
    }
    return jobValue.charAt( 0 );
  }
}
