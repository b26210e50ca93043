/*
 * Contract for a component holding a string search ID and untyped value, with SearchEventListener
 * registration.
 */
package de.selnotec.event;

public interface SearchComponent {
	String getSearchID();
	void setSearchID(String searchID);
	Object getSearchValue();
	void setSearchValue(Object value);
	
	void addSearchEventListener(SearchEventListener listener);
	void removeSearchEventListener(SearchEventListener listener);
}
