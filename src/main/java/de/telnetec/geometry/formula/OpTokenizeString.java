/*
 * Splits a string operand into nested lists by delimiters from the right operand. A single string
 * splits one level, and a list gives one level per entry, with the first entry splitting
 * outermost. Segments at the last level become complex numbers when they parse as doubles and
 * string values otherwise.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Complex;

import java.util.Vector;

public class OpTokenizeString extends BaseExpression {
	public String lastInput = "";

	// from the second operand
	public String[] delimiters;

	public OpTokenizeString() {
		new Vector<StringValue>();
	}

	public final Value evaluate() {
		if (left == null)
			return null;

		loadDelimiters();
		if (delimiters == null)
			return null;

		Value value;
		if ((value = left.evaluate()) != null
				&& value.getKind() == 13) {
			if (lastInput != null) {

				String valStr = "";
				String text = value.asText();

				Complex realValue = null;
				StringValue textvalue = null;
				// valStr ends equal to text; tabs, line feeds and carriage returns also set the
				// scene updater's matching marker text to that character.
				for (int i = 0, len = text.length(); i < len; i++) {
					char c = text.charAt(i);

					valStr += (char) c;

					if (c == '\t') {
						textvalue = (StringValue) owner.sceneUpdater.tabMarker
								.evaluate();

						textvalue.text = "" + (char) c;
					}

					if (c == '\n') {
						textvalue = (StringValue) owner.sceneUpdater.newlineMarker
								.evaluate();

						textvalue.text = "" + (char) c;
					}

					if (c == '\r') {
						textvalue = (StringValue) owner.sceneUpdater.newlineMarker
								.evaluate();

						textvalue.text = "" + (char) c;
					}

				}

				GeoList l = splitSegments(0, valStr);

				return l;
			}
		}

		return null;
	}

	private void loadDelimiters() {
		if (right == null)
			return;

		Value value;
		if ((value = right.evaluate()) != null
				&& value.getKind() == 13) {
			delimiters = new String[1];
			delimiters[0] = ((StringValue) value).text;
		}
		if (value != null && value.getKind() == 14) {
			GeoList dd = ((GeoList) value);
			delimiters = new String[dd.size()];
			for (int m = 0; m < dd.size(); m++) {
				Value v = (Value) dd.get(m);
				if (v != null && v.getKind() == 13) {
					delimiters[m] = ((StringValue) v).text;
				} else {
					// Non-string entries get a placeholder such as "#2" for the third entry.
					delimiters[m] = "#" + m;
				}
			}
		}
	}

	/**
	 * With delimiters ";" and ",", "1,2;3" gives [[1, 2], [3]]; adjacent delimiters yield an empty
	 * segment, and an empty delimiter leaves the input whole.
	 */
	private GeoList splitSegments(int level, String input) {
		GeoList l = new GeoList();

		String delim = delimiters[level];

		int i = 0;

		lastInput = "";

		int oi = 0;
		int len = delim.length();
		while (len > 0 && (i = input.indexOf(delim, oi)) != -1) {
			addSegment(level, l, input.substring(oi, i));
			oi = i + len;
		}
		addSegment(level, l, input.substring(oi, input.length()));

		return l;
	}

	private void addSegment(int level, GeoList l, String orig) {
		String v = orig;
		if (level < delimiters.length - 1) {
			l.add(splitSegments(level + 1, v));
		} else {
			try {
				Double d = new Double(v);
				l.add(new Complex(d.doubleValue()));
			} catch (Exception e) {
				StringValue sv = new StringValue();
				sv.text = v;
				l.add(sv);
			}
		}
	}
}
