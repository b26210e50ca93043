package de.selnotec.event;

import java.util.EventObject;

/**
 * Carries a result object from its source to an ObjectResultListener.
 */
public class ObjectEvent extends EventObject {
	private final Object object;

	public ObjectEvent(Object source, Object result) {
		super(source);
		object = result;
	}

	public Object getObject() {
		return object;
	}
}
