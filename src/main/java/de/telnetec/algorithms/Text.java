/*
 * Turns a source string containing @-commands into a list of rendered pieces plus a parallel
 * source list, and gathers the elements it refers to as the construction's inputs. parse walks the
 * tokens, keeping literal text and passing each @ to parseAtCommand, which reads its argument
 * through parseOperand or parseBrace; both record a visible error piece when the argument can't be
 * resolved. setOwner joins the rendered pieces into the TextElement's prefix, and getContent
 * rebuilds the source from the source list. parse reads resolver and element, so setConstruction
 * and getOutputElements must run before it.
 */
package de.telnetec.algorithms;

import app.geometry.TextElement;
import app.geometry.ElementContainer;
import app.geometry.ValueNode;
import app.geometry.CurveTool;
import app.geometry.AlgorithmBase;
import app.geometry.Construction;
import app.geometry.TaggedValue;
import app.geometry.DragTarget;
import app.geometry.GeometryFormatter;
import app.geometry.Context;
import app.geometry.Evaluable2;
import app.geometry.FormulaParser;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Text extends AlgorithmBase implements Evaluable2 {
  /**
   * One TaggedValue per piece: literal text, element reference, defining element, function or
   * variable; setOwner joins their rendered text in order.
   */
  public Object[] pieces = new Object[0];
  /**
   * Source form, as strings plus element objects; after @$, @#, @% or @@ the command string is
   * followed by the element itself, and getContent appends each entry through toString.
   */
  public Object[] pieceStrings = new Object[0];
  public int pieceCount = 0, stringCount = 0;
  /**
   * Only a capacity hint for the StringBuffers; reset sets it to the length of the last rendered
   * text.
   */
  public int textSize = 10;

  public TextElement element;

  /**
   * Working state for one parse call, shared with the helper methods it calls; each parse replaces
   * all of it.
   */
  public Vector pieceList, stringList;
  public Hashtable elementMap;
  public StringTokenizer tokenizer;
  public StringBuffer buffer;


  public final PGElement[] getOutputElements() {
    element = new TextElement();
    outputs = new PGElement[]{element};
    element.construction = this;
    return outputs;
  }


  public final void reset() {
    // In dock mode 1 the text's floating position is copied from the position its dock element
    // reports for it.
    if (((AbstractDockablePG) element).dockMode == 1) {
      element.floatPosition
          .set(element.dockElement.getCoordinatesFor(element));
    }
    textSize = element.prefix.length();
  }


  /**
   * Renders every piece with the given formatter, and the joined result becomes the displayed
   * prefix.
   */
  public final void setOwner(final GeometryFormatter fmt) {
    StringBuffer buf = new StringBuffer(textSize + 10);
    for (int i = 0; i < pieceCount; i++) {
      buf.append(((TaggedValue) pieces[i]).toText(fmt));
    }
    element.prefix = buf.toString();
  }


  /**
   * The argument is not read; the current source is parsed again, which rebuilds pieces, source
   * entries and inputs from scratch.
   */
  public final void addElement(final PGElement element) {
    parse(getContent());

  }


  public final void parse(final String prefix) {
    PGElement anchor = element.dockElement;
    elementMap = new Hashtable();
    if (anchor != null)
      elementMap.put(anchor, anchor);

    // Delimiters are returned as tokens of their own, so "a+@pi" yields a, +, @ and pi, and each
    // command sees only its own token.
    tokenizer = new StringTokenizer(prefix, " \"@%#$+-*/^.,!;:=|{}", true);
    pieceList = new Vector();
    stringList = new Vector();
    buffer = new StringBuffer(10);
    while (tokenizer.hasMoreTokens()) {
      String nextToken = tokenizer.nextToken();
      // Pending literal text is flushed before the command so the pieces stay in source order.
      if ("@".equals(nextToken)) {
        if (buffer.length() > 0) {
          addTextPiece(buffer.toString());
          stringList.addElement(buffer.toString());
          buffer = new StringBuffer(10);
        }
        parseAtCommand();

      } else {
        buffer.append(nextToken);
      }
    }
    // Trailing literal text after the last command would otherwise be lost.
    if (buffer.length() > 0) {
      addTextPiece(buffer.toString());
      stringList.addElement(buffer.toString());
      buffer = new StringBuffer(10);
    }

    // Inputs are the keys of elementMap: the dock element, elements from @# and @%, and elements
    // from @@ whose construction is a DragTarget. A Hashtable holds each only once and gives no
    // particular order, so input order need not match the source.
    PGElement[] inputs = new PGElement[elementMap.size()];
    Enumeration e = elementMap.keys();
    int i = 0;
    while (e.hasMoreElements()) {
      inputs[i] = (PGElement) e.nextElement();
      i++;
    }
    setElements(inputs);

    pieceCount = pieceList.size();
    pieces = new Object[pieceCount];
    for (int n = 0; n < pieceCount; n++)
      pieces[n] = pieceList.elementAt(n);

    stringCount = stringList.size();
    pieceStrings = new Object[stringCount];
    for (int n = 0; n < stringCount; n++)
      pieceStrings[n] = stringList.elementAt(n);
  }


  public final void setStyle(final int index) {
  }


  public final String getContent() {
    StringBuffer buf = new StringBuffer(textSize + 10);
    for (int i = 0; i < stringCount; i++) {
      buf.append(pieceStrings[i].toString());
    }
    return buf.toString();
  }


  /**
   * Reads one token as the label, or everything up to the next quote when the token is a quote; an
   * unclosed quote runs to the end of the input. For example @$"A 1" splits into the tokens quote,
   * A, space, 1, quote, giving the label "A 1".
   */
  private PGElement parseOperand(final String prefix) {
    String label = tokenizer.nextToken();
    if (label.equals("\"")) {
      StringBuffer buf = new StringBuffer(10);
      String next = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
      while (!next.equals("\"")) {
        buf.append(next);
        next = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "\"";
      }
      label = buf.toString();
    }
    PGElement e = resolver.getElementByLabel(label);
    // An unknown label shows up as ?label? in the rendered text, and its source entry is quoted so
    // that parsing it again reads the same label.
    if (e == null) {
      addTextPiece(prefix + "?" + label + "?");
      stringList.addElement(prefix + "\"" + label + "\"");
    }
    return e;
  }


  public Construction resolver;


  public final void setConstruction(final Construction resolver) {
    this.resolver = resolver;
  }


  /**
   * Gathers every token up to the closing brace, or to the end of the input, and parses the result
   * as a formula; the node keeps the raw text as its name, which getContent writes back.
   */
  private ValueNode parseBrace(final String prefix) {
    StringBuffer buffer = new StringBuffer(10);
    String next = tokenizer.nextToken();
    while (!next.equals("}")) {
      buffer.append(next);
      next = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : "}";
    }
    String expression = buffer.toString();
    ValueNode v = FormulaParser.parseStripped(expression);
    if (v != null)
      v.name = expression;
    // A failed formula renders as ?{expr}?, and the source keeps @{expr} so the text round-trips.
    if (v == null) {
      addTextPiece(prefix + "?{" + expression + "}?");
      stringList.addElement(prefix + expression + "}");
    }
    return v;
  }

  public static Hashtable greekLetters;


  /**
   * Dispatches on the token after @: a dot gives a literal @, $ the element's name as plain text
   * (not an input), # an element reference, % a defining-element piece, @ a function of the
   * element's construction, and { a formula. Anything else is looked up as a Greek letter name or
   * kept verbatim.
   */
  private void parseAtCommand() {
    String next;
    if (!tokenizer.hasMoreTokens()) {
      addTextPiece("@?");
      stringList.addElement("@");
      return;
    }
    next = tokenizer.nextToken();
    // An @ at the very end renders as @? but keeps a plain @ in the source.
    if (next.equals(".")) {
      addTextPiece("@");
      stringList.addElement("@.");
      return;
    }
    // @$ with nothing after it renders as @$?? while the source keeps @$; the same pattern holds
    // for #, %, @ and {.
    if (next.equals("$")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextPiece("@$??");
        stringList.addElement("@$");
        return;
      }
      // On failure parseOperand has already added the error piece, so nothing more is added here.
      PGElement val = parseOperand("@$");
      if (val != null) {
        addTextPiece(val.name);
        stringList.addElement("@$");
        stringList.addElement(val);
      }
      return;
    }
    // Unlike @$, the referenced element becomes an input, so changes to it reach this text.
    if (next.equals("#")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextPiece("@#??");
        stringList.addElement("@#");
        return;
      }
      PGElement val = parseOperand("@#");
      if (val != null) {
        addElementReference(val);
        stringList.addElement("@#");
        stringList.addElement(val);
        elementMap.put(val, val);
      }
      return;
    }
    if (next.equals("%")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextPiece("@%??");
        stringList.addElement("@%");
        return;
      }
      PGElement val = parseOperand("@%");
      if (val != null) {
        addElementPiece(val);
        stringList.addElement("@%");
        stringList.addElement(val);
        elementMap.put(val, val);
      }
      return;
    }
    // The piece is built from the element's construction, not from the element, and the element is
    // an input only when that construction is a DragTarget.
    if (next.equals("@")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextPiece("@@??");
        stringList.addElement("@@");
        return;
      }
      PGElement val = parseOperand("@@");
      if (val != null) {
        addPiece(val.construction);
        stringList.addElement("@@");
        stringList.addElement(val);
        if (val.construction instanceof DragTarget)
          elementMap.put(val, val);
      }
      return;
    }
    if (next.equals("{")) {
      if (!tokenizer.hasMoreTokens()) {
        addTextPiece("@{??");
        stringList.addElement("@{");
        return;
      }
      // On success the text element is marked forceRedraw, and the source is split into @{, the
      // formula text and a closing brace.
      ValueNode val = parseBrace("@{");
      if (val != null) {
        addVariablePiece(val);
        stringList.addElement("@{");
        stringList.addElement(val.name);
        stringList.addElement("}");
        ((PGElement) element).forceRedraw = true;
      }
      return;
    }
    // Only whole tokens match: @alpha gives the Greek letter, but @alphabet is one token, is not
    // in the table, and stays as literal text.
    String greek = (String) greekLetters.get(next);
    if (greek != null) {
      addTextPiece(greek);
      stringList.addElement("@" + next);
      return;
    }
    addTextPiece("@" + next);
    stringList.addElement("@" + next);
  }


  private void addElementPiece(final PGElement element) {
    pieceList.addElement(TaggedValue.ofDefiningElement(element));
  }


  private void addVariablePiece(final ValueNode v) {
    pieceList.addElement(TaggedValue.ofVariable(v));
  }


  private void addPiece(final ElementContainer calc) {
    pieceList.addElement(TaggedValue.ofFunction(calc));
  }


  private void addElementReference(final PGElement element) {
    pieceList.addElement(TaggedValue.ofElement(element));
  }


  private void addTextPiece(final String text) {
    pieceList.addElement(TaggedValue.ofText(text));
  }


  public final void attachTo(final CurveTool handler, final Context result) {
  }


  public final void detachFrom(final CurveTool handler, final Context result) {
  }


  /**
   * Shows the source form and the current rendered text side by side.
   */
  public final String getNameFor(final GeometryFormatter fmt) {
    return "Text: " + getContent() + " = " + element.prefix;
  }


  /**
   * Wraps the string in double quotes and puts a backslash before each quote inside it, so a"b
   * becomes "a\"b".
   */
  public static final String quote(final String s) {
    StringBuffer buf = new StringBuffer(s.length() + 10);
    StringTokenizer tokenizer = new StringTokenizer(s, "\"", true);
    buf.append("\"");
    while (tokenizer.hasMoreTokens()) {
      String next = tokenizer.nextToken();
      if (next.equals("\""))
        buf.append("\\\"");
      else
        buf.append(next);
    }
    buf.append("\"");
    return buf.toString();
  }


  /**
   * Returns the element only when the whole text is a single @$ reference, such as @$A, which
   * leaves exactly the two entries @$ and A.
   */
  public final PGElement getSingleElement() {
    if (pieceStrings.length == 2 && pieceStrings[0].equals("@$")) {
      return (PGElement) pieceStrings[1];
    }
    return null;
  }

  static {
    // Lowercase and capitalized names map to the matching Greek letters, and a few alternate
    // spellings share a letter.
    greekLetters = new Hashtable();
    greekLetters.put("alpha", "\u03b1");
    greekLetters.put("beta", "\u03b2");
    greekLetters.put("gamma", "\u03b3");
    greekLetters.put("delta", "\u03b4");
    greekLetters.put("epsilon", "\u03b5");
    greekLetters.put("zeta", "\u03b6");
    greekLetters.put("eta", "\u03b7");
    greekLetters.put("theta", "\u03b8");
    greekLetters.put("iota", "\u03b9");
    greekLetters.put("kappa", "\u03ba");
    greekLetters.put("lambda", "\u03bb");
    greekLetters.put("lamda", "\u03bb");
    greekLetters.put("mu", "\u03bc");
    greekLetters.put("my", "\u03bc");
    greekLetters.put("nu", "\u03bd");
    greekLetters.put("ny", "\u03bd");
    greekLetters.put("xi", "\u03be");
    greekLetters.put("omicron", "\u03bf");
    greekLetters.put("pi", "\u03c0");
    greekLetters.put("rho", "\u03c1");
    greekLetters.put("sigma", "\u03c3");
    greekLetters.put("tau", "\u03c4");
    greekLetters.put("upsilon", "\u03c5");
    greekLetters.put("ypsilon", "\u03c5");
    greekLetters.put("phi", "\u03c6");
    greekLetters.put("chi", "\u03c7");
    greekLetters.put("psi", "\u03c8");
    greekLetters.put("omega", "\u03c9");
    greekLetters.put("Alpha", "\u0391");
    greekLetters.put("Beta", "\u0392");
    greekLetters.put("Gamma", "\u0393");
    greekLetters.put("Delta", "\u0394");
    greekLetters.put("Epsilon", "\u0395");
    greekLetters.put("Zeta", "\u0396");
    greekLetters.put("Eta", "\u0397");
    greekLetters.put("Theta", "\u0398");
    greekLetters.put("Oota", "\u0399");
    greekLetters.put("Iota", "\u0399");
    greekLetters.put("Kappa", "\u039a");
    greekLetters.put("Lambda", "\u039b");
    greekLetters.put("Lamda", "\u039b");
    greekLetters.put("Mu", "\u039c");
    greekLetters.put("My", "\u039c");
    greekLetters.put("Nu", "\u039d");
    greekLetters.put("Ny", "\u039d");
    greekLetters.put("Xi", "\u039e");
    greekLetters.put("Omicron", "\u039f");
    greekLetters.put("Pi", "\u03a0");
    greekLetters.put("Rho", "\u03a1");
    greekLetters.put("Sigma", "\u03a3");
    greekLetters.put("Tau", "\u03a4");
    greekLetters.put("Upsilon", "\u03a5");
    greekLetters.put("Ypsilon", "\u03a5");
    greekLetters.put("Phi", "\u03a6");
    greekLetters.put("Chi", "\u03a7");
    greekLetters.put("Psi", "\u03a8");
    greekLetters.put("Omega", "\u03a9");
  }

}
