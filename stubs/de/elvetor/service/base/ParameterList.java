package de.elvetor.service.base;

/**
 * Stand-in for the outside framework's parameter list: the type of dialog parameters and dialog
 * results.
 */
public interface ParameterList {
}
