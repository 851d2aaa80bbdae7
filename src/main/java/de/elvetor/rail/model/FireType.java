package de.elvetor.rail.model;

/**
 * When an input pin fires (InPin.fire, Action.getFireOn). No code names a constant of it.
 */
public enum FireType {
}
