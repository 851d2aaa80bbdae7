/*
 * Holds an int assignment in three attributes, id, varID and value, each read and written through
 * the inherited get and set under its QName key. The Command overrides give it a text form,
 * two-way conversion between the two names and one dotted path QName, and an empty variable list.
 * The getters cast whatever is stored, so a value of another type under a key raises
 * ClassCastException.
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
 * Step of a value config that sets an int variable, named by id and varID, to a value. The int
 * twin of SetCharCmd.
 */
public class SetIntCmd extends Command {

  public final static Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/pi-rail.xsd" );
  public final static QName ID_ID =  NAMESPACE.getQName( "id" );
  public final static QName ID_VALUE =  NAMESPACE.getQName( "value" );
  public final static QName ID_VARID =  NAMESPACE.getQName( "varID" );

  public SetIntCmd() {
    // Only the type is fixed; key, attribute names, extra attributes and child list are all passed
    // as null.
    super( null, PiRailFactory.SETINTCMD_TYPE, null, null, null );
  }

  public SetIntCmd(Key key, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, PiRailFactory.SETINTCMD_TYPE, attributeNames, anyAttribs, childNames );
  }

  /**
   * Lets a subclass supply its own ComplexType while keeping this attribute handling.
   */
  protected SetIntCmd(Key key, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames) {
    super( key, type, attributeNames, anyAttribs, childNames );
  }

  public QName getId() {
    return (QName) get( ID_ID );
  }

  public void setId( QName id) {
    set( ID_ID, id );
  }

  public QName getVarID() {
    return (QName) get( ID_VARID );
  }

  public void setVarID( QName varID) {
    set( ID_VARID, varID );
  }

  public Integer getValue() {
    return (Integer) get( ID_VALUE );
  }

  public void setValue( Integer value) {
    set( ID_VALUE, value );
  }

  @Override
  public boolean isContentAllowed() {
    // No text content: the step is described wholly by its attributes.
    return false;
  }

  /**
   * For example, id sig1, varID mode and value 3 give "Var 'sig1.mode' = 3".
   */
  @Override
  protected String getCommand() {
    QName id = getId();
    QName varID = getVarID();
    if ((id != null) && (varID != null)) {
      return "Var '" + id.getName() + "." + varID.getName() + "' = " + getValue();
    } else {
      // Only a missing id or varID leads here; a missing value does not, so with both names set a
      // null value prints as "null".
      return "nicht definiert";
    }
  }

  /**
   * Joins id and varID with "." in the namespace of id. Returns null unless both are set.
   */
  @Override
  protected QName getVarPath() {
    QName id = getId();
    QName varID = getVarID();
    if ((id != null) && (varID != null)) {
      // Both halves are put in id's namespace and varID's own namespace is dropped, so after a
      // round trip through setVarPath varID lives in id's namespace.
      return id.getNamespace().getQName( id.getName() + "." + varID.getName() );
    } else {
      return null;
    }
  }

  /**
   * Splits at the last ".", so "a.b.c" gives id "a.b" and varID "c". If there is no dot, or the
   * dot is the first character, both parts are cleared.
   */
  @Override
  protected void setVarPath( QName value ) {
    if (value == null) {
      setId( null );
      setVarID( null );
    } else {
      Namespace ns = value.getNamespace();
      String path = value.getName();
      int pos = path.lastIndexOf( "." );
      // pos > 0 rejects both a path without a dot (pos -1) and a leading dot such as ".x" (pos 0);
      // both halves take the namespace of value.
      if (pos > 0) {
        setId( ns.getQName( path.substring( 0, pos ) ) );
        setVarID( ns.getQName( path.substring( pos+1 ) ) );
      } else {
        // Both halves are cleared rather than one kept, so a path that cannot be split never
        // leaves a stale id or varID behind.
        setVarID( null );
        setId( null );
      }
    }
  }

  /**
   * The variables to choose from are filled in by the editor, so the list here is empty.
   */
  @Override
  protected ModelIterator getVarListIter() {
    return ModelIteratorChildList.EMPTY_ITER;
  }
}
