/*
 * Mutable record of four int arrow settings. It can be built from ints, from the real parts of
 * Complex values, or by copying another instance. sameAs compares the fields one by one and backs
 * canRecycle. toString yields "(mode,type,fraction,size)", which writeArrowType emits as a
 * statement.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.io.PrintWriter;

/**
 * helper structure.
 */
public final class ArrowStyle implements Cloneable, Recyclable {

	public int 
		mode,
		type,
        fraction,  
		size;  

	public ArrowStyle() {}

	public ArrowStyle(int mode, int type, int fraction, int size) {
		this.mode = mode;
		this.size = size;
		this.type = type;
		this.fraction = fraction;
	}

	public ArrowStyle(Complex mode, Complex type, Complex fraction, 
						Complex size) 
	{
		// The int casts truncate toward zero and ignore the imaginary parts, so 2.7 becomes 2 and
		// -2.7 becomes -2.
		this((int)mode.re, (int)type.re, (int)fraction.re, (int)size.re);
	}

	public ArrowStyle(ArrowStyle _src) {
		assign(_src);
	}

	public final void setAll(int mode, int type, int fraction, int size) {
		this.mode = mode;
		this.size = size;
		this.type = type;
		this.fraction = fraction;
	}
	
    final public void assign(ArrowStyle src) {
        this.mode = src.mode;
        this.size = src.size;
        this.type = src.type; 
        this.fraction = src.fraction;
    }

	final public boolean sameAs(ArrowStyle i) {
		return (
			mode == i.mode && 
			size == i.size && 
			type == i.type && 
			fraction == i.fraction
		);
	}

	final public boolean canRecycle(Object o) {
		return sameAs((ArrowStyle)o);
	}
	
	/**
	 * Copies this instance into o, the reverse direction of recycle, which copies o into this.
	 */
	final public void reset(Object o) {
		((ArrowStyle)o).assign(this);
	}
	
	final public void recycle(Object _i) {
		ArrowStyle i = (ArrowStyle)_i;
		assign(i);
	}

	final public void setType(int idx) {
		type = idx;
	}

	final public int getType() {
		return type;
	}

	final public void setMode(int idx) {
        mode = idx;
    }

	final public int getMode() {
        return mode;
    }

	final public void setSize(int _size) {
        size = _size;
    }

	final public int getSize() {
        return size;
    }

	final public void setFraction(int i) {
		fraction = i;
	}

	final public int getFraction() {
		return fraction;
	}

	final public String toString() {
        return new StringBuffer().
			append('(').
			append(mode).
			append(',').
			append(type).
			append(',').
			append(fraction).
			append(',').
			append(size).
			append(')').
			toString();
	}

	final public Recyclable fresh() {
		return new ArrowStyle();
	}

	/**
	 * Example: pre "a" with mode 1, type 2, fraction 3 and size 4 prints
	 * "a.setArrowType(1,2,3,4);".
	 */
	final public void writeArrowType(PrintWriter out, String pre) {
		out.println(
			new StringBuffer().
			append(pre).
			append(".setArrowType").
			append(toString()).
			append(";").
			toString()
		);
	}
}
