package de.selnotec.swing;

import java.awt.Color;

/**
 * A list value with a description and an optional colour square, shown by
 * ColorMarkingListCellRenderer.
 */
public class ColorMarkingValue {
	private final String description;
	private final Color color;

	public ColorMarkingValue(String description, Color color) {
		this.description = description;
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	/** May be null: then no square is painted. */
	public Color getColor() {
		return color;
	}
}
