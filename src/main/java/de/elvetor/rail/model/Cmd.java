/*
 * Wraps a command message node. set and msg children are added and iterated as repeatable
 * relations, while sync is a single child, read through get with a null key and replaced through
 * setChild. The typed methods cast the generic child access to the matching class.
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
 * Command message sent to a device: set commands for its actions, balise message states and an
 * optional sync command.
 */
public class Cmd extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_MSG = NAMESPACE.getQName("msg");
  public static final QName ID_SET = NAMESPACE.getQName("set");
  public static final QName ID_SYNC = NAMESPACE.getQName("sync");

  public Cmd() {
    super(null, PiRailFactory.CMD_TYPE, null, null, null);
  }

  public Cmd(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.CMD_TYPE, attributeValues, anyAttrib, childList);
  }

  protected Cmd(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }

  // Type Safe Methods

  public void addSet(SetCmd set) {
    add(ID_SET, set);
  }
  public ModelIterator<SetCmd> setIter() {
    return iterator(ID_SET, null);
  }

  public void addMsg(MsgState msg) {
    add(ID_MSG, msg);
  }
  public ModelIterator<MsgState> msgIter() {
    return iterator(ID_MSG, null);
  }

  public SyncCmd getSync() {
    // The null key asks for the sync child without naming a key.
    return (SyncCmd)get(ID_SYNC, null);
  }
  public void setSync(SyncCmd sync) {
    // Uses setChild where addSet and addMsg use add, so sync is set as one child and is not
    // appended.
    setChild(ID_SYNC, sync);
  }
}
