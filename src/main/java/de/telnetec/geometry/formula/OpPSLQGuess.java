/*
 * Turns a kind-2 operand into a text value listing three numbers computed from its real part;
 * other operands give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.MatrixMath;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Complex;

public class OpPSLQGuess extends Formula {
	public final Value evaluate() {
	    if (operand==null)
	      return null;
	    Value a = evaluateOperand(operand);
	    // A null operand value or any kind but 2 gives null instead of a text.
	    if ((a==null || a.getKind()!=2))
				return null;
	    StringValue res = newGroup();
	    if (formatTriple((Complex)a)==null)
	    	res.text = "no guess";
	    else
	    	res.text = formatTriple((Complex)a);
			return res;
	  }
	
	private String formatTriple(Complex c){
		// The vector is (re squared, re, 1): for re = 2 it is {4, 2, 1}. The first three entries
		// of the result are printed as "(a, b, c)".
		double[] vec = MatrixMath.computeEigenvector(new double[]{c.re*c.re,c.re,1}, 15);
		return "("+vec[0]+", "+vec[1]+", "+vec[2]+")";
	}
	
}
