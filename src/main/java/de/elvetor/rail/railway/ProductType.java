/*
 * Lists the three product kinds with stored names equal to the constant names and maps text back
 * to a constant; RailwayFactory's EnumType uses this enum for a product's type attribute.
 */
package de.elvetor.rail.railway;

/**
 * Kind of a catalog product, after the config list its ProductCfg is copied to.
 */
public enum ProductType {
  Function("Function"),
  Turnout("Turnout"),
  Signal("Signal");

  private String value;

  ProductType(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * Matches the stored value exactly and case-sensitively. Null or unknown input returns null.
   */
  public static ProductType fromString(String stringValue) {
    if (stringValue == null) {
      return null;
    }
    for (ProductType entry : values()) {
      // Example: "Turnout" finds Turnout, while "turnout" finds nothing.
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
