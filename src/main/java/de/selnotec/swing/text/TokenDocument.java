/*
 * Lets a text field show replacement texts for registered key strings while its value keeps the
 * keys themselves. The value is the run list actualValue. Each run is either a matched key, shown
 * as its replacement, or plain text shown as typed, and neighbouring plain runs are merged into
 * one. insertString and remove edit the runs in display offsets, split plain text into keys again
 * through parseToken, then rewrite the whole visible content. getValue joins the raw keys and
 * text, and getHighlights reports where the replacements sit on screen.
 */
package de.selnotec.swing.text;

import java.awt.Toolkit;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class TokenDocument extends FormattedDocument {
	
	/**
	 * One run. token is the raw text that goes into the value and descString the text shown. The
	 * two are equal except when isToken is set, and then descString is the replacement.
	 */
	private class Token {
		public String token;
		public String descString;
		public boolean isToken;
		Token copy() { Token t = new Token(); t.token = token; t.descString = descString; t.isToken = isToken; return t; }
	}
	
	private int maxCharacters = -1;
	private int minCharacters = -1;
	private boolean upperCase = false;
	private String defaultValue;
	/**
	 * Maps each key to its replacement. TreeMap iterates keys in ascending order, which decides
	 * the key parseToken tries first.
	 */
	private Map tokens = new TreeMap();
	/**
	 * Runs behind both the value and the displayed text; their descString lengths add up to the
	 * visible length.
	 */
	private List actualValue = new LinkedList();
	
	private String buildActualString () {
		StringBuffer str = new StringBuffer();
		Iterator it = actualValue.iterator();
		while (it.hasNext()) {
			Token t = (Token) it.next();
			str.append(t.token);
		}
		return str.toString();
	}

	/**
	 * parseToken(..) is a recursive method
	 */
	private int parseToken (List list, Token t, int splitindex) {
		
		// Splits plain run t at the first key, in map order, found anywhere in it: the text before
		// is parsed recursively, the key becomes a token run, the rest is parsed recursively, and
		// all runs are appended to list. With no key, t is appended as is. The return value is how
		// far caret offset splitindex shifts because replacements and keys differ in length.
		// Example: with "x" mapped to "XYZ", parsing "x" with splitindex 1 adds one run and
		// returns (0+3)-1 = 2, putting the caret at 3, after "XYZ".
		int diff = 0;
		boolean found = false;
		
		// Keys are tried in sorted order, not by position, so with keys "ab" and "b" the text "ab"
		// becomes one "ab" token.
		Iterator it = tokens.entrySet().iterator();
		while (!found && it.hasNext()) {
			
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			
			int indexof = t.token.indexOf(key);
			if (indexof!=-1) {
				
				// start is the display length already in list, which is where the next run begins
				// on screen.
				int start = 0;
				Iterator it2 = list.iterator();
				while (it2.hasNext()) {
					Token t2 = (Token) it2.next();
					start += t2.descString.length();
				}
				
				if (indexof>0) {
					Token newtoken = new Token();
					newtoken.isToken=false;
					newtoken.token = t.token.substring(0,indexof);
					newtoken.descString = newtoken.token;
					if (splitindex+diff>start) {
						diff += parseToken(list,newtoken,splitindex+diff);
					} else {
						parseToken(list,newtoken,splitindex+diff);
					}
					start = 0;
					it2 = list.iterator();
					while (it2.hasNext()) {
						Token t2 = (Token) it2.next();
						start += t2.descString.length();
					}
				}
				
				Token newtoken = new Token();
				newtoken.isToken=true;
				newtoken.token = key;
				newtoken.descString = (String)entry.getValue();
				list.add(newtoken);
				// Only a caret at or past this key's start shifts. Beyond start plus the raw key
				// length it moves by the length difference; otherwise it jumps to the end of the
				// replacement.
				if (splitindex+diff>=start) {
					if (splitindex+diff>start+key.length()) {
						diff += newtoken.descString.length()-newtoken.token.length();
					} else {
						diff += (start+newtoken.descString.length())-(splitindex+diff);
					}
				}
				start += newtoken.descString.length();
				
				if (indexof+key.length()<t.token.length()) {
					newtoken = new Token();
					newtoken.isToken=false;
					newtoken.token = t.token.substring(indexof+key.length(),t.token.length());
					newtoken.descString = newtoken.token;
					if (splitindex+diff>start) {
						diff += parseToken(list,newtoken,splitindex+diff);
					} else {
						parseToken(list,newtoken,splitindex+diff);
					}
				}
				
				found = true;
			}
		}
		
		if (!found) {
			list.add(t);
		}
		
		return diff;
	}
	
	public void addToken (String token, String replacestring) {
		// Map changes affect only text parsed later; runs already in actualValue keep their split.
		tokens.put(token,replacestring);
	}
	
	public void removeToken (String token) {
		tokens.remove(token);
	}
	
	public void removeAllTokens() {
		tokens.clear();
	}
	
	public void setTokens (Map newTokens) {
		tokens.clear();
		Iterator it = newTokens.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			addToken(entry.getKey().toString(), entry.getValue().toString());
		}
	}
	/**
	 * setValue() handles also null values.
	 */
	public void setValue(Object value) {
		String text = null;
		try {
			// A non-String value becomes null through the catch, which simply empties the
			// document.
			text = (String)value;
		} catch (ClassCastException ccex) {
			
		}
			
		try {
			writeLock();
			// Goes through the overridden remove, which drops every run, so the insert below
			// starts from an empty run list.
			remove(0,getContent().length()-1);
			if (text!=null) {
				insertString(0,text,null);
			}
		} catch (BadLocationException | ClassCastException | NullPointerException e) {

		} finally {
			writeUnlock();
		}
	}
	
	public Object getValue() {
		// Joins the raw runs, so keys appear as typed rather than as replacements. An empty
		// document gives "", never null.
		return buildActualString();
	}

	/**
	 * setDefaultValue() handles also null values.
	 */
	public void setDefaultValue(Object value) {
		try {
			defaultValue = (String) value;
		} catch (ClassCastException ccex) {
			defaultValue = null;
		}
	}
	
	public Object getDefaultValue() {
		return defaultValue;
	}

	public void reset() {
		try {
			writeLock();
			remove(0,getContent().length()-1);
			if (defaultValue!=null) {
				insertString(0,defaultValue,null);
			}
		} catch (BadLocationException ble) {
			
		} finally {
			writeUnlock();
		}
	}

	/**
	 * Not supported for token documents
	 */
	public void setMinValue(Object value) {
	}
	/**
	 * Not supported for token documents
	 */
	public Object getMinValue() {
		return null;
	}

	/**
	 * Not supported for token documents
	 */
	public void setMaxValue(Object value) {
	}
	/**
	 * Not supported for token documents
	 */
	public Object getMaxValue() {
		return null;
	}

	/**
	 * Min count of characters of the string
	 */
	public void setMinCharacters(int value) {
		minCharacters = value;
	}
	public int getMinCharacters() {
		return minCharacters;
	}

	/**
	 * Max count of characters of the string
	 */
	public void setMaxCharacters(int maxcnt) {
		maxCharacters = maxcnt;
		
		// Only a positive limit cuts existing content. The raw value is cut to maxcnt characters
		// and parsed again, so "abcd" with limit 3 becomes "abc"; a key cut in half stays plain
		// text.
		if (maxCharacters>0) {
			String value = buildActualString();
			int anz = value.length();
			if (anz>maxCharacters) {
				try {
					writeLock();
					remove(0,getLength());
					insertString(0,value.substring(0,maxCharacters),null);
				} catch (BadLocationException ble) {
					
				} finally {
					writeUnlock();
				}
			}
		}
	}
	public int getMaxCharacters() {
		return maxCharacters;
	}

	/**
	 * Not supported for token documents
	 */
	public void setPostDecimals(int value) {
	}
	public int getPostDecimals() {
		return -1;
	}

	/**
	 * Not supported for token documents
	 */
	public void setPreDecimals(int value) {
	}
	public int getPreDecimals() {
		return -1;
	}
	
	public void setUpperCase (boolean flag) {
		upperCase = flag;
	}
	
	public boolean isUpperCase() {
		return upperCase;
	}

	public boolean isComponentValid() {
		if (getErrorState()==0) {
			return true;
		}
		return false;
	}
	
	public int getErrorState() {
		String val = (String) getValue();
		if (val!=null) {
			val = val.trim();
		}
		// Every check uses the trimmed raw value, not the display text; -1 turns the character
		// checks off.
		if (mandatory && (val==null || val.length()<=0)) {
			return NULL_VALUE_ERROR;
		}
		if (minCharacters>=0) {
			if (val==null) {
				if (minCharacters>0) {	
					return MIN_CHARACTERS_ERROR;
				}
			} else if (val.length()<minCharacters) {
				return MIN_CHARACTERS_ERROR;
			}
		}
		if (maxCharacters>=0 &&
			val!=null &&
			val.length()>maxCharacters) {
				return MAX_CHARACTERS_ERROR;
		}
		return NO_ERROR;
	}
	
	public void insertString(int offs, String text, AttributeSet attributes) throws BadLocationException {
		if (text==null || text.length()<=0) {
			return;
		}
		
		// Conversion comes before matching, so with upperCase set only upper-case keys can match
		// typed text.
		if (upperCase) {
			text = text.toUpperCase();
		}
		
		int offscopy = offs;
		// The runs below are changed in place; a rejected insert puts these copies back.
		List saved = new LinkedList();
		for (Object o : actualValue) saved.add(((Token) o).copy());
		
		List newlist = new LinkedList();
		int startindex = 0;
		boolean inserted = false;
		// First pass, in display offsets: find the run that holds offs and splice the text in.
		// Because of the <= test, an offset on a boundary belongs to the earlier run.
		Iterator it = actualValue.iterator();
		while (it.hasNext()) {
			Token token = (Token) it.next();
			int strlength = token.descString.length();
			
			if (!inserted) {
				if (offscopy>=startindex && 
					offscopy<=startindex+strlength) {
					
					// A replacement is never split. The caret offset first moves to the token's
					// end, and the text becomes a new plain run after it.
					if (token.isToken) {
						newlist.add(token);
						offscopy += strlength-(offscopy-startindex);
						token = new Token();
						token.token = text;
						token.isToken = false;
						token.descString = token.token;
					} else {
						int index = offscopy-startindex;
						token.token = token.token.substring(0,index)+text+token.token.substring(index,strlength);
						token.descString = token.token;
					}
					
					offscopy += text.length();
					inserted = true;
				}
			}
			
			Token t = null;
			if (newlist.size()>0) {
				t = (Token) newlist.get(newlist.size()-1);
			}
			if (t!=null &&
				!t.isToken &&					// Last token in the list is no replacechar
				!token.isToken) {
				
				// No replace chars: In the list the "raw" chars can only be included in ONE string
				
				t.token = t.token+token.token;
				t.descString = t.token;
			} else {
				newlist.add(token);
			}
			startindex += strlength;
		}
			
		// No run reached offs, as in an empty document, so the text joins a trailing plain run or
		// starts a new one.
		if (!inserted) {
			
			Token t = null;
			if (newlist.size()>0) {
				t = (Token) newlist.get(newlist.size()-1);
			}
			if (t!=null &&
				!t.isToken) {				// Last token in the list is no replacechar
				String token = t.token;
				t.token = token+text;
				t.descString = t.token;
			} else {
				t = new Token();
				t.isToken=false;
				t.token = text;
				t.descString = t.token;
				newlist.add(t);
			}
			offscopy += text.length();
		}
		
		List rebuilt = new LinkedList();
		
		// Second pass: only plain runs are parsed for keys, and token runs are copied unchanged.
		// Each parse adds its caret shift, so offscopy ends as the caret position in the new
		// display.
		Iterator it1 = newlist.iterator();
		while (it1.hasNext()) {
			Token t = (Token) it1.next();
			if (!t.isToken) {
				offscopy += parseToken(rebuilt,t,offscopy);
			} else {
				rebuilt.add(t);
			}
		}
		
		StringBuffer actualString = new StringBuffer();
		StringBuffer guiString = new StringBuffer();
		
		Iterator it2 = rebuilt.iterator();
		while (it2.hasNext()) {
			Token t = (Token) it2.next();
			actualString.append(t.token);
			guiString.append(t.descString);
		}
		
		// The limit counts raw characters, so a short key with a long replacement uses only the
		// key's length.
		if (maxCharacters>=0 && actualString.toString().length()>maxCharacters) {
			Toolkit.getDefaultToolkit().beep();
			actualValue = saved;
			return;
		}
		
		actualValue = rebuilt;
		
		try {
			String gui = guiString.toString();
			readLock();
			int removelength = getContent().length()-1;
			readUnlock();
			super.remove(0,removelength);
			Class c = listenerClass;
			if (c == null) {
		        try {
		            c =  Class.forName("javax.swing.event.DocumentListener");
		        } catch (ClassNotFoundException ex) {
		            throw new NoClassDefFoundError(ex.getMessage());
		        }
		        listenerClass = c;
			}
			// The part after the caret goes in with every document listener detached, then the
			// part before it goes in at 0 with listeners back. Listeners see only the removal and
			// one insert of offscopy characters at 0, so a caret that follows inserts ends right
			// after the edit.
			EventListener[] listeners = getListeners(c);
			for (int x=0;x<listeners.length;x++) {
				removeDocumentListener((DocumentListener)listeners[x]);
			}
			int len = gui.length();
			// An offscopy beyond the display length is clamped, and the whole text then goes in as
			// the head.
			if (len>offscopy) {
				super.insertString(0,gui.substring(offscopy,len),attributes);
			} else {
				offscopy = len;
			}
			for (int x=0;x<listeners.length;x++) {
				addDocumentListener((DocumentListener)listeners[x]);
			}
			super.insertString(0,gui.substring(0,offscopy),attributes);
		} catch (BadLocationException ble) {
		}
	}
	
	// Cached DocumentListener class, resolved on first use
	static Class listenerClass;
	
	/**
	 * Walks the runs in display offsets. Plain runs lose only the covered characters, and a token
	 * run touched anywhere is dropped whole. splitoffset becomes the caret position: the start of
	 * the first touched token, or offs inside plain text. Example: runs "a", "x" shown as "XYZ"
	 * and "b" display "aXYZb"; remove(2,1) drops the whole token, merges "a" and "b" into "ab" and
	 * sets splitoffset to 1.
	 */
	public void remove(int offs, int len) throws BadLocationException {
		if (offs<0 || len<=0) {
			return;
		}
		writeLock();
		try {
		int lencopy = len;
		int offscopy = offs;
		int splitoffset = 0;
		StringBuffer display = new StringBuffer("");
		List newlist = new LinkedList();
		int startindex = 0;
		boolean first = true;
		Iterator it = actualValue.iterator();
		while (it.hasNext()) {
			Token token = (Token) it.next();
			int strlength = token.descString.length();
			boolean addtolist = true;
			
			if (lencopy>0 &&
				offscopy>=startindex &&
				offscopy<startindex+strlength) {
					
				if (first) {
					if (token.isToken) {
						splitoffset = startindex;
					} else {
						splitoffset = offscopy;
					}
					first = false;
				}
									
				if (offscopy==startindex && lencopy>=strlength) {
					addtolist=false;
					lencopy -= strlength;
					offscopy += strlength;
				} else if (token.isToken) {
					addtolist=false;
					if (lencopy>=strlength-(offscopy-startindex)) {
						lencopy -= strlength-(offscopy-startindex);
						offscopy += strlength-(offscopy-startindex);
					} else {
						offscopy += lencopy;
						lencopy = 0;
					}
				} else {
					// The range reaches past this plain run: keep the text before offs and carry
					// the rest of len into the next run.
					if ((offscopy-startindex+lencopy)>strlength) {
						token.token = token.token.substring(0,offscopy-startindex);
						token.descString = token.token;
						lencopy -= strlength-(offscopy-startindex);
						offscopy += strlength-(offscopy-startindex);
					} else {
						token.token = token.token.substring(0,offscopy-startindex)+
								  	  token.token.substring((offscopy-startindex)+lencopy,strlength);
						token.descString = token.token;
						lencopy = 0;
						offscopy += offscopy-startindex;
					}
				}	
			}

			if (addtolist) {
				display.append(token.descString);
				
				Token t = null;
				if (newlist.size()>0) {
					t = (Token) newlist.get(newlist.size()-1);
				}
				if (t!=null &&
					!t.isToken &&					// Last token in the list is no replacechar
					!token.isToken) {
					
					
					t.token = t.token+token.token;
					t.descString = t.token;
				} else {
					newlist.add(token);
				}
			}
			startindex += strlength;
		}

		actualValue = newlist;
		
		readLock();
		int removelength = getContent().length()-1;
		readUnlock();
		super.remove(0,removelength);
		
		String gui = display.toString();
		Class c = listenerClass;
		if (c == null) {
	        try {
	            c =  Class.forName("javax.swing.event.DocumentListener");
	        } catch (ClassNotFoundException ex) {
	            throw new NoClassDefFoundError(ex.getMessage());
	        }
	        listenerClass = c;
		}
		EventListener[] listeners = getListeners(c);
		for (int x=0;x<listeners.length;x++) {
			removeDocumentListener((DocumentListener)listeners[x]);
		}
		// Same two-step rewrite as insertString, so a caret that follows inserts ends at
		// splitoffset.
		super.insertString(0,gui.substring(splitoffset,gui.length()),null);
		for (int x=0;x<listeners.length;x++) {
			addDocumentListener((DocumentListener)listeners[x]);
		}
		super.insertString(0,gui.substring(0,splitoffset),null);
		} finally {
			writeUnlock();
		}
	}
	
	/**
	 * Returns {start, end} pairs in display offsets, end exclusive, one per token run. Display
	 * "aXYZb" with "XYZ" as a replacement gives {1, 4}.
	 */
	public List getHighlights() {
		List l = new LinkedList();
		
		int startindex = 0;
		Iterator it = actualValue.iterator();
		while (it.hasNext()) {
			Token token = (Token) it.next();
			int length = token.descString.length();
			if (token.isToken) {
				l.add(new int[]{startindex,(startindex+length)});
			}
			startindex += length;
		}
		
		return l;
	}
}
