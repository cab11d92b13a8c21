/*
 * Pops the current frame of a variable operand and returns what popFrame yields. This only happens
 * while ValueNode.suppressOutput is set and the operand reports kind 8; otherwise it returns null.
 */
package de.telnetec.geometry.formula;

import app.geometry.Formula;
import app.geometry.Value;
import app.geometry.ValueNode;

public class OpDestroyLocalVar extends Formula {

    public final Value evaluate() {
        // Printed on every call, before any check.
        System.err.println("REMOVE " + this);

        if (operand == null) {
            return null;
        }

        if (!ValueNode.suppressOutput) {
            return null;
        }

        if (operand.getKind() != 8) {
            return null;
        }

        Variable var = (Variable) operand;
        return var.popFrame();
    }
}
