/*
 * Holds one action configuration as a sequence-model node: an id attribute, any number of cmd
 * children and one trackPos child. Each accessor reads or writes the node's inherited storage
 * under one of the QName keys declared below, with get, add, remove, iterator and setChild from
 * SequenceModel.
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
import de.elvetor.rail.model.TrackPos;

import java.util.Hashtable;
import java.util.List;

public class ActionCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-track-v1");

  public static final QName ID_CMD          = NAMESPACE.getQName( "cmd");
  public static final QName ID_ID           = NAMESPACE.getQName( "id");
  public static final QName ID_TRACKPOS     = NAMESPACE.getQName( "trackPos");

  public ActionCfg(Key id) {
    // Builds an empty node of the action type, passing null for attribute names, extra attributes
    // and child names.
    super( id, PiRailTrackFactory.ACTIONCFG_TYPE, null, null, null );
  }

  public ActionCfg(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, PiRailTrackFactory.ACTIONCFG_TYPE, attributeNames, anyAttribs, childNames);
  }

  /**
   * Lets a subclass supply its own ComplexType instead of the action type.
   */
  protected ActionCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getId() {
    return (QName) get(ID_ID);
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
   * Created once per instance over the inherited children and the cmd key, so getCmdList returns
   * this same object on every call.
   */
  private List<Cmd> cmdList = new ModelList<Cmd>(ID_CMD, children);

  public List<Cmd> getCmdList() {
    return cmdList;
  }

  public TrackPos getTrackPos() {
    // A null key fetches the trackPos child without picking one entry by id.
    return (TrackPos)get(ID_TRACKPOS, null);
  }

  public void setTrackPos(TrackPos trackPos) {
    setChild(ID_TRACKPOS, trackPos);
  }
}
