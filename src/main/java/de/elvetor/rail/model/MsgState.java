/*
 * Holds the state of one balise message, keyed by its message id, as it appears under a command
 * message or a state script. It is filled from a TrackMsg, whose TRACKMSG_TYPE carries the same
 * cmd and cmdDist attributes, and setTrackMsg can copy them again later. MSGSTATE_TYPE declares
 * only these two values beside the key.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * State of a balise message ("msg" child of a command message, "on" child of a state script),
 * keyed by the message id, with the command and command distance taken from its TrackMsg.
 */
public class MsgState extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_CMD = NAMESPACE.getQName("cmd");
  public static final QName ID_CMDDIST = NAMESPACE.getQName("cmdDist");
  public static final QName ID_ID = NAMESPACE.getQName("id");

  public MsgState(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.MSGSTATE_TYPE, attributeValues, anyAttrib, childList);
  }

  protected MsgState(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  /**
   * Keyed by the id of trackMsg and filled from it.
   */
  public MsgState(TrackMsg trackMsg) {
    // Java runs the super call first, so the node exists with its key before setTrackMsg stores
    // values into it.
    super(trackMsg.getId(), PiRailFactory.MSGSTATE_TYPE, null, null, null);
    setTrackMsg(trackMsg);
  }

  // Type Safe Methods

  public QName getId() {
    return (QName)get(ID_ID);
  }

  public String getCmd() {
    return (String)get(ID_CMD);
  }
  public void setCmd(String cmd) {
    set(ID_CMD, cmd);
  }

  public Integer getCmdDist() {
    return (Integer)get(ID_CMDDIST);
  }
  public void setCmdDist(Integer cmdDist) {
    set(ID_CMDDIST, cmdDist);
  }

  /**
   * Takes command and distance from a newer version of the message; the id stays.
   */
  public void setTrackMsg(TrackMsg trackMsg) {
    // Both values are copied as they are, null included, so whatever trackMsg holds replaces the
    // previous cmd and cmdDist.
    setCmd(trackMsg.getCmd());
    setCmdDist(trackMsg.getCmdDist());
  }
}
