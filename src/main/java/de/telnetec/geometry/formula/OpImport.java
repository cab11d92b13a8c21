/*
 * Reads formula text from a file named by a string operand, relative to the scene's loaddirectory
 * variable, then parses it and returns its evaluated value. The parsed tree is kept in sub and its
 * source text in lastSource, so unchanged contents are not parsed again. Read and parse errors are
 * printed to standard error and give null.
 */
package de.telnetec.geometry.formula;

import app.geometry.FileIO;
import app.geometry.Formula;
import app.geometry.FormulaParser;
import app.geometry.StringValue;
import app.geometry.Value;
import app.geometry.ValueNode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

public class OpImport extends Formula {
  /**
   * Opens a stream for a File, a URL or a String (read from its characters); any other object
   * raises FileNotFoundException. The caller must close the stream.
   */
  public static final InputStream openStream3(Object o)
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

  public ValueNode sub;

  public final Value evaluate() {
    if (operand == null)
      return null;

    Value input;
    
    if ((input = operand.evaluate()) != null && (input.getKind() == 13)) {
      // The directory text is put directly in front of the name, so it needs its own trailing
      // separator: "data/" plus "a.txt" gives data/a.txt.
      Variable v = owner.sceneUpdater.lookup("loaddirectory");

      String dir = ((StringValue)v.evaluate()).text;

      // Returns null when the operand's text equals lastSource, which after a load holds the last
      // parsed file contents.
      if (lastSource.equals(input.asText()))
        return null;

      String source = input.asText();
      File f = new File(dir + source);
      try {
        stream = openStream3(f);
        BufferedInputStream buff = new BufferedInputStream(stream);
        int c;
        String tmp = "";
        // Each byte read becomes one char of the text.
        while ((c = buff.read()) != -1) {
          tmp = tmp + (char) c;
        }
        // Parses only when the text differs from the last parsed text; otherwise the cached sub is
        // evaluated again.
        if (!lastSource.equals(tmp)) {
          sub = FormulaParser.parseStripped(tmp);
          lastSource = tmp;
        }
        if (sub == null)
          return null;
        Value v2 = sub.evaluate();
        return v2;

      } catch (Exception e) {
        System.err.println("DATA LOAD ERROR");
        System.err.println(e);
      } finally {
        // Runs after both success and failure.
        FileIO.closeQuietly(stream);
      }
    }

    return null;
  }

  /**
   * Text of the most recently parsed file; starts empty.
   */
  public String lastSource = "";
}
