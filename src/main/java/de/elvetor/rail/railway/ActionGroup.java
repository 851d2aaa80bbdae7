/*
 * Holds RailAction children under the railAction relation and an id attribute read as a QName.
 * Lookup by key, add and remove are handed to the inherited SequenceModel methods with the
 * railAction QName, and the iterator walks the same relation.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * A named group of rail actions (e.g. signal tower, locos, blocks), keyed by its name.
 */
public class ActionGroup extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );
  public static final QName ID_RAILACTION = NAMESPACE.getQName( "railAction" );

  public ActionGroup( Key id ) {
    // Only the key is set; this constructor writes no id attribute, so getId reads whatever the
    // model holds for an unset id.
    super( id, RailwayFactory.ACTIONGROUP_TYPE, null, null, null );
  }

  public ActionGroup( Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, RailwayFactory.ACTIONGROUP_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected ActionGroup( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public RailAction getRailAction( Key railActionID ) {
    // Looks the child up by its key within the railAction relation and casts it, so a child of
    // another class stored there raises ClassCastException.
    return (RailAction) get( ID_RAILACTION, railActionID );
  }

  public void addRailAction( RailAction railAction ) {
    add( ID_RAILACTION, railAction );
  }

  public void removeRailAction( RailAction railAction ) {
    // Removal goes by the given object within the railAction relation, not by key.
    remove( ID_RAILACTION, railAction );
  }

  public ModelIterator<RailAction> railActionIter() {
    return iterator( ID_RAILACTION, null );
  }
}
