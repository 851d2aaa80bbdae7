package de.elvetor.models.types;

import de.elvetor.qnames.QName;

/**
 * Stand-in for the outside framework's type of an attribute or a model.
 */
public interface Type {

  QName name();

  Class getValueClass();
}
