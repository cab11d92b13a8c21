/*
 * Shows a non-modal text-entry dialog near a mouse event and hands the typed text to an
 * AddTextMode. createDialog builds and positions the dialog, then registers one TextInputDialog as
 * listener on the window, the field and the OK button. Enter or OK commits the text, closing the
 * window cancels, and both paths end in closeDialog. insertText splices text into the field at the
 * caret.
 */
package app.geometry;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public final class TextInputDialog implements ActionListener, WindowListener {
	public TextInput textField;
	public BufferedDialog dialog;
	public AddTextMode listener;

	public TextInputDialog(TextInput textField, BufferedDialog dialog, AddTextMode listener) {
		this.textField = textField;
		this.dialog = dialog;
		this.listener = listener;
	}

	/**
	 * Both Enter in the field and clicks on OK arrive here.
	 */
	public final void actionPerformed(ActionEvent event) {
		this.listener.commitText(this.textField.getText());
		this.closeDialog();
	}

	/**
	 * For example, "abcd" with the caret at 2 and text "x" becomes "abxcd" with the caret at 3.
	 * The dialog and field then regain focus.
	 */
	public final void insertText(String text) {
		String fullText = this.textField.getText();
		int caretPos = this.textField.getCaretPosition();
		String newText = new StringBuffer()
			.append(fullText.substring(0, caretPos))
			.append(text)
			.append(fullText.substring(caretPos))
			.toString();

		this.textField.setText(newText);
		this.textField.setCaretPosition(caretPos + text.length());
		this.dialog.toFront();
		this.textField.requestFocus();
	}

	public final void cancel() {
		this.listener.reset();
		this.closeDialog();
	}

	/**
	 * Detaches this listener, then hides and releases the window.
	 */
	private void closeDialog() {
		this.dialog.removeWindowListener(this);
		this.dialog.setVisible(false);
		this.dialog.dispose();
	}

	public static final TextInputDialog createDialog(String prefix, String initialText, ViewPort viewPort, MouseEvent event, AddTextMode listener, boolean showMathPad) {
		BufferedDialog dialog = ButtonFactory.createDialog(FrameLookup.frameOf(viewPort), "ActiveText");
		dialog.setModal(false);
		// The title and label strings are looked up under the keys prefix + "Title" and prefix +
		// "Text".
		dialog.setTitle(I18n.getText(new StringBuffer().append(prefix).append("Title").toString()));
		dialog.addNamedComponent("c", ButtonFactory.createLabel(I18n.getText(new StringBuffer().append(prefix).append("Text").toString())));

		TextInput textInput = ButtonFactory.createStyleByName(initialText, 25);
		textInput.addKeyListener(new TextKeyListener());
		dialog.addNamedComponent("c", textInput);

		ActionControl okButton = ButtonFactory.createButton(I18n.getText("textdialog.ok"));
		dialog.addNamedComponent("+cn", okButton);

		if (showMathPad) {
			QuikWritingPad pad = new QuikWritingPad(textInput);
			dialog.addNamedComponent("*c*n", pad);
		}

		dialog.pack();

		// Starts at the click point in screen coordinates.
		Point location = viewPort.getLocationOnScreen();
		location.translate(event.getX(), event.getY());

		// keep the dialog on screen
		Rectangle bounds = dialog.getBounds();
		// If the dialog would run past the right screen edge, it flips to the left of the click,
		// and is pinned to the right edge if that goes negative. For example, on a 1024 px screen
		// a 300 px dialog at x 900 moves to 600.
		if (location.x + bounds.width > OsInfo.screenSize.width) {
			location.translate(-bounds.width, 0);
			if (location.x < 0) {
				location.x = OsInfo.screenSize.width - bounds.width;
			}
		}

		// The same flip-and-pin rule applies vertically against the screen height.
		if (location.y + bounds.height > OsInfo.screenSize.height) {
			location.translate(0, -bounds.height);
			if (location.y < 0) {
				location.y = OsInfo.screenSize.height - bounds.height;
			}
		}

		dialog.setLocation(location);

		// Listeners are attached only after packing and positioning, just before the dialog is
		// shown.
		TextInputDialog inputDialog = new TextInputDialog(textInput, dialog, listener);
		dialog.addWindowListener(inputDialog);
		textInput.addActionListener(inputDialog);
		okButton.addActionListener(inputDialog);
		dialog.show();
		return inputDialog;
	}

	/**
	 * Closing the window resets the mode without committing any text.
	 */
	public final void windowClosing(WindowEvent event) {
		this.cancel();
	}

	/**
	 * On opening, focus goes to the field and the caret is placed after the initial text.
	 */
	public final void windowOpened(WindowEvent event) {
		this.textField.requestFocus();
		this.textField.setCaretPosition(this.textField.getText().length());
	}

	public final void windowClosed(WindowEvent event) {
	}

	public final void windowIconified(WindowEvent event) {
	}

	public final void windowDeiconified(WindowEvent event) {
	}

	public final void windowActivated(WindowEvent event) {
	}

	public final void windowDeactivated(WindowEvent event) {
	}
}
