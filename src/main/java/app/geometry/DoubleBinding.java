/*
 * Bridges an ObservableNumber to Object values and to a ValueConverter. setValue writes into the
 * target, and the converter reads the target's current value on every call rather than keeping a
 * copy.
 */
package app.geometry;

public final class DoubleBinding extends NumberBinding {

  private ObservableNumber target;

  public DoubleBinding(ObservableNumber target) {
    super(target);
    this.target = target;
  }

  public final void setValue(Object value) {
    if (value == null) {
      // A null value sets the number to NaN; any non-null value must be a Number.
      this.target.setValue(Double.NaN);
    } else {
      this.target.setValue(((Number)value).doubleValue());
    }
  }

  private ValueConverter binding = new ValueConverter() {
    public final double asDouble() {
      return getTarget(DoubleBinding.this).value;
    }
  };

  public final ValueConverter getBinding() {
    return binding;
  }

  public static final ObservableNumber getTarget(DoubleBinding binding) {
    return binding.target;
  }

}
