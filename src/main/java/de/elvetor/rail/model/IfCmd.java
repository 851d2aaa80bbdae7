/*
 * Models an if step of a script as a Command that shows the fixed text "if" and offers no
 * variables.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelIteratorChildList;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * Conditional step of a state script ("if" child).
 */
public class IfCmd extends Command {

  public IfCmd() {
    super( null, PiRailFactory.IFCMD_TYPE, null, null, null );
  }

  public IfCmd( Key id, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, PiRailFactory.IFCMD_TYPE, attributeNames, anyAttribs, childNames );
  }

  protected IfCmd( Key id, ComplexType type, Object[] attributeNames, Hashtable<QName, Object> anyAttribs, ChildList childNames ) {
    super( id, type, attributeNames, anyAttribs, childNames );
  }

  @Override
  protected String getCommand() {
    // The text never includes a condition, since this class reads no attributes.
    return "if";
  }

  @Override
  protected ModelIterator getVarListIter() {
    // Unlike CallCmd and Do, this class does not override isContentAllowed, so the inherited
    // Command behaviour applies.
    return ModelIteratorChildList.EMPTY_ITER;
  }
}
