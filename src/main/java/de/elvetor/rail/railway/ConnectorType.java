/*
 * Connector type constants with their string form. fromString returns the constant whose value
 * equals the given string exactly, so "LGB" gives LGB, and null or any other string gives null.
 */
package de.elvetor.rail.railway;

public enum ConnectorType {
  Maerklin_H0_M("Maerklin_H0_M"),

  Maerklin_H0_K("Maerklin_H0_K"),

  Maerklin_H0_C("Maerklin_H0_C"),

  LGB("LGB");

  private String value;

  ConnectorType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static ConnectorType fromString(String stringValue) {
    if (stringValue == null) {
      return null;
    }
    for (ConnectorType entry : values()) {
      if (entry.value.equals(stringValue)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return value;
  }
}
