package de.elvetor.qnames;

/**
 * Stand-in for the outside framework's model key: marks values that identify a model among its
 * siblings.
 */
public interface Key {
}
