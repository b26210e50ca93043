/*
 * The shared value contract for the form inputs: get, set, set a default and reset to it.
 */
package de.selnotec.swing;

public interface InputComponent {
	public Object 	getValue();
	public void		setValue(Object value);
	public void		setDefaultValue(Object value);
	public void		reset();
}
