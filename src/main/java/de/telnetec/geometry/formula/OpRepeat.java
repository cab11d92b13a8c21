/*
 * Runs a loop body a counted number of times. The left operand gives the count, the right is the
 * body, and getRealVariable supplies the loop variable. evaluate calls prepare to fill countValue,
 * body and loopVariable, and checks them with isReady. It then derives start, stop and step from
 * the count and any start, step or stop modifiers. Finally it steps the variable inside a pushed
 * frame and returns the last body value; the fields keep the last run's values afterwards.
 */
package de.telnetec.geometry.formula;

import app.geometry.BaseExpression;
import app.geometry.Value;
import app.geometry.ValueNode;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class OpRepeat extends BaseExpression {
    public double step;
    public double stop;
    public double start;
    public double count;
    public boolean hasStart, hasStop, hasStep;
    public Value countValue;
    public ValueNode body;
    public ValueNode loopVariable;
    /**
     * One Complex instance is refilled with each step's value before being assigned to the
     * variable.
     */
    public Complex loopValue = new Complex();
    
    public OpRepeat() {
        new Vec2();
    }
    
    public Value evaluate() {
        if ((left == null) || (right == null))
            return null;
        
        prepare();
        
        // Start defaults to 1, so with no modifiers the variable runs 1, 2, ..., count.
        start = 1;
        
        if (isReady()) {
            step = 1;
            // Stop is exclusive. For count 3 it is 4, giving the values 1, 2, 3.
            stop = ((Complex)countValue).re+1;
            count = ((Complex)countValue).re;
            hasStart = false;
            hasStop = false;
            hasStep = false;
            
            applyModifiers();
            
            Variable loopV = (Variable)loopVariable;
            // The pushed frame keeps the loop's assignments apart from the variable's outer value;
            // each return path below pops it.
            loopV.pushFrame();
            
            Value g = null;
            
            if (start < stop) {
                for (double i=start; i<stop && !checkAborted(); i+=step) {
                    loopValue.setComponents(i,0);
                    loopV.assignValue(loopValue);
                    g = body.evaluate();
                }
            }
            // The descending run still adds step, so it counts down only with a negative step:
            // start 5, stop 0, step -1 gives 5, 4, 3, 2, 1.
            if (start > stop) {
                for (double i=start; i>stop && !checkAborted(); i+=step) {
                    loopValue.setComponents(i,0);
                    loopV.assignValue(loopValue);
                    g = body.evaluate();
                }
            }
            //equal:
            if( start == stop ) {
            	// When start equals stop neither loop ran, so the result is null rather than a
            	// body value.
            	loopV.popFrame();
            	return null;
            }
            
            loopV.popFrame();
            
            // g holds the body's value from the final pass, or null if no pass ran.
            return g;
        } else
            return null;
    }
        
    /**
     * Ready only when the count evaluated to kind 2 (read as a Complex) and the loop variable node
     * is kind 8 (cast to Variable in evaluate).
     */
    public final boolean isReady() {
        if ((countValue != null) && (countValue.getKind() == 2) &&
                (loopVariable != null) && (loopVariable.getKind() == 8)) {
            return true;
        }
        return false;
    }
    
    /**
     * The left operand is the count and the right the body; OpRepeatVar overrides this to take the
     * variable from the right operand instead.
     */
    public void prepare() {
        countValue = left.evaluate();
        body = right;
        loopVariable = getRealVariable();
    }
    
    
    /**
     * Only modifiers named start, step or stop with a kind 2 value are used. Then, by which were
     * given, it fills in the rest so the loop covers count values, leaving stop one step past the
     * last value.
     */
    private void applyModifiers() {
        for (int i=0;i<modifiers.size();i++) {
            OpModifyer mod = (OpModifyer)modifiers.get(i);
            String key = mod.modifierName;
            Value newValue = mod.operand.evaluate();
            if (key.equals("start") && newValue!=null && newValue.getKind()==2) {
                start = ((Complex)newValue).re;
                hasStart = true;
            }
            if (key.equals("step") && newValue!=null && newValue.getKind()==2) {
                step = ((Complex)newValue).re;
                hasStep = true;
            }
            if (key.equals("stop") && newValue!=null && newValue.getKind()==2) {
                stop = ((Complex)newValue).re;
                hasStop = true;
            }
        }
        
        // Only start given: start 5, count 3, step 1 gives stop 8 and the values 5, 6, 7.
        if (hasStart&!hasStop&!hasStep)
            stop = start+count*step;
        // Only stop given: stop is the last value, so start backs off count-1 steps and stop moves
        // one step on. Stop 10 with count 3 gives the values 8, 9, 10.
        if (!hasStart&hasStop&!hasStep) {
            start = stop-(count-1)*step;
            stop += step;
        }
        // Only step given: start stays 1, so step 2 with count 3 gives stop 7 and the values 1, 3,
        // 5.
        if (!hasStart&!hasStop&hasStep)
            stop = start+count*step;
        // Start and stop given: step spreads count values across them. 0 to 1 with count 5 gives
        // step 0.25 and stop 1.25.
        if (hasStart&hasStop&!hasStep) {
            step = (stop-start)/(count-1);
            stop += step;
        }
        if (hasStart&!hasStop&hasStep)
            stop = start+count*step;
        if (!hasStart&hasStop&hasStep) {
            start = stop-(count-1)*step;
            stop += step;
        }
        // All three given: the explicit stop becomes inclusive by moving it one step on.
        if (hasStart&hasStop&hasStep) {
            stop += step;
        }
    }
}
