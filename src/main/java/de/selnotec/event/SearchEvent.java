package de.selnotec.event;

import java.util.EventObject;

/**
 * Fired by a search component (Ctrl+F); the source is the component that asks for the search.
 */
public class SearchEvent extends EventObject {
	public SearchEvent(Object source) {
		super(source);
	}
}
