package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.TripleOperand;
import app.geometry.StringValue;

import de.telnetec.math.Complex;

/**
 * Takes the text between two truncated positions. The end is clamped to [0, length]; the start is
 * the smaller of the start position and the clamped end, but at least 0.
 */
public class OpSubstring extends TripleOperand {
    public final Value evaluate() {
        if ((firstInput == null) || (secondInput == null) || (thirdInput == null)) {
            return null;
        }

        Value source = firstInput.evaluate();
        Value from = evaluateOperand(secondInput);
        Value to = evaluateOperand(thirdInput);
        
        if ((source == null) || (source.getKind() != 13) || (from == null) || (from.getKind() != 2)
                || (to == null) || (to.getKind() != 2)) {
            return null;
        }

        String s = ((StringValue) source).text;
        int f = (int)((Complex)from).re;
        int t = (int)((Complex)to).re;

        int l = s.length();
	// Example: "hello" with 1 and 3 gives "el"; with -2 and 10 it gives "hello".
	int t1 = Math.max(Math.min(t, l), 0);
	int f1 = Math.max(Math.min(t1, f), 0);
	
        StringValue result = newGroup();
        result.text = s.substring(f1, t1);
	
	return result;
    }
}
