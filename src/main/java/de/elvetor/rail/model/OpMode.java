/*
 * Maps the op mode string of a motor state to an enum constant and back, and Stop is the only
 * mode.
 */
package de.elvetor.rail.model;

/**
 * Operating mode of a motor.
 */
public enum OpMode {
  Stop("Stop");

  private String value;

  OpMode( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match on the stored value. Returns null for null or for an unknown
   * string.
   */
  public static OpMode fromString(String stringValue) {
    if (stringValue == null) return null;
    for (OpMode entry : OpMode.values()) {
      if (entry.value.equals( stringValue)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // Returns the same string that fromString matches, so the two round-trip for every constant.
    return value;
  }
}
