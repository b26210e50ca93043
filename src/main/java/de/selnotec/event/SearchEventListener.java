package de.selnotec.event;

import java.util.EventListener;

/**
 * Called when a search component asks for a search.
 */
public interface SearchEventListener extends EventListener {
	void performSearch(SearchEvent e);
}
