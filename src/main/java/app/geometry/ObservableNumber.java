package app.geometry;

import java.util.Observable;

public final class ObservableNumber extends Observable {
public boolean alwaysNotify = false;
/** the name of the value, also its key for translated labels */
public String label;
public double value;

public ObservableNumber(String str,double val,boolean flag) {
label = str;
alwaysNotify = flag;
setValue(val);
}

/**
 * Observers hear only real changes of the value.
 */
public ObservableNumber(String str,double val) {
this(str,val,false);
}

public final synchronized void setValue(double val) {
// Observers hear only real changes, unless alwaysNotify is set. The field starts at 0.0.
if (alwaysNotify || val!=value) {
value = val;
setChanged();
notifyObservers();
}
}
}
