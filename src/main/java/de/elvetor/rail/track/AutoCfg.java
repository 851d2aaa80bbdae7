/*
 * Holds an automation configuration: an id attribute and any number of onEvent children kept in
 * the inherited model storage under the onEvent key. The active flag sits beside that storage in a
 * plain field rather than among the node's attributes.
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

import java.util.Hashtable;
import java.util.List;

public class AutoCfg extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("pi-rail-track-v1");

  public static final QName ID_ONEVENT        = NAMESPACE.getQName( "onEvent");
  public static final QName ID_ID             = NAMESPACE.getQName( "id");

  public AutoCfg(Key id) {
    // Builds an empty node of the automation type, with null attribute names, extra attributes and
    // child names.
    super( id, PiRailTrackFactory.AUTOCFG_TYPE, null, null, null );
  }

  public AutoCfg(Key key, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, PiRailTrackFactory.AUTOCFG_TYPE, attributeNames, anyAttribs, childNames);
  }

  protected AutoCfg(Key key, ComplexType type, Object[] attributeNames, Hashtable anyAttribs, ChildList childNames) {
    super(key, type, attributeNames, anyAttribs, childNames);
  }

  public QName getId() {
    return (QName) get(ID_ID);
  }

  public OnEvent getOnEvent(Key id) {
    return (OnEvent) get(ID_ONEVENT, id);
  }

  public void addOnEvent(OnEvent child) {
    add(ID_ONEVENT, child);
  }

  public void removeOnEvent(OnEvent child) {
    remove(ID_ONEVENT, child);
  }

  public ModelIterator<OnEvent> onEventIter() {
    return iterator(ID_ONEVENT, null);
  }

  public int onEventCount() {
    return childCount(ID_ONEVENT);
  }

  /**
   * Created once per instance over the inherited children and the onEvent key; getOnEventList
   * hands back this same object each call.
   */
  private List<OnEvent> onEventList = new ModelList<OnEvent>(ID_ONEVENT, children);

  public List<OnEvent> getOnEventList() {
    return onEventList;
  }

  /**
   * Starts true, and is only read and written through isActive and setActive, never through the
   * model's set.
   */
  private boolean active = true;

  public boolean isActive() {
    return active;
  }

  public void setActive( boolean active ) {
    this.active = active;
  }
}
