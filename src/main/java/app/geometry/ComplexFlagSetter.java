/*
 * Sets flags.value true only when e has kind 2, is cast to Complex and is approximately real;
 * every other kind gives false.
 */
package app.geometry;

import de.telnetec.math.Complex;

public final class ComplexFlagSetter extends DerivedNode {
    public final void bindResult( final BooleanValue flags, final Value e ) {
        // kind 2 denotes a complex value
        if (e.getKind() == 2 ){
            final Complex c = (Complex) e;
            flags.value = c.isApproxReal();
        }
        else
            flags.value = false;
    }

}
