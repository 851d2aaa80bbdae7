/*
 * Typed tree node for a railroad config: the QNames name its name attribute and its sectionCfg,
 * measureCfg and blockCfg children, and SequenceModel stores them. Only the sectionCfg children
 * get a typed accessor here. The measureCfg and blockCfg QNames are declared but read by no method
 * in this class.
 */
package de.elvetor.rail.track;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Railroad of a track config: sectionCfg, measureCfg and blockCfg children under one name.
 */
public class RailroadCfg extends SequenceModel {

  public static final Namespace NAMESPACE     = Namespace.getInstance("http://res.pirail.org/pi-rail-track.xsd");
  public static final QName     ID_NAME       = NAMESPACE.getQName( "name" );
  public static final QName     ID_SECTIONCFG = NAMESPACE.getQName( "sectionCfg" );
  public static final QName     ID_MEASURECFG = NAMESPACE.getQName( "measureCfg" );
  public static final QName     ID_BLOCKCFG   = NAMESPACE.getQName( "blockCfg" );

  public RailroadCfg( Key key, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, PiRailTrackFactory.RAILROADCFG_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected RailroadCfg( Key key, ComplexType type, Object[] attributeNames, Hashtable<QName,Object> anyAttribs, ChildList childNames ) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  /**
   * Calls the inherited iterator with a null key rather than a specific section key. The
   * SectionCfg element type comes only from the generic return type, so the children stored under
   * ID_SECTIONCFG are handed out as SectionCfg without a check here.
   */
  public ModelIterator<SectionCfg> sectionCfgIter() {
    return iterator( ID_SECTIONCFG, null );
  }
}
