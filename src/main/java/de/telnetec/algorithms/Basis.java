/*
 * Builds a coordinate basis output, a BasisPG whose start and end matrices are leftConic and
 * rightConic, from up to four points, optionally followed by a basis element as the last input.
 * setElements binds the given points to origin, pointOne, pointTwo and pointThree. reset first
 * fills in the missing points, through the basis element's start and end transforms when one is
 * present, and otherwise directly. It then builds baseMatrix from the four points and
 * transformMatrix from the context's unit points, and combines them into the two output matrices.
 * paint draws a small preview with one marker per point, framed when highlighted.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.BasisPG;
import app.geometry.BiQuaternion;
import app.geometry.FontCache;
import app.geometry.FreePointElement;
import app.geometry.PreviewPainter;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class Basis extends AlgorithmBase implements PreviewPainter {

    public boolean  highlighted = false;
    /**
     * Number of point inputs, not counting a trailing basis element.
     */
    public int      pointCount = 0;
    public BasisPG  basisElement;
    /**
     * Must be set before setElements, because it decides pointCount and whether the last input is
     * read as a BasisPG.
     */
    public boolean  hasBasisElement = false;

    /**
     * Scratch vectors shared by reset and the update helpers; their contents do not carry meaning
     * between calls.
     */
    private Vec scratchA = new Vec();
    private Vec scratchB = new Vec();
    private Vec scratchC = new Vec();
    private Vec scratchD = new Vec();
    private Vec scratchE = new Vec();
    private Vec scratchF = new Vec();
    private Vec scratchG = new Vec();
    private Vec scratchH = new Vec();

    private BiQuaternion scratchMatrix = new BiQuaternion();

    /**
     * These point at the output's start and end matrices (set in getOutputElements), so writes to
     * them change the output directly.
     */
    public BiQuaternion leftConic;
    public BiQuaternion rightConic;

    /**
     * Each point either refers to an input's coords2 or is a fresh Vec that reset fills in.
     */
    public Vec origin;
    public Vec pointOne;
    public Vec pointTwo;
    public Vec pointThree;

    public BiQuaternion baseMatrix = new BiQuaternion();
    public BiQuaternion transformMatrix = new BiQuaternion();

    /**
     * Combines the matrix of p1..p3 into the current contents of into, maps p4 through the result,
     * folds the matrix of that image back into into, and inverts. The prior value of into is part
     * of the product.
     */
    public final void buildMatrix( Vec p1, Vec p2, Vec p3, Vec p4, BiQuaternion into ) {
        scratchMatrix.assignFromVectors( p1, p2, p3 );
        into.multiplyDual( scratchMatrix );
        scratchE.set( p4 ).multiply( into );
        scratchMatrix.assignFromVec( scratchE );
        scratchMatrix.multiplyDual( scratchMatrix );
        into.multiply( scratchMatrix );
        into.invert();
    }

    public final void reset() {
        if( hasBasisElement ) {
            updateFromPoints();
        } else {
            updateFromBasis();
        }

        // The basis points give baseMatrix; the context's unit points, passed in the order A, C,
        // D, B, give transformMatrix.
        buildMatrix( origin, pointOne, pointTwo, pointThree, baseMatrix );
        buildMatrix( context.unitPointA, context.unitPointC, context.unitPointD, context.unitPointB, transformMatrix );

        transformMatrix.multiplyDual( transformMatrix ).transposeBlocks();

        leftConic.assign( baseMatrix );
        leftConic.invert();
        leftConic.multiply( transformMatrix ).invert();
        // With a basis element, leftConic is transformed by the element's start transform and then
        // inverted again.
        if( hasBasisElement ) {
            basisElement.transformMatrixByStart( leftConic );
            leftConic.invert();
        }
        rightConic.multiplyDual( leftConic ).transposeBlocks().invert();

        ((BasisPG)outputs[ 0 ]).updateBasis();
    }

    /**
     * Each branch fills in only the vectors not bound to inputs. Points go through
     * transformStartVec, are offset or combined, and the computed ones are mapped back with
     * transformEndVec. A pointCount of 0 or 4 changes nothing.
     */
    private void updateFromPoints() {
        if( pointCount == 1 ) {
            scratchA.set( origin );

            basisElement.transformStartVec( scratchA );
            scratchB.set( scratchA ).normalize();
            // With origin normalized to (x, y, …), pointOne becomes (x+1, y) and pointThree
            // becomes (x, y−1).
            scratchB.re1 += 1;

            scratchD.set( scratchA ).normalize();
            scratchD.re2 -= 1;

            scratchF.set( scratchA ).normalize();

            scratchG.set( scratchB ).normalize();
            scratchH.set( scratchD ).normalize();
            scratchC.set( scratchG ).add( scratchH ).cross( scratchF );

            pointOne.set( scratchB );
            pointTwo.set( scratchC );
            pointThree.set( scratchD );

            basisElement.transformEndVec( pointOne );
            basisElement.transformEndVec( pointTwo );
            basisElement.transformEndVec( pointThree );

        }
        if( pointCount == 2 ) {
            scratchA.set( origin );
            scratchB.set( pointOne );

            basisElement.transformStartVec( scratchA );
            basisElement.transformStartVec( scratchB );

            scratchG.set( scratchB ).normalize();
            // scratchF is the negated cross product of origin and pointOne. Its first two
            // components, rotated as (b, −a, 0) from (a, b, …), are added to origin to give
            // pointThree.
            scratchF.set( scratchA ).normalize().cross( scratchG ).scale( -1.0 );
            scratchD.re1 = scratchF.re2;
            scratchD.im1 = scratchF.im2;
            scratchD.re2 = -scratchF.re1;
            scratchD.im2 = -scratchF.im1;
            scratchD.re3 = 0;
            scratchD.im3 = 0;
            scratchF.set( scratchA ).normalize();
            scratchD.add( scratchF );

            scratchG.set( scratchB ).normalize();
            scratchH.set( scratchD ).normalize();
            scratchC.set( scratchG ).add( scratchH ).cross( scratchF );

            pointTwo.set( scratchC );
            pointThree.set( scratchD );

            basisElement.transformEndVec( pointTwo );
            basisElement.transformEndVec( pointThree );

        }
        // With three points given, only pointTwo is derived, from the cross product of origin with
        // the sum of pointOne and pointThree.
        if( pointCount == 3 ) {
            scratchA.set( origin );
            scratchB.set( pointOne );
            scratchD.set( pointThree );
            basisElement.transformStartVec( scratchA );
            basisElement.transformStartVec( scratchB );
            basisElement.transformStartVec( scratchD );

            scratchF.set( scratchA ).normalize();
            scratchG.set( scratchB ).normalize();
            scratchH.set( scratchD ).normalize();
            scratchC.set( scratchG ).add( scratchH ).cross( scratchF );

            pointTwo.set( scratchC );

            basisElement.transformEndVec( pointTwo );

        }

    }

    /**
     * Same derivation without the basis frame. It writes only vectors that setElements did not
     * bind to an input, so input points are never moved. The missing points complete the square
     * (or parallelogram) on the given ones, in dehomogenized coordinates.
     */
    private void updateFromBasis() {
        if( pointCount == 1 ) {
            pointOne.set( origin ).unitizeThird();
            pointOne.re1 += 1;

            pointThree.set( origin ).unitizeThird();
            pointThree.re2 -= 1;

            scratchF.set( origin ).unitizeThird();
            scratchG.set( pointOne ).unitizeThird();
            scratchH.set( pointThree ).unitizeThird();
            pointTwo.set( scratchG ).add( scratchH ).subtract( scratchF );

        }
        if( pointCount == 2 ) {
            scratchG.set( pointOne ).unitizeThird();
            // scratchF becomes pointOne − origin. Example: origin (0,0,1) and pointOne (1,0,1)
            // give F = (1,0,0), so pointThree = (0,−1,0) + origin = (0,−1,1) and pointTwo =
            // (1,0,1) + (0,−1,1) − (0,0,1) = (1,−1,1).
            scratchF.set( origin ).unitizeThird().subtract( scratchG ).scale( -1.0 );
            pointThree.re1 = scratchF.re2;
            pointThree.im1 = scratchF.im2;
            pointThree.re2 = -scratchF.re1;
            pointThree.im2 = -scratchF.im1;
            pointThree.re3 = 0;
            pointThree.im3 = 0;
            scratchF.set( origin ).unitizeThird();
            pointThree.add( scratchF );

            scratchG.set( pointOne ).unitizeThird();
            scratchH.set( pointThree ).unitizeThird();
            pointTwo.set( scratchG ).add( scratchH ).subtract( scratchF );

        }

        if( pointCount == 3 ) {
            scratchF.set( origin ).unitizeThird();
            scratchG.set( pointOne ).unitizeThird();
            scratchH.set( pointThree ).unitizeThird();
            // pointTwo = pointOne + pointThree − origin, the fourth corner opposite origin.
            pointTwo.set( scratchG ).add( scratchH ).subtract( scratchF );
        }
    }

    public final void setElements( PGElement el[] ) {
        super.setElements( el );
        // Example: five inputs with a basis element give pointCount 4, and inputs[4] is the basis
        // element.
        pointCount = el.length;
        if( hasBasisElement ) {
            pointCount--;
        }
        // Fresh vectors are created first, so any point without an input gets its own storage for
        // reset to write.
        origin = new Vec();
        pointOne = new Vec();
        pointTwo = new Vec();
        pointThree = new Vec();
        try {
            if( pointCount > 0 ) {
                origin = ((FreePointElement)inputs[ 0 ]).coords2;
            }
            if( pointCount > 1 ) {
                pointOne = ((FreePointElement)inputs[ 1 ]).coords2;
            }
            // With exactly three points, the third input is pointThree, and pointTwo is left for
            // reset to compute.
            if( pointCount == 3 ) {
                pointThree = ((FreePointElement)inputs[ 2 ]).coords2;
            }
            if( pointCount > 3 ) {
                pointTwo = ((FreePointElement)inputs[ 2 ]).coords2;
                pointThree = ((FreePointElement)inputs[ 3 ]).coords2;
            }
            // The basis element is always the input right after the last point.
            if( hasBasisElement ) {
                basisElement = (BasisPG)inputs[ pointCount ];
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before reset, because reset writes through leftConic and rightConic and calls
     * updateBasis on outputs[0].
     */
    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new BasisPG()};
        leftConic = ((BasisPG)outputs[ 0 ]).start;
        rightConic = ((BasisPG)outputs[ 0 ]).end;
        outputs[ 0 ].construction = this;
        return outputs;
    }

    private final void drawPoint( int x, int y, FreePointElement e, ViewPort context, Graphics g ) {
        Font preserve = g.getFont();
        // Marker radius is the point's width capped at 4, so the circle is at most 8 px across.
        int s = e.appearance.width;
        if( s > 4 ) {
            s = 4;
        }
        final int dx = x - s;
        final int dy = y - s;
        final int sw = s * 2;
        final int inset = 0;
        g.setColor( e.getColor( context.primaryAxis ) );
        g.fillOval( dx, dy, sw, sw );
        // The outline shade uses the appearance value, raised to at least 0.1.
        g.setColor( context.style.shade(Math.max( e.appearance.getValue(), .1 )) );
        g.drawOval( dx, dy, sw, sw );
        {
            g.setFont( FontCache.tinyFont );
            g.setColor( context.style.labelColor );
            g.drawString( e.name, x - 6, y + 14 );
        }
        // The caller's font is restored so later drawing is not left with the tiny label font.
        g.setFont( preserve );
    }

    /**
     * Two rectangles offset by one pixel form a double border around the preview area.
     */
    private final void drawFrame( int x, int y, ViewPort context, Graphics aContext ) {
        int w = 48;
        int h = 28;
        aContext.setColor( context.style.tint( .5 ) );
        aContext.setColor( Color.yellow );
        aContext.drawRect( x + 1, y + 1, w, h );
        aContext.drawRect( x, y, w + 2, h + 2 );
    }

    public final void paint( Graphics g, int d, int yOffset, ViewPort context ) {
        g.setColor( context.style.tint( .8 ) );
        if( highlighted ) {
            drawFrame( d, yOffset, context, g );
        }
        // Markers sit 11 px apart at x offsets 8, 19, 30 and 41, one per bound point; a trailing
        // basis element is not drawn.
        if( pointCount >= 1 ) {
            drawPoint( d + 8, yOffset + 10, (FreePointElement)inputs[ 0 ], context, g );
        }
        if( pointCount >= 2 ) {
            drawPoint( d + 19, yOffset + 10, (FreePointElement)inputs[ 1 ], context, g );
        }
        if( pointCount >= 3 ) {
            drawPoint( d + 30, yOffset + 10, (FreePointElement)inputs[ 2 ], context, g );
        }
        if( pointCount >= 4 ) {
            drawPoint( d + 41, yOffset + 10, (FreePointElement)inputs[ 3 ], context, g );
        }
    }

}
