/*
 * Fills in ObjectFactory's creation methods with fixed concrete classes, and each call returns a
 * new object. The three text-input methods all give a NumericTextField, built with no model, with
 * a number model or with a value model.
 */
package app.geometry;

public final class WidgetFactory extends ObjectFactory {

  @Override
  public final LayoutPanel createPanel() {
    SyncPanel result = new SyncPanel();
    // The grid layout is set before the panel is returned, so callers receive it ready for
    // children.
    result.setLayout(new GridLayout2());
    return result;
  }

  @Override
  public final ContainerWindow createLabel(String text) {
    return new AppFrame2(text);
  }

  @Override
  public final TextInput createNumberField(int fieldSize) {
    return new NumericTextField(fieldSize);
  }

  @Override
  public final TextInput createObservableField(ObservableNumber model, int fieldSize) {
    return new NumericTextField(model, fieldSize);
  }

  @Override
  public final TextInput createSourceField(ObservableValue value, int fieldSize) {
    return new NumericTextField(value, fieldSize);
  }

  @Override
  public final PortDrawable createModel() {
    return new ToggleBox();
  }

}
