package app.geometry;

import java.awt.Frame;

/**
 * The default widget factory: every control it makes is an AWT component. WidgetFactory, used on
 * old Apple Java, overrides some of these with Swing versions.
 */
public class ObjectFactory {

	public LayoutPanel createPanel() {
		return new LayoutPanel();
	}

	public ContainerWindow createLabel(String title) {
		return new AppFrame(title);
	}

	public ActionControl createTextField(String label) {
		return new AwtToolButton(label);
	}

	public TextInput createNumberField(int columns) {
		return new AwtTextField(columns);
	}

	public TextInput createNamedField(String text, int columns) {
		return new AwtTextField(text, columns);
	}

	public TextInput createObservableField(ObservableNumber model, int columns) {
		return new AwtTextField(model, columns);
	}

	public TextInput createSourceField(ObservableValue value, int columns) {
		return new AwtTextField(value, columns);
	}

	public PortDrawable createModel() {
		return new CheckboxToggle();
	}

	public SelectionChoice createPlainPanel() {
		return new SelectionChoice();
	}

	public ItemList createCheckbox(int rows, boolean multipleMode) {
		return new ItemList(rows, multipleMode);
	}

	public BufferedDialog createDialog(Frame owner, String title) {
		return new BufferedDialog(owner, title);
	}
}
