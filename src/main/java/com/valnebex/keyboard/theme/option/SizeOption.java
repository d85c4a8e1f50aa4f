/*
 * Label and value pair for key size and height spinner items: toString returns the displayed
 * label, equals compares only values.
 */
package com.valnebex.keyboard.theme.option;

public class SizeOption {
	private String value;
	private String label;

	/**
	 * Takes label first, then value, the reverse of the KeyOption and LayoutOption constructors.
	 */
	public SizeOption(String label, String value) {
		this.value = value;
		this.label = label;
	}
	
	public SizeOption(String value) {
		this.value = value;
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
		return (obj instanceof SizeOption)
				&&((SizeOption) obj).getValue().equals(this.value);
	}
}
