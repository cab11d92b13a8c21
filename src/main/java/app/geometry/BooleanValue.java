/*
 * A boolean value that can be copied, compared, pooled for reuse and wrapped as a one-element
 * list. copy, clone and simplify each return a new instance holding the same flag, while resolve
 * returns this instance.
 */
package app.geometry;

/**
* A Value of Sort BOOL
**/
public final class BooleanValue implements Copyable,Recyclable,Value {
public boolean value = false;

public BooleanValue() {
}

public BooleanValue(boolean flag) {
value = flag;
}

public final void copyFrom(Copyable c) {
value = ((BooleanValue)c).value;
}

public final BooleanValue setFrom(BooleanValue val) {
this.value = val.value;
return this;
}

public final Object clone() {
return new BooleanValue(value);
}

/**
 * Two instances can stand in for each other when their flags are equal.
 */
public final boolean canRecycle(Object obj) {
return value==((BooleanValue)obj).value;
}

/**
 * Writes this value into obj, the opposite direction of recycle.
 */
public final void reset(Object obj) {
((BooleanValue)obj).value = value;
}

public final void recycle(Object obj) {
value = ((BooleanValue)obj).value;
}

public final Recyclable fresh() {
return new BooleanValue();
}

public final Copyable copy() {
BooleanValue BooleanValue1 = new BooleanValue();
BooleanValue1.copyFrom(this);
return BooleanValue1;
}

public final String toString() {
return value ? "true" : "false";
}

public final String asString() {
return value ? "true" : "false" ;
}

public final String asText() {
return asString();
}

public final boolean isNumeric() {
return false;
}

/**
 * Kind 1 is the check isLess uses to see whether the other operand is boolean too.
 */
public final int getKind() {
return 1;
}

public final Value simplify() {
return (BooleanValue)copy();
}

public final Value resolve() {
return this;
}

/**
 * Booleans order false before true. For example, false < true gives true, and true < true gives
 * false. Any operand of another kind goes to ValueCompare.lessThan.
 */
public final boolean isLess(Value v) {
if (v.getKind()!=1) return ValueCompare.lessThan(this,v);
if (!value && ((BooleanValue)v).value) {
return true;
} else {
return false;
}
}

public final GeoList asVector() {
GeoList vec = new GeoList();
vec.add(this);
return vec;
}
}
