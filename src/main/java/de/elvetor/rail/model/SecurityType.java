/*
 * Lists three security kinds, each carrying the string used for it in serialized form; fromString
 * maps such a string back and toString returns it unchanged.
 */
package de.elvetor.rail.model;

public enum SecurityType {

  securityIoCfg("securityIoCfg"),
  securityConfig("securityConfig"),
  securityControl("securityControl");

  private String value;

  SecurityType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match; null or any unknown string, such as "SecurityConfig", yields
   * null.
   */
  public static SecurityType fromString(String stringValue) {
    if (stringValue == null) {
      return null;
    } else {
      for (SecurityType entry : SecurityType.values()) {
        if (entry.value.equals(stringValue)) {
          return entry;
        }
      }
      return null;
    }
  }

  @Override
  public String toString() {
    return this.value;
  }

}
