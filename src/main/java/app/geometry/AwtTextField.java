package app.geometry;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * AWT text field of the default widget factory. Bound to an ObservableNumber or an
 * ObservableValue, it shows the model's value and writes the typed number back on Enter; text that
 * is no number is replaced by the model's value again. Listeners hear each Enter.
 */
public final class AwtTextField extends TextField implements TextInput, Observer {
	private ObservableNumber number;
	private ObservableValue integer;
	private ArrayList listeners = new ArrayList(2);

	/**
	 * Reads the field when asked, so a listener gets the text of the moment it asks.
	 */
	private ValueConverter textValue = new ValueConverter() {
		public final String asString() {
			return getText();
		}

		public final double asDouble() throws ParseFailure {
			try {
				return Double.parseDouble(getText().trim());
			} catch (NumberFormatException e) {
				throw new ParseFailure("not a number: " + getText());
			}
		}
	};

	public AwtTextField(int columns) {
		this("", columns);
	}

	public AwtTextField(String text, int columns) {
		super(text, columns);
		setFont(FontCache.dialogFont);
		addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				commit();
			}
		});
	}

	public AwtTextField(ObservableNumber model, int columns) {
		this(String.valueOf(model.value), columns);
		number = model;
		model.addObserver(this);
	}

	public AwtTextField(ObservableValue model, int columns) {
		this(String.valueOf(model.value), columns);
		integer = model;
		model.addObserver(this);
	}

	/**
	 * Writes the typed number into the bound model, then tells the listeners.
	 */
	private void commit() {
		try {
			if (number != null) {
				number.setValue(Double.parseDouble(getText().trim()));
			} else if (integer != null) {
				integer.setValue(Integer.parseInt(getText().trim()));
			}
		} catch (NumberFormatException e) {
			showModel();
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((SliderListener) i.next()).valueChanged(textValue);
		}
	}

	private void showModel() {
		if (number != null) {
			setText(String.valueOf(number.value));
		} else if (integer != null) {
			setText(String.valueOf(integer.value));
		}
	}

	public final void update(Observable o, Object arg) {
		showModel();
	}

	public final void receive(SliderListener listener) {
		listeners.add(listener);
	}

	/**
	 * Shows the value without telling the listeners; null clears the field.
	 */
	public final void receiveValue(Object value) {
		setText(value == null ? "" : value.toString());
	}
}
