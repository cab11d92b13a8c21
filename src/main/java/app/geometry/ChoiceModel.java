/*
 * Observable holder of one value that notifies its observers from setValue when the reference
 * changes, or on every call when alwaysNotify is set.
 */
package app.geometry;

import java.util.Observable;

public class ChoiceModel extends Observable {

    public Object value;

    public String name;

    public boolean alwaysNotify = false;

    public ChoiceModel(String name, boolean alwaysNotify) {
        this.alwaysNotify = alwaysNotify;
        setValue(null);
        this.name = name;
    }

    public ChoiceModel(String name) {
        setValue(null);
        this.name = name;
    }

    public void setValue(Object value) {
        // References are compared with !=, so an equal but distinct object still counts as a
        // change.
        if (this.alwaysNotify || value != this.value) {
            this.value = value;
            this.setChanged();
            this.notifyObservers();
        }
    }

}
