/*
 * Enumerates device kinds, each with a string form equal to the constant name; fromString matches
 * exactly and case-sensitively, and returns null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum DeviceKind {
  other("other"),
  steam("steam"),
  diesel("diesel"),
  electric("electric"),
  hydrogen("hydrogen"),
  battery("battery");

  private String value;

  DeviceKind( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static DeviceKind fromString(String stringValue) {
    if (stringValue == null) return null;
    for (DeviceKind entry : DeviceKind.values()) {
      if (entry.value.equals( stringValue)) {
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
