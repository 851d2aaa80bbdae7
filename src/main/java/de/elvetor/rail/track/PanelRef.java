/*
 * Typed tree node for one panelRef element: the NAMESPACE QNames name its refID, x and y
 * attributes, and both constructors only hand the key, type and attribute and child lists to
 * SequenceModel, which holds the actual values.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Reference from a section to a panel, keyed by refID, with the x/y cell of the section there.
 */
public class PanelRef extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_REFID  = NAMESPACE.getQName( "refID" );
  public static final QName     ID_X      = NAMESPACE.getQName( "x" );
  public static final QName     ID_Y      = NAMESPACE.getQName( "y" );

  /**
   * The public constructor always binds PANELREF_TYPE. The protected one lets a subclass pass its
   * own ComplexType.
   */
  public PanelRef( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.PANELREF_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected PanelRef( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }
}
