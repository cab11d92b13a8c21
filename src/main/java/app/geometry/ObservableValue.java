/*
 * An int held in a java.util.Observable that notifies its observers on each change, or on every
 * set when notifyAlways is true.
 */
package app.geometry;

import java.util.Observable;

/**
 * An int value that notifies its observers when it is set.
 */
public class ObservableValue extends Observable {

     public int value;
    public boolean notifyAlways = false;
    public String name;

    public ObservableValue(String name, int initialValue) {
        setValue(initialValue);
        this.name = name;
    }

    public ObservableValue(String name, int initialValue, boolean always) {
        // notifyAlways is set before setValue so that an always-notifying value reports its
        // initial value as well.
        this.notifyAlways = always;
        setValue(initialValue);
        this.name = name;
    }

    public synchronized void setValue(int newValue) {
        if (notifyAlways || newValue != value) {
            value = newValue;
            setChanged();
            notifyObservers();
        }
    }
}
