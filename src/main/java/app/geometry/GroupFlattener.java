package app.geometry;

import java.util.ArrayList;

/** This algorithm flattens groups: each element of a list is applied separately */

public final class GroupFlattener extends ModifierApplier {

    public final void apply(Value var) {
    	// Only kind 14 values are expanded, each item being applied separately. Null and other
    	// kinds are ignored.
    	if(var!=null && var.getKind() == 14) {
    		ArrayList newVal = (GeoList)var;
    		for (int i = 0; i < newVal.size(); i++) {
    			super.apply((Value) newVal.get(i));
    		}
    		
    	}
    }

}
