/*
 * Model class for the ln element. PiRailFactory gives LN_TYPE no key, no attributes and no
 * relations, so this class adds no accessors and only fixes the type in its public constructors.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

/**
 * The single "ln" child of a state message; State.updateFrom merges it into the stored state.
 */
public class Ln extends SequenceModel {

  public Ln() {
    // There is no key, because LN_TYPE declares zero key attributes.
    super(null, PiRailFactory.LN_TYPE, null, null, null);
  }

  public Ln(Key key, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, PiRailFactory.LN_TYPE, attributeValues, anyAttrib, childList);
  }

  protected Ln(Key key, ComplexType type, Object[] attributeValues, Hashtable<QName, Object> anyAttrib, ChildList childList) {
    super(key, type, attributeValues, anyAttrib, childList);
  }
}
