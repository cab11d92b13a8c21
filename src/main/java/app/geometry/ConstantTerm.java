/*
 * Wraps an arbitrary object as a non-numeric value of kind 15 that resolves and simplifies to
 * itself and prints through the object's toString.
 */
package app.geometry;

public final class ConstantTerm implements Value {
	private Object value;

    public ConstantTerm(Object value_) {
		super();
		this.value = value_;
	}

    public final int getKind() {
        return 15;
    }

    public final boolean isNumeric() {
        return false;
    }

    /**
     * Never orders before another value, and has no vector form.
     */
    public final boolean isLess(Value rh) {
        return false;
    }

    public final String asText() {
        return value.toString();
    }

    public final GeoList asVector() {
        return null;
    }

    public final Value resolve() {
        return this;
    }

    /**
     * Any field lookup yields a descriptive string value rather than failing.
     */
    public final Value field(String name) {
        return (Value) new StringValue("field " + name + " of " + value);
    }

    public final Value simplify() {
        return this;
    }


}
