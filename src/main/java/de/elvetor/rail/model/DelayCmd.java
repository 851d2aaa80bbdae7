/*
 * Implements a command that waits the number of milliseconds stored in its ms attribute. It allows
 * no content and no variables, so its variable list is always empty. Its command text is "delay "
 * followed by the ms value, or "delay ?" when ms is unset.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class DelayCmd extends Command {

  public DelayCmd() {
    super( null, PiRailFactory.DELAYCMD_TYPE, null, null, null );
  }

  public DelayCmd( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.DELAYCMD_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected DelayCmd( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_MS = NAMESPACE.getQName( "ms" );

  public Integer getMs() {
    return (Integer) get( ID_MS );
  }

  public void setMs( Integer ms ) {
    set( ID_MS, ms );
  }

  /**
   * Rejects content, so the node carries only its ms attribute.
   */
  @Override
  public boolean isContentAllowed() {
    return false;
  }

  @Override
  protected String getCommand() {
    Integer ms = getMs();
    // An unset ms still yields readable text; e.g. ms 250 gives "delay 250".
    if (ms == null) return "delay ?";
    else return "delay "+ms;
  }

  @Override
  protected ModelIterator getVarListIter() {
    return ModelIteratorChildList.EMPTY_ITER;
  }
}
