/*
 * Enumerates timer kinds, each carrying a string equal to its constant name; fromString matches
 * that string exactly and returns null for null or unmatched input.
 */
package de.elvetor.rail.model;

public enum TimerType {
	IRSender("IRSender"),
	Script("Script"),
	IDReader("IDReader");

	private String value;

	TimerType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static TimerType fromString(String stringValue) {
		if (stringValue == null) {
			return null;
		}

		for (TimerType entry : TimerType.values()) {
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
