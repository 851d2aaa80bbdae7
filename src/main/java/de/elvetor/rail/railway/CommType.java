/*
 * Maps each communication type constant to its display string and back. fromString needs an exact,
 * case-sensitive match, so "PI-Rail" gives PI_Rail, while "PI_Rail" or null gives null.
 */
package de.elvetor.rail.railway;

public enum CommType {
  PI_Rail("PI-Rail"),
  Z21("Z21");

  private String value;

  CommType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static CommType fromString(String stringValue) {
    if (stringValue == null) {
      return null;
    }
    for (CommType entry : values()) {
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
