/*
 * Maps the output pin mode strings PWM, RGB and Switch to enum constants and back.
 */
package de.elvetor.rail.model;

/**
 * Mode of an output pin; it decides how SetIO shows a pin value.
 */
public enum OutMode {
  PWM("PWM"),
  RGB("RGB"),
  Switch("Switch");

  private String value;

  OutMode( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match on the stored value. Returns null for null or for an unknown
   * string.
   */
  public static OutMode fromString(String stringValue) {
    if (stringValue == null) return null;
    for (OutMode entry : OutMode.values()) {
      if (entry.value.equals( stringValue)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // Gives the stored value, which equals the constant's name for all three constants, and
    // fromString accepts exactly that string.
    return value;
  }
}
