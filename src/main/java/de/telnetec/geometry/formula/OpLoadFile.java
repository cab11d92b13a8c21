/*
 * Reads a whole file, named by a string operand relative to the scene's loaddirectory variable,
 * and returns its text as a string value. Errors while opening or reading are printed to standard
 * error, and the string value is still returned without its text assigned by this method.
 */
package de.telnetec.geometry.formula;

import app.geometry.FileIO;
import app.geometry.Formula;
import app.geometry.StringValue;
import app.geometry.Value;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.Vector;

public class OpLoadFile extends Formula {
  public OpLoadFile() {
    new Vector();
  }

  /**
   * Opens a stream for a File, a URL or a String; any other object raises FileNotFoundException.
   */
  public static final InputStream openStream5(Object o)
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
    if (operand == null)
      return null;

    Value input;
    
    if ((input = operand.evaluate()) != null && (input.getKind() == 13)) {
      // lastPath starts empty and this class never assigns it, so unless it is changed elsewhere
      // only an empty path returns null here.
      if (lastPath.equals(input.asText()))
        return null;
      Variable v = owner.sceneUpdater.lookup("loaddirectory");

      String dir = ((StringValue)v.evaluate()).text;

      String source = input.asText();
      // Directory and name are joined with no separator: "data/" and "a.txt" give data/a.txt.
      File f = new File(dir + source);
      StringValue result = new StringValue();
      try {
        stream = openStream5(f);
        BufferedInputStream buff = new BufferedInputStream(stream);
        int c;
        String tmp = "";

        // Each byte read becomes one char of the text.
        while ((c = buff.read()) != -1) {
          tmp = tmp + (char) c;
        }
        result.text = tmp;
      } catch (Exception e) {
        System.err.println("DATA LOAD ERROR");
        System.err.println(e);
      } finally {
        // Closes the stream whether or not reading succeeded.
        FileIO.closeQuietly(stream);
      }
      return result;
    }

    return null;
  }

  public String lastPath = "";

}
