/*
 * Lists the sensor kinds, each holding its constant name as a string that fromString maps back to
 * the kind.
 */
package de.elvetor.rail.model;

/**
 * Kind of a sensor action; a Block sensor becomes a rail block.
 */
public enum InModeType {
  Block("Block"),
  RFID("RFID");

  private String value;

  InModeType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Exact, case-sensitive match on the stored value. Returns null for null or for an unknown
   * string.
   */
  public static InModeType fromString(String stringValue) {
    if (stringValue == null) return null;
    for (InModeType entry : InModeType.values()) {
      if (entry.value.equals( stringValue)) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    // toString gives the stored value, so printing and fromString round-trip, for example Block to
    // "Block" and back.
    return value;
  }
}
