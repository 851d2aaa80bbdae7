package de.elvetor.models.tree;

/**
 * Stand-in for the outside framework's event source.
 */
public interface EventSender {
}
