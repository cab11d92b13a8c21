/*
 * Parses the text of a kind-13 operand into a formula and returns its value, keeping the parsed
 * tree in formula and its text in source so unchanged text is not parsed again.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.FormulaParser;
import app.geometry.Value;
import app.geometry.ValueNode;

  public class OpParse extends Formula {
    
    public ValueNode formula;
    public String source="";
    
    public final Value evaluate() {
      if (operand == null)
	return null;
      Value a = operand.evaluate();
      if (a==null) 
	return null;
      if (a.getKind()!=13)
	return null;
      String s = a.asText();
      // reparse only when the source text has changed
      if (!source.equals(s)) {
      	formula = FormulaParser.parseStripped(s);
      	source = s;
      }
      // Text that fails to parse leaves formula null; source still matches, so null is returned
      // without reparsing until the text changes.
      if (formula==null)
	return null;
      return formula.evaluate();
    }
  
  }
