/*
 * Models a measuring section in the track namespace: a name and the identifiers of the messages
 * that start and end it, all stored as model attributes, plus a distance kept in a plain field.
 * The index getters derive a number from the third character of each message identifier's name.
 * checkID validates a proposed name before it is used.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;
import de.elvetor.system.base.SystemManager;

import java.util.Hashtable;

public class MeasureCfg extends SequenceModel {

  public static final Namespace NAMESPACE      = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_ENDMSGID    = NAMESPACE.getQName( "endMsgID" );
  public static final QName     ID_NAME        = NAMESPACE.getQName( "name" );
  public static final QName     ID_STARTMSGID  = NAMESPACE.getQName( "startMsgID" );

  /**
   * Not among the attributes that PiRailTrackFactory declares for MEASURECFG_TYPE, so it exists
   * only in this object and starts at 0.
   */
  private int distance;

  public MeasureCfg() {
    // MEASURECFG_TYPE has no key attribute, so the key is null.
    super(null, PiRailTrackFactory.MEASURECFG_TYPE, null, null, null);
  }

  public MeasureCfg( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.MEASURECFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected MeasureCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public String getName() {
    return (String) get( ID_NAME );
  }

  public void setName( String name ) {
    set( ID_NAME , name );
  }

  public QName getStartMsgID() {
    return (QName) get( ID_STARTMSGID );
  }

  public void setStartMsgID( QName startMsgID ) {
    set( ID_STARTMSGID, startMsgID );
  }

  public QName getEndMsgID() {
    return (QName) get( ID_ENDMSGID );
  }

  public void setEndMsgID( QName endMsgID ) {
    set( ID_ENDMSGID, endMsgID );
  }

  public void setDistance( int distance ) {
    this.distance = distance;
  }

  public int getDistance() {
    return distance;
  }

  /**
   * Returns the character code of the third character of the start identifier's name, not its
   * digit value: a name such as "ab5" yields 53, the code of '5'. The result is 0 when no start
   * identifier is set or its name has fewer than three characters.
   */
  public int getStartMsgIndex() {
    QName startMsgName = getStartMsgID();
    if (startMsgName != null) {
      String name = startMsgName.getName();
      if (name.length() >= 3) {
        return name.charAt( 2 );
      }
    }
    return 0;
  }

  /**
   * Same derivation as getStartMsgIndex, applied to the end identifier.
   */
  public int getEndMsgIndex() {
    QName endMsgName = getEndMsgID();
    if (endMsgName != null) {
      String name = endMsgName.getName();
      if (name.length() >= 3) {
        return name.charAt( 2 );
      }
    }
    return 0;
  }

  /**
   * Returns null when the name is valid and an error text otherwise. The two length checks give
   * fixed messages, and a character outside ASCII digits, letters, '_' and '-' gives the localized
   * "invalidCharName" message. Example: "Strecke 1" passes the length check at 9 characters but
   * fails at the space.
   */
  public static String checkID( String id ) {
    if (Helper.isNullOrEmpty( id )) {
      return "Ein Messstreckenname muss mindestens 1 Zeichen lang sein!";
    } else if (id.length() > 25) {
      return "Ein Messstreckenname darf maximal 25 Zeichen lang sein";
    }

    for (int i = 0; i < id.length(); i++) {
      char ch = id.charAt( i );
      boolean ok = ((ch >= '0') && (ch <= '9')) || ((ch >= 'A') && (ch <= 'Z')) || ((ch >= 'a') && (ch <= 'z'));
      ok |= (ch == '_') || (ch == '-');
      if (!ok) {
        return SystemManager.getInstance().getLocalizedMessage( "invalidCharName", null, null );
      }
    }
    return null;
  }
}
