/*
 * Contract for a text-entry component: read and replace the text, set editability and foreground
 * colour, move the caret, and accept action and key listeners.
 */
package app.geometry;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public interface TextInput extends RepaintTarget, Receiver
{
	public abstract String getText();

	public abstract void setText( String s );

	public abstract void addActionListener( ActionListener actionlistener );

	public abstract void setEditable( boolean flag );

	public abstract void addKeyListener( KeyListener keylistener );

	public abstract void setForeground( Color color );

	public int getCaretPosition();

	public void setCaretPosition( int value );
}
