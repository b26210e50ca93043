package de.selnotec.swing;

import java.awt.Color;

/**
 * A list value with a description and an optional colour square, shown by
 * ColorMarkingListCellRenderer.
 */
public class ColorMarkingValue {
	private final Object key;
	private final String description;
	private final Color color;

	public ColorMarkingValue(Object key, String description, Color color) {
		this.key = key;
		this.description = description;
		this.color = color;
	}

	public Object getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	/** May be null: then no square is painted. */
	public Color getColor() {
		return color;
	}

	public String toString() {
		return description != null ? description : "";
	}
}
