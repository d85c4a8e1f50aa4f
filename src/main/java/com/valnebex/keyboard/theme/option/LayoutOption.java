/*
 * Value and label pair for layout spinner items, the type KeyboardLayoutSelectedListener casts to:
 * toString returns the displayed label, and equals compares only values.
 */
package com.valnebex.keyboard.theme.option;

public class LayoutOption {
	private String value;
	private String label;

	public LayoutOption(String value) {
		this.value = value;
	}
	public LayoutOption(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		// With the one-argument constructor the label stays null, so this returns null.
		return this.label;
	}

	@Override
	public boolean equals(Object obj) {
		// Two options with the same value but different labels are equal.
		return (obj instanceof LayoutOption)
				&&((LayoutOption) obj).getValue().equals(this.value);
	}
}
