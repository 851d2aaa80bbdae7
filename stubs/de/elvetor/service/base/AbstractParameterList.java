package de.elvetor.service.base;

/**
 * Stand-in for the outside framework's parameter list base class. EMPTY is the result of a dialog
 * that hands nothing back.
 */
public abstract class AbstractParameterList implements ParameterList {

  public static final ParameterList EMPTY = new AbstractParameterList() { };
}
