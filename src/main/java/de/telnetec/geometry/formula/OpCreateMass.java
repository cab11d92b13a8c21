/*
 * Creates or updates a labeled point from three inputs: a kind-13 label cast to StringValue, a
 * kind-14 list resolved to a position, and a kind-14 list read as a line for the acceleration. If
 * no element has the label, a FreePoint is built at the normalized position, inserted, renamed and
 * given the list's data, and then paired with a Mass registered with the primary mode. An existing
 * FreePointElement with the label only gets applyList. Other cases yield null.
 */
package de.telnetec.geometry.formula;

import app.geometry.GeoList;
import app.geometry.TripleOperand;
import app.geometry.ValueNode;
import app.geometry.FreePointElement;
import app.geometry.StringValue;
import app.geometry.Value;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpCreateMass
    extends TripleOperand
{
    public OpCreateMass()
    {
        new Vec2();
    }

    public final Value evaluate()
    {
        Value a, b, c;

        if ( ( firstInput == null ) || ( secondInput == null ) || ( thirdInput == null ) )
            return null;

        // Cleared while a new point is being added, so an evaluation re-entered from the
        // insertion (which runs the scripts again) returns null here, as createpoint does.
        if ( ValueNode.debugFlag == false )
            return null;

        a = firstInput.evaluate();
        b = secondInput.evaluate();
        c = thirdInput.evaluate();

        if ( ( ( a != null ) && ( a.getKind() == 13 ) ) && ( ( b != null ) && ( b.getKind() == 14 ) ) && ( ( c != null ) && ( c.getKind() == 14 ) ) )
        {

            Value point = ( (GeoList) b ).resolve();
            Vec2 accel = ( (GeoList) c ).asLine();

            if ( ( point == null ) || ( accel == null ) )
                return null;

            PGElement label = owner.construction.getElementByLabel( ( (StringValue) a ).text );

            if ( label == null )
            { // insert point into construction

                // v starts as a fresh Vec; a resolved point that is neither a Vec nor a Vec2
                // leaves it untouched.
                Vec v = new Vec();
                if ( point instanceof Vec )
                    v.set( (Vec) point ).normalize();
                if ( point instanceof Vec2 )
                    v.set( (Vec2) point ).normalize();

                // build a free point at the given position
                FreePoint freePoint = new FreePoint();
                freePoint.getOutputElements();
                freePoint.setContext( owner.construction.getCurrentMode() );
                freePoint.moveTo( freePoint.outputs[0], v );
                freePoint.endDrag();
                freePoint.refresh2();
                freePoint.reset();
                freePoint.refresh();
                freePoint.getArgumentCount();
                PGElement template = freePoint.outputs[0];
                // insertElement gives the template the default appearance.
                template.appearance = null;

                // and insert it
                ValueNode.debugFlag = false;
                PGElement newPoint = owner.insertElement( template );
                // After renaming, the element is looked up again by the label, so the following
                // steps work on what the construction now holds under that name.
                owner.construction.renameElement( newPoint, ( (StringValue) a ).text );

                PGElement element = owner.construction.getElementByLabel( ( (StringValue) a ).text );
                element.applyList( (GeoList) b, owner.construction );

                // debugFlag is set back to true once insertion is done, so later evaluations of
                // this operation proceed again.
                ValueNode.debugFlag = true;
                ValueNode.suppressOutput = true;

                Mass mass = new Mass();
                mass.owner = owner;
                element.setFallback( mass );
                mass.point = (FreePointElement) element;
                owner.primaryMode.register( mass, 3 );
                owner.primaryMode.register( mass, 5 );
                // The acceleration's first component is copied as is and the second is negated;
                // for example, (2, 3) gives sx1 = 2 and sy1 = -3.
                mass.sx1 = +accel.real1;
                mass.sy1 = -accel.real2;

                return element;
            }

            // An existing free point only receives the new list data; no Mass is created for it.
            if ( label instanceof FreePointElement )
            {
                label.applyList( (GeoList) b, owner.construction );
                return label;
            }

            return null;
        }
        return null;
    }

}
