/*
 * A checkbox menu item that mirrors either a choice model or an observable integer value.
 * Selecting it writes its token or digit into the bound model. As an observer it recomputes its
 * state on every model change, so each item is checked exactly when the model holds its own token
 * or digit. Each constructor registers the item as observer, item listener and action listener,
 * then sets the initial state from the current value.
 */
package app.geometry;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public final class ObserverCheckbox extends CheckboxMenuItem implements ItemListener, ActionListener, Observer {
	private ChoiceModel model;
	private Object token;
	private ObservableValue mirror;
	private int digit;
	private Frame owner;

	/**
	 * Menu actions go through the same handler as item changes, with a null event.
	 */
	public final void actionPerformed(ActionEvent evt) {
		itemStateChanged(null);
	}

	private ObserverCheckbox() {
	}

	public ObserverCheckbox(ChoiceModel model2, Object token2) {
		setLabel(I18n.getName(model2.name + token2));
		model2.addObserver(this);
		addItemListener(this);
		addActionListener(this);
		this.model = model2;
		this.token = token2;
		// The comparison is by reference, so the item is checked only when the model holds this
		// very token object.
		setState(((ChoiceModel) this.model).value == this.token);
	}

	public ObserverCheckbox(ObservableValue value2, int digit2) {
		// The label key joins the value's name with the digit, e.g. name "mode" and digit 2 give
		// "mode2".
		setLabel(I18n.getName(value2.name + digit2));
		value2.addObserver(this);
		addItemListener(this);
		addActionListener(this);
		this.mirror = value2;
		this.digit = digit2;
		setState(((ObservableValue) this.mirror).value == this.digit);
	}

    /**
     * The label comes from title rather than I18n; selecting the item makes frame_ the image frame.
     */
    public ObserverCheckbox(String title, ChoiceModel model2, Object token2, Frame frame_) {
        super(title);
        model2.addObserver(this);
        addItemListener(this);
        addActionListener(this);
        this.model = model2;
        this.token = token2;
        this.owner = frame_;
        setState(((ChoiceModel) this.model).value == this.token);
    }
	
	public final void itemStateChanged(ItemEvent e) {
		// The owning frame, when one is set, is registered with ImageCache before the model
		// changes.
		if (owner != null) ImageCache.setFrame(owner);
        if (model != null)
			model.setValue(token);
		if (mirror != null)
			mirror.setValue(digit);
		// The state is read back from the model after setValue, so the check mark follows the
		// stored value rather than the click.
		if (model != null)
			setState(((ChoiceModel) model).value == token);
		if (mirror != null)
			setState(((ObservableValue) mirror).value == digit);
	}

	/**
	 * Runs on any model change and unchecks this item when another token or digit is chosen.
	 */
	public final void update(Observable o, Object arg) {
		if (model != null)
			setState(((ChoiceModel) model).value == token);
		if (mirror != null)
			setState(((ObservableValue) mirror).value == digit);
	}
}
