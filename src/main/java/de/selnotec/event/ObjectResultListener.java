/*
 * Single-method callback interface that receives an ObjectEvent through handleResult.
 */
package de.selnotec.event;

public interface ObjectResultListener {
	void handleResult(ObjectEvent e);
}
