/*
 * Lists the fixed set of connector types as enum constants.
 */
package de.elvetor.rail.types;

public enum ConnectorType {
  Maerklin_H0_M,
  Maerklin_H0_K,
  Maerklin_H0_C,
  LGB
}
