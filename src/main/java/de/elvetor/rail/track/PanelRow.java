/*
 * Typed tree node for one panel row whose only attribute is the cols string. The value lives in
 * the SequenceModel, and getCols reads it back through ID_COLS.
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
 * One row of a panel: the cols string holds one panel char per column.
 */
public class PanelRow extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_COLS   = NAMESPACE.getQName( "cols" );

  /**
   * Builds a detached row with a null key and null attribute and child lists, then stores cols
   * through set. The value can only be set after the super call has set up the PANELROW_TYPE
   * model.
   */
  public PanelRow( String cols ) {
    super( null, PiRailTrackFactory.PANELROW_TYPE, null, null, null );
    set( ID_COLS, cols );
  }

  public PanelRow( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.PANELROW_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected PanelRow( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public String getCols() {
    return (String) get( ID_COLS );
  }
}
