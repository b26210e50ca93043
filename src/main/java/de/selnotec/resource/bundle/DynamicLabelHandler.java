package de.selnotec.resource.bundle;

/**
 * Supplies the text for bundle values that contain ResourceBundleFormatter.DYNAMIC_LABEL_IDENTIFIER.
 */
public interface DynamicLabelHandler {
	String handleDynamicLabel(String key, String value);
}
