/*
 * Single-method callback interface with a no-argument localeChanged notification.
 */
package de.selnotec.event;

public interface LocaleListener {
	void localeChanged();
}
