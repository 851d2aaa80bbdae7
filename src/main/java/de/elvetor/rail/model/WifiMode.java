/*
 * Lists Wi-Fi modes whose strings equal their constant names, so toString output round-trips
 * through fromString, which returns null on null or unknown input.
 */
package de.elvetor.rail.model;

public enum WifiMode {
	STA("STA"),
	AP("AP");

	private String value;

	WifiMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static WifiMode fromString(String stringValue) {
		if (stringValue == null) {
			return null;
		}

		for (WifiMode entry : WifiMode.values()) {
			if (entry.value.equals(stringValue)) {
				return entry;
			}
		}

		return null;
	}

	public String toString() {
		return this.value;
	}

}
