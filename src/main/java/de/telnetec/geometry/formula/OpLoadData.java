/*
 * Loads a delimited text file into nested lists. The right operand gives one separator string or a
 * list of them. The file named by the left operand's string is read and split on the first
 * separator, each piece is split on the next separator, and so on. Pieces at the last level become
 * numbers when they parse and strings otherwise. While reading, tab and line-break characters are
 * written into the scene's marker values.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.FileIO;
import app.geometry.GeoList;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.math.Complex;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class OpLoadData extends BaseExpression {
	public OpLoadData() {
		new Vector();
	}

	/**
	 * Opens a stream for a File, a URL or a String; any other object raises FileNotFoundException.
	 */
	public static final InputStream openStream4(Object o)
			throws IOException {
		if (o instanceof File) {
			return new FileInputStream((File) o);
		} else if (o instanceof URL) {
			return ((URL) o).openStream();
		} else if (o instanceof String) {
			return new StringBufferInputStream((String) o);
		} else
			throw new FileNotFoundException("Could not create Stream for " + o);

	}

	public InputStream stream;

	public final Value evaluate() {
		if (left == null)
			return null;

		// Separators must be known before parsing, since parseColumns looks them up by level; a
		// null or other-kind right operand leaves columnNames unchanged.
		this.readColumnNames();

		Value input;

		if ((input = left.evaluate()) != null
				&& (input.getKind() == 13)) {

			if (lastPath.equals(input.asText()))
				return null;
			GeoList result = null;

			String source = input.asText();

			// The path is used exactly as given.
			File f = new File(source);
			try {
				stream = openStream4(f);
				BufferedInputStream buff = new BufferedInputStream(stream);
				int c;
				String tmp = "";

				while ((c = buff.read()) != -1) {
					tmp = tmp + (char) c;

					// Each tab (code 9), line feed or carriage return updates the text of the
					// scene's tab or newline marker; when both line-break characters occur, the
					// newline marker ends up holding whichever came last.
					if (c == 9) {
						StringValue sep = (StringValue) owner.sceneUpdater.tabMarker
								.evaluate();
						sep.text = "" + (char) c;
					}
					if (c == '\n') {
						StringValue sep = (StringValue) owner.sceneUpdater.newlineMarker
								.evaluate();
						sep.text = "" + (char) c;
					}
					if (c == '\r') {
						StringValue sep = (StringValue) owner.sceneUpdater.newlineMarker
								.evaluate();
						sep.text = "" + (char) c;
					}
				}
				// Parsing starts at level 0 with the whole text; any exception leaves result null
				// after the error is printed.
				result = parseColumns(0, tmp);
			} catch (Exception e) {
				System.err.println("DATA LOAD ERROR");
				System.err.println(e);
			} finally {
				FileIO.closeQuietly(stream);
			}

			return result;
		}

		return null;
	}

	private void readColumnNames() {
		if (right != null) {
			Value v = right.evaluate();
			if (v != null && (v.getKind() == 13)) {
				// A single string gives a one-level split.
				columnNames = new String[1];
				columnNames[0] = ((StringValue) v).text;
			}
			if (v != null && (v.getKind() == 14)) {
				GeoList liste = (GeoList) v;
				// A list gives one level per element; an element that is not a string becomes "#"
				// plus its index, e.g. "#2" for the third, which is then used as a literal
				// separator.
				columnNames = new String[liste.size()];
				for (int i = 0; i < liste.size(); i++) {
					Value w = (Value) liste.get(i);
					if (w != null && (w.getKind() == 13))
						columnNames[i] = ((StringValue) w).text;
					else
						columnNames[i] = "#" + i;
				}
			}

		}
	}

	public String lastPath = "";

	public String[] columnNames;

	/**
	 * Splits on columnNames[position] and passes every piece to parseCell, including the text
	 * after the last separator. So n separators give n+1 pieces, a trailing separator adds an
	 * empty piece, and an empty separator means one piece. Example: separators "\n" and "," on
	 * "1,2\n3,x" give ((1, 2), (3, "x")).
	 */
	private GeoList parseColumns(int position, String in) {
		GeoList result = new GeoList();

		String sep = columnNames[position];

		lastPath = "";

		int at = 0, at1;
		int seplen = sep.length();
		while (seplen > 0 && (at1 = in.indexOf(sep, at)) != -1) {
			String part = in.substring(at, at1);
			parseCell(position, result, part);
			at = at1 + seplen;
		}
		String part = in.substring(at, in.length());
		parseCell(position, result, part);
		return result;
	}

	/**
	 * Recurses down to the last level. There, text that Double accepts (e.g. "2.5", or " 3 "
	 * because surrounding whitespace is trimmed) becomes a number; anything else, including an
	 * empty piece, is stored as a string.
	 */
	private void parseCell(int position, GeoList result, String cell) {
		if (position < columnNames.length - 1) {
			result.add(parseColumns(position + 1, cell));
		} else {

			try {
				Double d = new Double(cell);
				result.add(new Complex(d.doubleValue()));
			} catch (Exception e) {
				StringValue factor = new StringValue();
				factor.text = cell;
				result.add(factor);
			}
		}
	}

}
