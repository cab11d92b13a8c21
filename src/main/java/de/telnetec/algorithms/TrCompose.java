/*
 * Composes two shape inputs into one output shape, in one of two modes that isDefinable picks by
 * setting isExtended. The expected order is isDefinable, then fromDefinition, which calls
 * setElements to capture the two inputs. Next comes getOutputElements, which creates the output
 * and binds the result fields to its shape quaternions. Only then can reset write the products
 * into those bound quaternions. Plain mode multiplies the matching A and B shapes into a
 * CurveElement, while extended mode mixes the D and C shapes of both inputs, weighted by the first
 * input's scale, into an AffineShape.
 */
package de.telnetec.algorithms;

import app.geometry.AffineShape;
import app.geometry.AlgorithmBase;
import app.geometry.BiQuaternion;
import app.geometry.ComparableVectorElement;
import app.geometry.CurveElement;
import app.geometry.ElementStore;
import app.geometry.FontCache;
import app.geometry.PreviewPainter;
import app.geometry.ShapeBase;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;

import java.awt.Font;
import java.awt.Graphics;

public class TrCompose extends AlgorithmBase implements Definable, PreviewPainter {

    /**
     * In plain mode these are bound to the output's A and B shapes by getOutputElements, and reset
     * writes into them in place, so they are null until that call.
     */
    public BiQuaternion sCombined_X;
    public BiQuaternion sCombined_Y;

    public BiQuaternion sStart1_X;
    public BiQuaternion sStart1_Y;
    public BiQuaternion sStart2_X;
    public BiQuaternion sStart2_Y;
    public BiQuaternion sResult_Y;
    public BiQuaternion sResult_X;
    public BiQuaternion sStartLeft_X;
    public BiQuaternion sStartLeft_Y;
    public BiQuaternion sStartRight_X;
    public BiQuaternion sStartRight_Y;

    public ShapeBase cTransform1;
    public ShapeBase cTransform2;

    /**
     * Set by isDefinable and read by both getOutputElements and reset; the result fields exist
     * only for the mode that was in force when getOutputElements ran.
     */
    public boolean isExtended = false;

    /**
     * Scratch buffer for the right-by-left products in extended mode, refilled before each use.
     */
    public BiQuaternion QTmp = new BiQuaternion();

    public final void reset() {
        if (!isExtended) {
            sStart1_X = cTransform1.getShapeA();
            sStart2_X = cTransform2.getShapeA();
            sStart1_Y = cTransform1.getShapeB();
            sStart2_Y = cTransform2.getShapeB();
            // Input 1 is on the left and input 2 on the right, for both the A and the B part.
            sCombined_X.assign(sStart1_X).multiply(sStart2_X);
            sCombined_Y.assign(sStart1_Y).multiply(sStart2_Y);
        }

        if (isExtended) {
            sStartLeft_X = cTransform1.getShapeD();
            sStartLeft_Y = cTransform1.getShapeC();
            sStartRight_X = cTransform2.getShapeD();
            sStartRight_Y = cTransform2.getShapeC();

            // Only t1 weights the result terms; the output's scale becomes the product, so scales
            // 2 and 3 give 6.
            int t1 = cTransform1.getScale();
            int t2 = cTransform2.getScale();

            QTmp.assign(sStartRight_X).multiply(sStartLeft_X);
            // X part: the C shapes multiplied right by left, scaled by -t1, then combined via add3
            // with the right-by-left product of the D shapes held in QTmp.
            sResult_X.assign(sStartRight_Y).multiply(sStartLeft_Y).scale(-t1).add3(QTmp);
            QTmp.assign(sStartRight_X).multiply(sStartLeft_Y);
            // Y part takes the cross terms: C of the right input times D of the left, scaled by
            // t1, combined with D of the right times C of the left; QTmp is refilled first because
            // the X part already consumed it.
            sResult_Y.assign(sStartRight_Y).multiply(sStartLeft_X).scale(t1).add3(QTmp);

            ((AffineShape) outputs[0]).updateTransform();

            ((AffineShape) outputs[0]).scale = t1 * t2;
        }
    }

    public final void setElements(PGElement el[]) {
        // A copy of the array is kept, so later changes to the caller's array do not reach inputs;
        // if a cast fails the exception is printed and any transform field not yet reached keeps
        // its earlier value.
        inputs = (PGElement[]) el.clone();
        try {
            cTransform1 = (ShapeBase) inputs[0];
            cTransform2 = (ShapeBase) inputs[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final PGElement[] getOutputElements() {
        if (!isExtended) {
            outputs = new PGElement[1];
            outputs[0] = new CurveElement();
            sCombined_X = ((ShapeBase) outputs[0]).getShapeA();
            sCombined_Y = ((ShapeBase) outputs[0]).getShapeB();
            outputs[0].construction = this;

            // Each of flagR, flagT and flagS is set on the output only when both inputs carry it.
            if (((ShapeBase) inputs[1]).flagR && ((ShapeBase) inputs[0]).flagR)
                ((ShapeBase) outputs[0]).flagR = true;
            if (((ShapeBase) inputs[1]).flagT && ((ShapeBase) inputs[0]).flagT)
                ((ShapeBase) outputs[0]).flagT = true;
            if (((ShapeBase) inputs[1]).flagS && ((ShapeBase) inputs[0]).flagS)
                ((ShapeBase) outputs[0]).flagS = true;
        }
        if (isExtended) {
            outputs = new PGElement[1];
            outputs[0] = new AffineShape();
            sResult_X = ((AffineShape) outputs[0]).getShapeD();
            sResult_Y = ((AffineShape) outputs[0]).getShapeC();
            ((ShapeBase) outputs[0]).flagU = true;
            outputs[0].construction = this;
        }
        return outputs;
    }

    public final void fromDefinition(ElementStore selection) {
        PGElement[] elements = new PGElement[2];
        elements[0] = selection.getHandle(0);
        elements[1] = selection.getHandle(1);
        setElements(elements);
    }

    /**
     * Exactly two handles are needed; if neither has flagU the plain mode is chosen whatever flagR
     * says, otherwise each must have flagU or flagR. Example: flagU on the first and no flags on
     * the second gives false.
     */
    public final boolean isDefinable(ElementStore selection) {
        if (selection.countHandles() != 2)
            return false;
        ShapeBase f1 = (ShapeBase) selection.getHandle(0);
        ShapeBase f2 = (ShapeBase) selection.getHandle(1);
        if (!f1.flagU && !f2.flagU) {
            isExtended = false;
            return true;
        } else if ((f1.flagU || f1.flagR) && (f2.flagU || f2.flagR)) {
            isExtended = true;
            return true;
        }
        return false;
    }

    public final int getDefinitionCount(ElementStore selection) {
        // Returns 1 for no points and 2 for one point, and 0 once two or more are selected.
        if (selection.countPoints() < 2) {
            return selection.countPoints() + 1;
        }
        return 0;
    }

    /**
     * Draws the name 6 px left of and 14 px below (x, y) in the tiny font, then restores the
     * caller's font.
     */
    private void drawLabel(int x, int y, ComparableVectorElement p, ViewPort viewport, Graphics g) {
        Font old = g.getFont();
        g.setFont(FontCache.tinyFont);
        g.setColor(viewport.style.labelColor);
        g.drawString(p.name, x - 6, y + 14);
        g.setFont(old);
    }

    public final void paint(Graphics g, int x, int y, ViewPort vp) {
        g.setColor(vp.style.withAlpha(0.8));
        Font ft = g.getFont();
        g.setFont(FontCache.tiny2Font);
        g.drawString("COMP", x + 4, y + 15);

        g.setFont(ft);

        // The two input labels sit side by side, 20 px apart, on the icon.
        drawLabel(x + 10, y + 10, (ComparableVectorElement) inputs[0], vp, g);
        drawLabel(x + 30, y + 10, (ComparableVectorElement) inputs[1], vp, g);
    }
}
