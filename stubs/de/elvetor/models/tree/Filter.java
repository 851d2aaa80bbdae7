package de.elvetor.models.tree;

/**
 * Stand-in for the outside framework's child filter.
 */
public interface Filter {

  boolean accept( Model model );
}
