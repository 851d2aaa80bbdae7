/*
 * Describes one event rule: optional fromID, evID and evSrcID filters, a name, and a list of cmd
 * children. The model's attribute storage holds these values, and matches tests an incoming source
 * id and event against each filter that is set. A caller can use matches to pick the rules for an
 * event and then run their cmds through cmdIter or getCmdList.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.rail.model.Cmd;
import de.elvetor.rail.model.Ev;

import java.util.Hashtable;
import java.util.List;

public class OnEvent extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-track-v1");

  public static final QName ID_EVID           = NAMESPACE.getQName( "evID");
  public static final QName ID_EVSRCID        = NAMESPACE.getQName( "evSrcID");
  public static final QName ID_NAME           = NAMESPACE.getQName( "name");
  public static final QName ID_FROMID         = NAMESPACE.getQName( "fromID");
  public static final QName ID_CMD            = NAMESPACE.getQName( "cmd");

  public OnEvent(  ) {
    // Uses a null key, so a rule built here has no key of its own.
    super( null, PiRailTrackFactory.ONEVENT_TYPE, null, null, null );
  }

  public OnEvent(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, PiRailTrackFactory.ONEVENT_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected OnEvent(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName(String name) {
    set(ID_NAME, name);
  }

  public QName getFromID() {
    return (QName) get(ID_FROMID);
  }

  public void setFromID(QName fromID) {
    set(ID_FROMID, fromID);
  }

  public QName getEvID() {
    return (QName) get(ID_EVID);
  }

  public void setEvID(QName evID) {
    set(ID_EVID, evID);
  }

  public QName getEvSrcID() {
    return (QName) get(ID_EVSRCID);
  }

  public void setEvSrcID(QName evSrcID) {
    set(ID_EVSRCID, evSrcID);
  }

  public Cmd getCmd(Key id) {
    return (Cmd) get(ID_CMD, id);
  }

  public void addCmd(Cmd child) {
    add(ID_CMD, child);
  }

  public void removeCmd(Cmd child) {
    remove(ID_CMD, child);
  }

  public ModelIterator<Cmd> cmdIter() {
    return iterator(ID_CMD, null);
  }

  public int cmdCount() {
    return childCount(ID_CMD);
  }

  /**
   * Created once per instance over the inherited children and the cmd key, so every getCmdList
   * call returns this same object.
   */
  private List<Cmd> cmdList = new ModelList<Cmd>(ID_CMD, children);

  public List<Cmd> getCmdList() {
    return cmdList;
  }

  public static final QName VAR_FROMID = NAMESPACE.getQName("%fromID");
  public static final QName VAR_EVID = NAMESPACE.getQName("%evID");
  public static final QName VAR_SRCID = NAMESPACE.getQName("%srcID");

  public OnEvent(String name) {
    // Runs the no-argument constructor first so the node exists before the name attribute is set.
    this();
    setName(name);
  }

  /** An unset filter attribute matches any value. */
  public boolean matches(QName fromID, Ev ev) {
    QName fID = getFromID();
    // QNames are compared by identity, so a filter only passes when it is the very same QName
    // instance as the given one.
    if ((fID != null) && (fID != fromID)) {
      return false;
    }
    QName evID = getEvID();
    // The event is only dereferenced here and below, so a null ev is accepted only when neither
    // evID nor evSrcID is set.
    if ((evID != null) && (evID != ev.getId())) {
      return false;
    }
    QName evSrcID = getEvSrcID();
    if ((evSrcID != null) && (evSrcID != ev.getSrcID())) {
      return false;
    }
    // Example: with only evID set and equal to ev.getId(), any fromID and any source id give true.
    return true;
  }

}
