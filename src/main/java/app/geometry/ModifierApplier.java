/*
 * Draws a formula's value with style modifiers applied, working only while
 * ValueNode.suppressOutput is set. In evaluate, applyModifiers sets widths, alpha, colors and
 * border on owner.drawer, opening one drawer group when the first modifier applies. apply then
 * sends the operand's value to the drawer as a point, a point object or a triangle. endChange
 * closes the group only if one was opened, so it must follow applyModifiers in the same pass,
 * since the changeset field carries that state between them.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.formula.OpModifyer;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Applies style modifiers (color, size, etc.) while evaluating its formula.
 */
public class ModifierApplier extends Formula {

    /**
     * Scratch vectors reused on every apply call; changeset records whether this pass opened a
     * drawer group.
     */
    public Vec first = new Vec();
    public Vec second = new Vec();
    public Vec derived = new Vec();
    public Vec temp = new Vec();
    public boolean changeset;

    /**
     * Values of other kinds, null, or kind-14 lists matching no branch draw nothing.
     */
    public void apply(Value value) {

        if(value != null && value.getKind() == 11 && ((PGElement)value).isSelectable()) {
            first.assign(((FreePointElement)value).coords2);
            owner.drawer.setPoint(first);
        } else if(value != null && value.getKind() == 14) {
            if(((GeoList)value).isLine()) {
                ((GeoList)value).toVec(first);
                owner.drawer.setPoint(first);
            } else if(((GeoList)value).isTriangle()) {
                // The triangle vector is copied, inverted and normalized; its tag picks the drawer
                // call: 0 or 1 set a point, 2 adds a point object, and any other tag draws
                // nothing.
                Vec l = ((GeoList)value).asTriangle();
                first.assign(l);
                first.invert();
                first.normalize();
                if(l.tag == 1 || l.tag == 0)
                    owner.drawer.setPoint(first);
                if(l.tag == 2)
                    owner.drawer.addPointObject(first);
            } else if(isVecPair((GeoList)value)) {
                Value r1 = (Value)((GeoList)value).get(0);
                Value r2 = (Value)((GeoList)value).get(1);
                // isVecPair already checked each entry with isVecArg, so an entry that is not a
                // selectable kind-11 element is a kind-14 list and can be cast to GeoList.
                if(r1 != null && r1.getKind() == 11 && ((PGElement)r1).isSelectable()) {
                    first.assign(((FreePointElement)r1).coords2);
                } else {
                    ((GeoList)r1).toVec(first);
                    first.invert();
                }
                if(r2 != null && r2.getKind() == 11 && ((PGElement)r2).isSelectable()) {
                    second.assign(((FreePointElement)r2).coords2);
                } else {
                    ((GeoList)r2).toVec(second);
                    second.invert();
                }
                // derived becomes the normalized difference of second and first after unitizeThird
                // is applied to each.
                temp.assign(first).unitizeThird();
                derived.assign(second).unitizeThird().subtract(temp).normalize();
                owner.drawer.addTriangle(first, second, derived);
            }
        }
    }

    /**
     * Accepts a selectable kind-11 element, or a kind-14 list that is a line or a triangle whose
     * flags are 0 or 1; null gives false.
     */
    public final boolean isVecArg(Value value) {
        if(value != null && value.getKind() == 11 && ((PGElement)value).isSelectable()) {
            return true;
        }
        if(value != null && value.getKind() == 14) {
            GeoList vec = (GeoList)value;
            if(vec != null && (vec.isLine() || (vec.isTriangle() && (vec.flags == 1 || vec.flags == 0)))) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Needs exactly two entries; a three-entry list returns false even if every entry is a valid
     * vector argument.
     */
    public final boolean isVecPair(GeoList vec) {
        if(vec.size() == 2 && isVecArg((Value)vec.get(0)) && isVecArg((Value)vec.get(1))) {
            return true;
        }
        return false;
    }

    /**
     * Always returns null; drawing is its only effect, and a null operand skips even the
     * modifiers.
     */
    public Value evaluate() {
        if(super.operand == null)
            return null;

        if(ValueNode.suppressOutput) {
            applyModifiers();
            apply(evaluateOperand(super.operand));
            endChange();
        }
        return null;
    }

    /**
     * Calls beginGroup only when no group is open yet and always returns true, so size followed by
     * color opens a single group.
     */
    private boolean beginChange(boolean _changeset) {
        if(!_changeset) owner.drawer.beginGroup();
        _changeset = true;
        return _changeset;
    }

    /**
     * Every modifier operand is evaluated, but a name that matches nothing, or a value of the
     * wrong kind, changes nothing; size sets both widths and color sets both colors.
     */
    public final void applyModifiers() {
        changeset = false;
        for(int i = 0; i < modifiers.size(); i++) {
            OpModifyer opModifyer = (OpModifyer)modifiers.get(i);
            String name = opModifyer.modifierName;
            Value value = opModifyer.operand.evaluate();
            if(name.equals("size") && value != null && value.getKind() == 2) {
                changeset = beginChange(changeset);
                owner.drawer.setWidth(((Complex)value).re);
                owner.drawer.setLineWidth(((Complex)value).re);
            }
            if(name.equals("linesize") && value != null && value.getKind() == 2) {
                changeset = beginChange(changeset);
                owner.drawer.setLineWidth(((Complex)value).re);
            }
            if(name.equals("pointsize") && value != null && value.getKind() == 2) {
                changeset = beginChange(changeset);
                owner.drawer.setWidth(((Complex)value).re);
            }
            if(name.equals("alpha") && value != null && value.getKind() == 2) {
                changeset = beginChange(changeset);
                owner.drawer.setAlpha(((Complex)value).re);
            }
            if(name.equals("color") && value != null && value.getKind() == 14) {
                changeset = beginChange(changeset);
                owner.drawer.setPointColor((GeoList)value);
                owner.drawer.setLineColor((GeoList)value);
            }
            if(name.equals("linecolor") && value != null && value.getKind() == 14) {
                changeset = beginChange(changeset);
                owner.drawer.setLineColor((GeoList)value);
            }
            if(name.equals("pointcolor") && value != null && value.getKind() == 14) {
                changeset = beginChange(changeset);
                owner.drawer.setPointColor((GeoList)value);
            }
            // noborder passes the negated boolean, so noborder true turns the border off.
            if(name.equals("noborder") && value != null && value.getKind() == 1) {
                changeset = beginChange(changeset);
                owner.drawer.setBorder(!((BooleanValue)value).value);
            }
            if(name.equals("border") && value != null && value.getKind() == 1) {
                changeset = beginChange(changeset);
                owner.drawer.setBorder(((BooleanValue)value).value);
            }
        }
    }

    public final void endChange() {
        if(changeset) owner.drawer.endGroup();
    }
}
