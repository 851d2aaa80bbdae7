/*
 * Lists the function kinds, each holding a string equal to its constant name. toString and
 * fromString map between a kind and that string.
 */
package de.elvetor.rail.model;

/**
 * Kind of an enum action or enum config. The name is also the icon folder and prefix of its states.
 */
public enum FunctionType {
  Switch("Switch"),
  Left("Left"),
  Right("Right"),
  Three("Three"),
  Cross("Cross"),
  Stop("Stop"),
  Sign("Sign"),
  Path("Path"),
  Job("Job");

  private String value;

  FunctionType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match on the stored value. Returns null for null or for an unknown
   * string.
   */
  public static FunctionType fromString(String stringValue) {
    if (stringValue == null) return null;
    for (FunctionType entry : FunctionType.values()) {
      // For example, "Three" gives Three, while "three" matches nothing and gives null.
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
