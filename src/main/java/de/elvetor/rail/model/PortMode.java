package de.elvetor.rail.model;

/**
 * Mode of a port an extension is attached to (railway Extension.type). No code names a constant of
 * it.
 */
public enum PortMode {
}
