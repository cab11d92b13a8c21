/*
 * An AWT checkbox that relays its checked state to registered SliderListener objects and accepts
 * Boolean values pushed into it. On each item event, every listener is called in registration
 * order with the same ValueConverter. That converter's asBoolean reads getState() live, so
 * listeners see the state at call time.
 */
package app.geometry;

import java.awt.Checkbox;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

public final class CheckboxToggle extends Checkbox implements PortDrawable {
	private ArrayList listeners = new ArrayList(2);
	private ValueConverter checkedValue = new ValueConverter() {
		private final CheckboxToggle owner;

		{
			owner = CheckboxToggle.this;
		}

		public final boolean asBoolean() {
			return owner.getState();
		}
	};

	private void initListeners() {
		addItemListener(new ItemListener() {
			private final CheckboxToggle toggle;

			{
				this.toggle = CheckboxToggle.this;
			}

			public final void itemStateChanged(ItemEvent e) {
				Iterator iter = CheckboxToggle.getListeners(this.toggle).iterator();
				while (iter.hasNext()) {
					Object next;
					((SliderListener)(next = iter.next())).valueChanged(CheckboxToggle.getCheckedValue(this.toggle));
				}
			}
		});
	}

	public CheckboxToggle() {
		super();
		initListeners();
	}

	public final void receive(SliderListener model) {
		listeners.add(model);
	}

	/**
	 * A null value clears the box; any other value must be a Boolean, or the cast throws
	 * ClassCastException.
	 */
	public final void receiveValue(Object value) {
		if (value == null) {
			setState(false);
		} else {
			setState(
				((Boolean)value)
					.booleanValue());
		}
	}

	public static final ArrayList getListeners(CheckboxToggle struct) {
		return struct.listeners;
	}

	public static final ValueConverter getCheckedValue(CheckboxToggle struct) {
		return struct.checkedValue;
	}
}
