/*
 * Draws a per-pixel color plot. The first input is a formula evaluated per sample, and the second
 * and third inputs are lists turned into vectors that go to the drawer together with a
 * ColorFunction callback. evaluate plots only when ValueNode.suppressOutput is set, wrapping the
 * work in pushFrame and popFrame on the x and y variables. plotColors first reads the alpha and
 * pxlres modifiers. The callback then assigns each sample's coordinates to the x, y and real
 * variables, evaluates the formula and maps the result to a color. The fields hold the per-plot
 * state shared between the callback and the helpers.
 */
package de.telnetec.geometry.formula;

import app.geometry.ColorUtil;
import app.geometry.GeoList;
import app.geometry.TripleOperand;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;

public class OpColorPlot
    extends TripleOperand
{
    /**
     * Alpha used for the current sample; updateAlpha resets it to alphaDefault and clamps it to
     * 0..1.
     */
    public double alphaValue = 1;

    /**
     * Alpha from a constant alpha modifier; readModifiers resets it to 1 before each plot.
     */
    public double alphaDefault = 1;

    /**
     * Value of the pxlres modifier, truncated to an int by resolution(). It keeps its previous
     * value when no usable pxlres modifier is present.
     */
    public double pixelResolution;

    /**
     * Reused holder for the sample's x coordinate, overwritten for every sample.
     */
    public Complex xValue = new Complex();

    /**
     * Reused holder for the sample's y coordinate, overwritten for every sample.
     */
    public Complex yValue = new Complex();

    /**
     * Reused list of xValue and yValue, cleared and refilled per sample and then assigned to the
     * real variable.
     */
    public GeoList variables = new GeoList();

    /**
     * Alpha modifier expression that did not evaluate to a kind-2 value; when alphaIsFormula is
     * set, updateAlpha evaluates it per sample.
     */
    public ValueNode alphaFormula;

    public boolean alphaIsFormula = false;

    public OpColorPlot()
    {
        new Vec();
        new Vec();
        new Vec();
        new Vec();
        new Vec();
        new Vec();
        new Vec2();
        new Vec2();
    }

    public final Value evaluate()
    {
        if ( firstInput == null )
            return null;
        if ( ValueNode.suppressOutput )
        {
            xVariable().pushFrame();
            yVariable().pushFrame();

            plotColors( pixelResolution ); // here we do the "real" work

            xVariable().popFrame();
            yVariable().popFrame();
        }
        return null;
    }

    private void plotColors( double precision )
    { // calculate the plot
        readModifiers();

        Object obj = null;

        double cAlph = 0;

        Vec a1, b1;

        a1 = new Vec();
        b1 = new Vec();

        ( (GeoList) evaluateOperand( secondInput ) ).toVec( a1 );
        ( (GeoList) evaluateOperand( thirdInput ) ).toVec( b1 );

        ColorFunction ui = new ColorFunction()
        {

            public final Color getColor( Vec v )
            {
                Value v1;
                Complex c0;

                // Each sample vector goes through unitizeThird before re1 and re2 are taken as the
                // x and y values.
                v.unitizeThird();

                xValue.setReal( v.re1 );
                yValue.setReal( v.re2 );
                variables.clear();
                variables.add( xValue );
                variables.add( yValue );
                xVariable().assignValue( xValue );
                yVariable().assignValue( yValue );
                getRealVariable().assignValue( variables );
                v1 = firstInput.evaluate();

                // if the alpha channel is a formula it is evaluated here
                updateAlpha();

                if ( ( v1 != null ) && ( v1.getKind() == 14 ) )
                {
                    // A list result is read as three channels; each is clamped to 0..1 and scaled
                    // by 255. For example, (0.5, 1.2, -0.1) becomes red 127, green 255 and blue 0.
                    Vec eout = ( (GeoList) v1 ).asTriangle();
                    clampVec( eout );

                    return ColorUtil.rgba( (int) ( 255 * eout.re1 ), (int) ( 255 * eout.re2 ),
                        (int) ( 255 * eout.re3 ), alphaValue );
                }
                else if ( ( v1 != null ) && ( v1.getKind() == 2 ) )
                {
                    c0 = (Complex) v1;
                    clampComplex( c0 );

                    // A real result gives a grey level; for example, 0.4 maps to (int)(255 * 0.4)
                    // = 102 for all three channels.
                    int grey = (int) ( 255 * c0.re );
                    return ColorUtil.rgba( grey, grey, grey, alphaValue );
                }
                else
                {
                    // Null or any other kind of result leaves the sample transparent.
                    return ColorUtil.transparent();
                }
            }

            public final int resolution()
            {
                return (int) pixelResolution;
            }
        };
        owner.drawer.addColorPlot( a1, b1, ui );
    }

    // evaluates the alpha formula if there is one
    private void updateAlpha()
    {
        // Each sample starts from the constant default, so a formula that yields no kind-2 value
        // falls back to it.
        alphaValue = alphaDefault;
        Value v;
        if ( alphaIsFormula && ( alphaFormula != null ) && ( v = alphaFormula.evaluate() ) != null && v.getKind() == 2 )
        {
            alphaValue = ( (Complex) v ).re;
        }

        // Clamping keeps alpha in 0..1; for example, a formula result of 1.5 becomes 1 and -0.3
        // becomes 0.
        if ( alphaValue > 1 )
            alphaValue = 1;
        if ( alphaValue < 0 )
            alphaValue = 0;
    }

    /**
     * Clamps each of the three components into 0..1 in place; a null vector is ignored.
     */
    private void clampVec( Vec eout )
    {
        if ( eout == null )
            return;
        if ( eout.re1 > 1 )
            eout.re1 = 1;
        if ( eout.re1 < 0 )
            eout.re1 = 0;
        if ( eout.re2 > 1 )
            eout.re2 = 1;
        if ( eout.re2 < 0 )
            eout.re2 = 0;
        if ( eout.re3 > 1 )
            eout.re3 = 1;
        if ( eout.re3 < 0 )
            eout.re3 = 0;
    }

    /**
     * Clamps only the real part into 0..1 in place; the imaginary part is left as is, and null is
     * ignored.
     */
    private void clampComplex( Complex c0 )
    {
        if ( c0 == null )
            return;
        if ( c0.re > 1 )
            c0.re = 1;
        if ( c0.re < 0 )
            c0.re = 0;
    }

    private void readModifiers()
    {
        // Without an alpha modifier, the plot's default alpha stays at 1.
        alphaDefault = 1;

        for ( int i = 0; i < modifiers.size(); i++ )
        {
            OpModifyer m = (OpModifyer) modifiers.get( i );
            String name = m.modifierName;
            // Each modifier's operand is evaluated once here, whatever its name.
            Value a = m.operand.evaluate();
            if ( name.equals( "alpha" ) )
            {
                if ( ( a != null ) && ( a.getKind() == 2 ) )
                {
                    Complex c1 = (Complex) a;
                    alphaDefault = c1.re;
                }
                else if ( m.operand != null )
                {
                    // this is too much to evaluate here.
                    alphaFormula = m.operand;
                    // A non-constant alpha expression is kept so updateAlpha can re-evaluate it
                    // for every sample.
                    alphaIsFormula = true;
                }
            }
            if ( name.equals( "pxlres" ) )
            {
                if ( ( a != null ) && ( a.getKind() == 2 ) )
                {
                    // Only a kind-2 pxlres value is taken; otherwise the previous resolution
                    // stays.
                    pixelResolution = ( (Complex) a ).re;
                }
            }
        }
    }

}
