/*
 * Lists three signal aspects, halt, free and slow, each carrying its serialized string; fromString
 * maps back and toString returns the same string.
 */
package de.elvetor.rail.model;

public enum SignalType {

  signalHalt("signalHalt"),
  signalFree("signalFree"),
  signalSlow("signalSlow");

  private String value;

  SignalType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match, so "signalFree" gives signalFree while null or unknown text gives
   * null.
   */
  public static SignalType fromString(String stringValue) {
    if (stringValue == null) {
      return null;
    } else {
      for (SignalType entry : SignalType.values()) {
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
