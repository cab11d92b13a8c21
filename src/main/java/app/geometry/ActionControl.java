/*
 * A repaintable control with settable text and action command, action listeners, and a readable
 * label.
 */
package app.geometry;

import java.awt.event.ActionListener;

public interface ActionControl extends RepaintTarget {
	void setText(String text);

	void setActionCommand(String command);

	void addActionListener(ActionListener listener);

	String getLabel();
}
