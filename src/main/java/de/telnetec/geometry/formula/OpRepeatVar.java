/*
 * A repeat loop whose variable is the right operand itself and whose body arrives through visit,
 * as a ResultVisitor. evaluate returns null until a body has been visited, then runs the inherited
 * loop using this prepare.
 */
package de.telnetec.geometry.formula;

import app.geometry.Value;
import app.geometry.ResultVisitor;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpRepeatVar extends OpRepeat implements ResultVisitor {
    public ValueNode loopBody;
    
    public OpRepeatVar() {
        new Vec2();
        new Complex();
    }

    public final void visit(ValueNode node) {
        this.loopBody = node;
    }
    
    public final void prepare() {
        countValue = left.evaluate();
        body = loopBody;
        loopVariable = this.right;
    }
    
    public final Value evaluate() {
        if ((left == null) || (right == null)
            || (loopBody == null))
            return null;
        
        return super.evaluate();
    }
}
