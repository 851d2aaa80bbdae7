/*
 * Lists value kinds whose strings equal their constant names; toString yields that string and
 * fromString reverses it, giving null for null or any unknown string.
 */
package de.elvetor.rail.model;

public enum ValueType {
	enumVal("enumVal"),
	intVal("intVal"),
	charVal("charVal");

	private String value;

	ValueType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static ValueType fromString(String stringValue) {
		if (stringValue == null) {
			return null;
		}

		for (ValueType entry : ValueType.values()) {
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
