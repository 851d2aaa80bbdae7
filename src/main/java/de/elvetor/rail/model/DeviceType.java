/*
 * Enumerates device types with their string forms and two grouping helpers. isLocomotive is true
 * for locomotive and z21_loco, and isSwitchBox is true for switchBox and z21_switchbox. Both
 * return false for null, and controller matches neither. fromString returns null for null or
 * unmatched text.
 */
package de.elvetor.rail.model;

public enum DeviceType {
  locomotive("locomotive"),
  switchBox("switchBox"),
  controller("controller"),
  z21_loco("z21_loco"),
  z21_switchbox("z21_switchbox");

  private String value;

  DeviceType( String value ) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public static DeviceType fromString(String stringValue) {
    if (stringValue == null) return null;
    for (DeviceType entry : DeviceType.values()) {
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

  public static boolean isLocomotive(DeviceType deviceType) {
    if (deviceType == null) return false;
    else return (deviceType == DeviceType.locomotive) || (deviceType == DeviceType.z21_loco);
  }

  public static boolean isSwitchBox(DeviceType deviceType) {
    if (deviceType == null) return false;
    else return (deviceType == DeviceType.switchBox) || (deviceType == DeviceType.z21_switchbox);
  }

}
