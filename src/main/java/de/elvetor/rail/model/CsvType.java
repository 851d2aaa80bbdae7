/*
 * Enumerates CSV data kinds with their string forms; fromString matches exactly and
 * case-sensitively, and returns null for null or unknown text.
 */
package de.elvetor.rail.model;

public enum CsvType {
  moData("moData"),
  debugData("debugData");

  private String value;

  CsvType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static CsvType fromString(String stringValue) {
    if (stringValue == null) return null;
    for (CsvType entry : CsvType.values()) {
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
