/*
 * Feeds each pair of neighbouring entries of a list operand through the inherited modifier
 * application, and always returns null itself.
 */
package app.geometry;

import de.telnetec.math.Vec;

public final class ConnectFunction extends ModifierApplier {
    private Vec vecA = new Vec();
    private Vec vecB = new Vec();
    public GeoList pairBuffer = new GeoList();




    public final Value evaluate() {
        Value resultValue;
        if (operand == null) return null;
        
        // Only an operand that evaluates to kind 14 is processed, and the cast below treats that
        // kind as a GeoList; any other result falls through to null.
        if ((resultValue = evaluateOperand(operand)) != null
            && resultValue.getKind() == 14) {

            GeoList inputList = (GeoList)resultValue;

            // Work happens only while the static suppressOutput flag is set; otherwise nothing is
            // applied.
            if (ValueNode.suppressOutput) {
                applyModifiers();
            
                int i = 0;

                // apply the modifiers to each pair of consecutive list entries
                while(i < inputList.size() - 1 && !checkAborted()) {
                    // One buffer is cleared and refilled for every pair, so 4 entries yield the
                    // pairs (0,1), (1,2) and (2,3). With 0 or 1 entries no pair is applied, but
                    // applyModifiers and endChange still run.
                    pairBuffer.clear();

                    Value pointA = (Value)inputList.get(i);
                    Value pointB = (Value)inputList.get(i + 1);
                    pairBuffer.add(pointA);
                    pairBuffer.add(pointB);
                    super.apply(pairBuffer);

                    i++;
                } 

                endChange();
            }
        } 

        return null;
    }

    public ConnectFunction() {
    }
}
