package de.telnetec.geometry.formula;

import app.geometry.GeometricElement;
import app.geometry.TripleOperand;
import app.geometry.VectorValue;

/**
 * Replaces every occurrence of the second text in the first with the third, working left to right.
 */
public class OpReplace extends TripleOperand {
    public final GeometricElement evaluate() {
        if ((firstInput == null) || (secondInput == null) || (thirdInput == null)) {
            return null;
        }

        GeometricElement source = firstInput.evaluate();
        GeometricElement toReplace = secondInput.evaluate();
        GeometricElement replaceWith = thirdInput.evaluate();

        if ((source == null) || (source.getKind() != 13) || (toReplace == null) || (toReplace.getKind() != 13)
                || (replaceWith == null) || (replaceWith.getKind() != 13)) {
            return null;
        }

        String s = ((VectorValue) source).text;
        String t = ((VectorValue) toReplace).text;
        String r = ((VectorValue) replaceWith).text;

        String result = s;
        int lastPos = 0;

        int pos;

        while ((pos = result.indexOf(t, lastPos)) != -1) {
            result = result.substring(0, pos) + r + result.substring(pos + t.length(), result.length());
            // Searching resumes after the inserted text, so it is never searched again: replacing
            // "a" with "aa" in "ab" gives "aab".
            lastPos = pos + r.length();
        }

        VectorValue outText = newGroup();
        outText.text = result;
        return outText;
    }
}
