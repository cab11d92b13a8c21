/*
 * Holds a formula text, parses it into a ValueNode according to displayMode, and writes a display
 * string into a TextElement output. parse and parseFormula store the text and expression; setOwner
 * evaluates and builds the prefix. Modes 2 and 3 also run an expression with ValueNode execution
 * switched on around the call. setStyle must come before parsing, because the mode shapes the
 * parsed text, and getOutputElements must come before parse or setOwner has any text element to
 * act on.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.Construction;
import app.geometry.Context;
import app.geometry.CurveTool;
import app.geometry.Evaluable2;
import app.geometry.FormulaParser;
import app.geometry.GeometryFormatter;
import app.geometry.TextElement;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

/**
 *  Algorithm for a formula.
 *  It parses the input string and displays the result.
 */
public class Calculation extends AlgorithmBase implements Evaluable2 {

    /**
     * expression stays null until a formula is parsed; moveExpression is built only in mode 3.
     */
    public ValueNode expression = null;
    public ValueNode moveExpression = null;

    public String    formulaText = "";

    /**
     * Cached on the first setConfig call, so the lookup runs only once per class load.
     */
    public static Class opPlotClass;

    public TextElement       textElement;

    /**
     * Parse the formula text.
     *
     * @param   text
     *                 the new formula text, for example "2+5"
     */
    public final void parse(String text)
    {
        // A docked text element makes its dock element the sole input before the formula is
        // parsed; textElement must already exist here.
        if( textElement.dockElement != null )
            addElement( textElement.dockElement );
        parseFormula( text );
    }

    public final String getContent()
    {
        return formulaText;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no catch clause.
     */
    public static final Class loadClass( String className )
    {
        try {
            return Class.forName( className );
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError t = new NoClassDefFoundError( ex.getMessage() );
            throw t;
        }
    }

    public final void setConfig( Construction drawable )
    {
        // Compares exact classes, so a subclass of OpPlot also gets its text refreshed. expression
        // must be non-null here.
        if( expression.getClass() !=
            (opPlotClass == null ? (opPlotClass = loadClass("de.telnetec.geometry.formula.OpPlot")) : opPlotClass) )
        {
            setOwner( null );
        }
    }

    public final boolean isTemporary()
    {
        return true;
    }

    public final void parseFormula( String anEquation ) {
        formulaText = anEquation;
        expression = parseExpression( anEquation );
    }

    public final String getNameFor( GeometryFormatter formatter ) 
    {
        return formulaText;
    }

    public final PGElement getSingleElement() 
    {
        return null;
    }

    /**
     * Example: "2+5" in mode 1 parses "eval(2+5)". In mode 3 with a reference named P, it also
     * parses "moveto(P,2+5)". A mode outside 0–4 returns null.
     */
    private ValueNode parseExpression( String equation )
    {
        ValueNode e = null;
        switch (displayMode) {
          case 0:
              e = FormulaParser.parseStripped( "eval(" + equation + ")" );
              break;
          case 1:
              e = FormulaParser.parseStripped( "eval(" + equation + ")" );
              break;
          case 2:
              e = FormulaParser.parseStripped( equation );
              break;
          case 3:
              e = FormulaParser.parseStripped( "eval(" + equation + ")" );
              moveExpression = FormulaParser.parseStripped( "moveto(" + referenceElement.name + "," + equation + ")" );
              break;
          case 4:
              e = FormulaParser.parseStripped( equation );
              System.err.println( "Transformation" );
              break;
        }
        if( e != null ) {
          // The node is named with the raw text, without the eval wrapper.
          e.name = equation;
        }
        return e;
    }

    public int displayMode;

    public final void setStyle( int mode )
    {
        displayMode = mode;
    }

    public PGElement referenceElement;

    public final PGElement[] getOutputElements()
    {
        textElement = new TextElement();
        ((PGElement) textElement).forceRedraw = true;
        outputs = new PGElement[]{textElement};
        textElement.construction = this;
        return outputs;
    }

    public final void reset()
    {
        // In dock mode 1, the float position is copied from the dock element on every reset.
        if( ((AbstractDockablePG) textElement).dockMode == 1 ) {
            textElement.floatPosition.set( textElement.dockElement.getCoordinatesFor( textElement ));
        }
        textElement.prefix.length();
    }

    public final void setOwner( GeometryFormatter formatter ) {
        if( textElement == null) {
          return;
        }

        // An unparsed or failed formula shows the text followed by " = ?????".
        if( expression == null ) {
            textElement.prefix = formulaText + " = ?????";
            return;
        }

        // Evaluated once before the switch. In modes 2 and 3 an expression is evaluated again with
        // execution switched on, and in other modes the prefix is left unchanged.
        final Value o = expression.evaluate();
        switch (displayMode) {
        case 0:
            if( o == null ) {
                textElement.prefix = formulaText + " = _____";
                break;
            }
            textElement.prefix = o.asText();
            break;
        // Example: "2+5" produces "2+5 = " followed by the result text; a null result shows
        // underscores instead.
        case 1:
            if( o == null ) {
                textElement.prefix = formulaText + " = _____";
            } else {
                textElement.prefix = formulaText + " = " + o.asText();
            }
            break;
        // referenceElement and moveExpression must be set, which parsing in mode 3 ensures for
        // moveExpression.
        case 3:
            if( o == null ) {
                textElement.prefix = referenceElement.name + " = _____";
            } else {
                textElement.prefix = referenceElement.name + " = " + formulaText;
            }
            ValueNode.setExecutionEnabled( true );
            moveExpression.evaluate();
            ValueNode.setExecutionEnabled( false );
            break;
        case 2:
            ValueNode.setExecutionEnabled( true );
            textElement.prefix = formulaText;
            expression.evaluate();
            ValueNode.setExecutionEnabled( false );
            break;
        }
    }

    public final void attachTo( CurveTool n, Context g )
    {
    }

    public final void detachFrom( CurveTool n, Context g )
    {
    }

    /**
     * Replaces the whole input array with this single element.
     */
    public final void addElement( PGElement el )
    {
        setElements(new PGElement[]{el});
    }
}
