/*
 * Converts a number into readable text. Integers print as such, values close to a fraction p/q
 * print as that fraction, values whose square is such a fraction print as sqrt(p/q), and
 * everything else is rounded to five decimals. Fractions come from a continued-fraction expansion
 * of bounded depth. formatComplex applies this to the real and imaginary parts, and evaluate wraps
 * the text in a string value. The fraction Point and the history Vector are shared fields,
 * overwritten on each call.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Complex;

import java.awt.Point;
import java.util.Vector;

public class OpGuess extends Formula {

	/**
	 * True only strictly inside (-tolerance, tolerance); a value of exactly plus or minus
	 * tolerance is not near zero.
	 */
	public final boolean isNearZero(double x) {
		double eps=tolerance;
		if(eps>x&&-eps<x) return true;
		return false;
	}
	/**
	 * Zero also gives "-"; formatComplex only calls this for imaginary parts that are not near
	 * zero.
	 */
	public final String signOf(double x) {
		if(x>0) return "+";
		return "-";
	}
	public final double absValue(double x) {
		if(x>0) return x;
		return -x;
	}
	public double tolerance=1.0e-9;
	/**
	 * Compares r with its nearest whole number, e.g. 2.9999999999 rounds to 3 and the gap is below
	 * 1e-9.
	 */
	public final boolean isNearInteger(double r) {
		return isNearZero(Math.round(r)-r);
	}
    // point x is numerator, y is denominator
	public final String formatNumber(double d) {
		// direct transformation of rational numbers
		if(isNearInteger(d)) return ""+Math.round(d);

		// Allows at most 25 expansion steps; e.g. 0.75 gives 3/4. If this fails but the square is
		// near 1/2, the next test prints sqrt(1/2).
		if(startFractionSearch(d,fraction,25))
			return formatFraction(fraction);
		if(startFractionSearch(d*d,fraction,25))
			return "sqrt("+formatFraction(fraction)+")";

		return ""+roundToFiveDigits(d);
	}
	/**
	 * Reused output of the fraction searches, overwritten by every formatNumber call.
	 */
	public Point fraction=new Point();
	/**
	 * A denominator of 1 prints as the bare numerator; both parts go back through formatNumber,
	 * which prints them as integers.
	 */
	public final String formatFraction(Point x) {
		if(x.y==1) return formatNumber(x.x);
		return formatNumber(x.x)+"/"+formatNumber(x.y);
	
	}
	private double roundToFiveDigits(double d)
	{
		// e.g. 1.234567 times 100000 is 123456.7, which rounds to 123457 and gives 1.23457.
		return ((double)Math.round(d*100000.0))/100000.0;
	}
    // this is the history list
    public Vector history = new Vector(); 
	/**
	 * Clears history first so that it records only the values of the current expansion.
	 */
	private boolean startFractionSearch(double start, Point result, int depth) {
		history.removeAllElements();
		return searchFraction(start,result,depth);
	}
	/**
	 * If d is near an integer, the result is d/1. Otherwise, with i = floor(d), it expands 1/(d -
	 * i) into a/b and forms (i*a + b)/a. Example: -0.5 gives i = -1 and r = 2, so the result is
	 * (-1*2 + 1)/2 = -1/2. Returns false once depth reaches 0.
	 */
	private boolean searchFraction(double d, Point result, int depth) {
		for (int i = 0; i<history.size(); i++) {
			history.elementAt(i);
		}
		history.addElement(new Double(d));
		if(depth==0) return false;
		if(isNearInteger(d)) {
			result.x=(int)java.lang.Math.round(d);
			result.y=1;
			return true;
		}
		Point temp=new Point();
		int i=(int) java.lang.Math.floor(d);
		double r=1/(d-i);
		if(searchFraction(r,temp,depth-1)) {
			result.x=i*temp.x+temp.y;   // the value times denominator
			result.y=temp.x; 
			return true;
		}
		return false;
	}
	/**
	 * A purely real value prints as its real part and a purely imaginary one as a sign then
	 * i*magnitude, e.g. -2i becomes -i*2; otherwise 1+0.5i becomes 1+i*1/2.
	 */
	public final String formatComplex(Complex c) {
		if(isNearZero(c.im)) return formatNumber(c.re); 
		if(isNearZero(c.re)) {
			return signOf(c.im)+"i*"+formatNumber(absValue(c.im));
		}
		return ""+formatNumber(c.re)+
			signOf(c.im)+
			"i*"+formatNumber(absValue(c.im));   
		
	}
	public final Value evaluate() {
	    if (operand == null)
	      return null;
	    
	    Value input;
	    
	    // Only kind-2 input, read as Complex, is formatted; newGroup supplies the string value
	    // that carries the text.
	    if ((input = evaluateOperand(operand)) != null && (input.getKind() == 2)) {
	    	StringValue s=newGroup();
	    	s.text=formatComplex ((Complex)input);
	    	return s;
	     }
	    
	    return null;
	  }
}
