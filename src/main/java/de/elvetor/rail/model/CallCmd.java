/*
 * Models a call step of a script as a Command whose only data is the id attribute naming the
 * script to run. It allows no content and offers no variables, and getCommand builds its display
 * text from that id.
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

/**
 * Command that runs another state script of the same action, named by its id.
 */
public class CallCmd extends Command {

  public CallCmd() {
    super( null, PiRailFactory.CALLCMD_TYPE, null, null, null );
  }

  public CallCmd( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.CALLCMD_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected CallCmd( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public static final QName ID_ID = NAMESPACE.getQName( "id" );

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName id ) {
    set( ID_ID, id );
  }

  @Override
  public boolean isContentAllowed() {
    // Returning false marks this step as unable to hold nested content.
    return false;
  }

  /**
   * For example, id st-2 gives "call st-2". While id is unset it gives "call ?".
   */
  @Override
  protected String getCommand() {
    QName id = getId();
    // The null check comes before getName, so an unset id gives a placeholder instead of throwing.
    if (id == null) return "call ?";
    else return "call "+id.getName();
  }

  @Override
  protected ModelIterator getVarListIter() {
    // A call has no variables to offer, so the shared static empty iterator is returned.
    return ModelIteratorChildList.EMPTY_ITER;
  }
}
