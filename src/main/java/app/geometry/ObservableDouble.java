package app.geometry;

import java.util.Observable;

public final class ObservableDouble extends Observable {
public boolean alwaysNotify = false;
public double value;

public ObservableDouble(String str,double val,boolean flag) {
alwaysNotify = flag;
setValue(val);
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
