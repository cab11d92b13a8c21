/*
 * Mutable int holder that can be copied, recycled and kept in step with an ObservableValue.
 * copyFrom, recycle and update read a value into this object, while reset writes this value into
 * the other one.
 */
package app.geometry;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class IntValue implements Serializable, Copyable, Recyclable, Observer {

    public IntValue() {
        this.value = 0;
    }

    public IntValue(int v) {
        this.value = v;
    }

    public final int hashCode() {
        // The hash is the value itself, e.g. an IntValue holding 42 hashes to 42.
        return this.value;
    }

    public final void update(Observable observable, Object obj) {
        // Updates from any other kind of Observable are ignored and leave the value unchanged.
        if (observable instanceof ObservableValue) {
            this.value = ((ObservableValue) observable).value;
        }
    }

    public final void copyFrom(Copyable source) {
        this.value = ((IntValue) source).value;
    }

    public final Object clone() {
        return new IntValue(this.value);
    }

    public final boolean canRecycle(Object other) {
        // Casts without a check, so a non-IntValue argument throws ClassCastException; equal
        // values allow recycling.
        if (this.value == ((IntValue) other).value) {
            return true;
        }
        return false;
    }

    /**
     * Direction is reversed from recycle: the argument receives this object's value.
     */
    public final void reset(Object obj) {
        ((IntValue) obj).value = this.value;
    }

    public final void recycle(Object obj) {
        this.value = ((IntValue) obj).value;
    }

    public final Copyable copy() {
        IntValue ret = new IntValue();
        ret.copyFrom(this);
        return ret;
    }

    public final Recyclable fresh() {
        return new IntValue();
    }

    public final String toString() {
        return this.value + "";
    }

    public int value;
}
