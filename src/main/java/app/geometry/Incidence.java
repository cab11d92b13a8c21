package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.StringTokenizer;

/**
 * Checks incidence of points and lines.
 */
public final class Incidence extends Candidate {
  /**
   * Updates the incidence result from the current inputs.
   */
  public final void reset() {
    boolean enable = inputs[0].isSelectable() && inputs[1].isSelectable();
    // Once true, enabled stays true until getOutputElements resets it; a later unselectable input
    // does not clear it.
    enabled = enabled || enable;

    // The result is ANDed in, so one incompatible check keeps it false until the output is
    // recreated.
    if (enable)
      ((ValueElement)outputs[0]).value.value = (((ValueElement)outputs[0]).value.value
      && inputs[0].isCompatibleWith(inputs[1]));
  }

  /**
   * Creates the output element holding the incidence result.
   */
  public final PGElement[] getOutputElements() {
    outputs = new PGElement[] { new ValueElement() };
    // Start state is unchecked, with incident true as the neutral value for the AND in reset.
    enabled = false;
    outputs[0].construction = this;
    ((ValueElement)outputs[0]).value.value = true;
    return outputs;
  }

  /**
   * Formats the text of the given target.
   */
  public final void apply(ElementStore target) {
    setElements(target.toArray());
  }

  /**
   * Returns a string description of this element.
   */
  public final String toString() {
    // "unsureI" is shown while no check has run with both inputs selectable.
    return formatLabel(enabled ? (((ValueElement)outputs[0]).value.value ? "incident" : "notincident") : "unsureI");
  }

  /**
   * Two incidence elements are equal when they have the same inputs, in either
   * order.
   *
   * @param obj Incidence element to test.
   * @return <tt>true</tt> if both elements have the same inputs.
   */
  public final boolean equals(Object obj) {
    Candidate other = (Candidate)obj;

    // Input order does not matter: (p, l) equals (l, p).
    if ((other.inputs[0].equals(inputs[0]) && other.inputs[1].equals(inputs[1]))
      || (other.inputs[0].equals(inputs[1]) && other.inputs[1].equals(inputs[0])))
      return true;
    else
      return false;
  }

  /**
   * Returns a formatted output string for the object.
   *
   * @param lineText Incidence statement string to output.
   * @return Formatted string (with inline objects and internationalization
   *         applied).
   */
  private String formatLabel(String lineText) {
    PGElement point = null;
    PGElement line = null;

    // one of the objects is a point, the other is a line, find them
    if (inputs[0] instanceof FreePointElement) {
      point = inputs[0];
      line = inputs[1];
    } else {
      point = inputs[1];
      line = inputs[0];
    }

    String text = I18n.getText(lineText);

    // Delimiters come back as tokens, so spacing and punctuation survive; placeholders are
    // replaced only as whole tokens such as "$POINT".
    StringTokenizer st = new StringTokenizer(text, " .,!?", true);

    StringBuffer result = new StringBuffer(text.length() + 20);

    while (st.hasMoreTokens()) {
      String cur = st.nextToken();

      if (cur.equals("$POINT"))
        cur = point.toString();
      else if (cur.equals("$LINE"))
        cur = line.toString();

      result.append(cur);
    }

    return result.toString();
  }
}
