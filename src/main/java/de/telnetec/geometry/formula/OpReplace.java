/*
 * Replaces every occurrence of one text in another. All three inputs must be kind 13 and are read
 * as StringValue; otherwise the result is null. The result is a new StringValue from newGroup.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.TripleOperand;
import app.geometry.StringValue;

public class OpReplace extends TripleOperand {
    public final Value evaluate() {
        if ((firstInput == null) || (secondInput == null) || (thirdInput == null)) {
            return null;
        }

        Value source = firstInput.evaluate();
        Value toReplace = secondInput.evaluate();
        Value replaceWith = thirdInput.evaluate();

        if ((source == null) || (source.getKind() != 13) || (toReplace == null) || (toReplace.getKind() != 13)
                || (replaceWith == null) || (replaceWith.getKind() != 13)) {
            return null;
        }

        String s = ((StringValue) source).text;
        String t = ((StringValue) toReplace).text;
        String r = ((StringValue) replaceWith).text;

        String result = s;
        int lastPos = 0;

        int pos;

        // Searching resumes after the inserted replacement, so r is never rescanned: replacing "a"
        // by "aa" in "aa" gives "aaaa" and stops. An empty search text leaves the source
        // unchanged.
        while ((t.length() > 0) && ((pos = result.indexOf(t, lastPos)) != -1)) {
            result = result.substring(0, pos) + r + result.substring(pos + t.length(), result.length());
            lastPos = pos + r.length();
        }

        StringValue outText = newGroup();
        outText.text = result;
        return outText;
    }
}
