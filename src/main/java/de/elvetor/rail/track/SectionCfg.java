/*
 * Typed tree node for a railroad section: name, x, y and z attributes plus panelRef children, all
 * held by SequenceModel. Only the name has a getter here. The coordinates and panel references are
 * addressed through the declared QNames.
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
 * Section of a railroad: its name, x/y/z position and panelRef children.
 */
public class SectionCfg extends SequenceModel {

  public static final Namespace NAMESPACE   = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_NAME     = NAMESPACE.getQName( "name" );
  public static final QName     ID_X        = NAMESPACE.getQName( "x" );
  public static final QName     ID_Y        = NAMESPACE.getQName( "y" );
  public static final QName     ID_Z        = NAMESPACE.getQName( "z" );
  public static final QName     ID_PANELREF = NAMESPACE.getQName( "panelRef" );

  /**
   * The public constructor fixes the type to SECTIONCFG_TYPE. The protected one takes any
   * ComplexType for subclasses.
   */
  public SectionCfg( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.SECTIONCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected SectionCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Sections are merged by this name, not by a key.
   */
  public String getName() {
    // Casts the stored value to String, so a null name comes back as null and a non-String value
    // would throw ClassCastException.
    return (String) get( ID_NAME );
  }
}
