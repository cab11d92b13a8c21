package app.geometry;

public class ClassHandle extends Logger {
public static Class cachedClass;

private final static String BLANK="app.geometry.ClassHandle";

static {
// A missing BLANK class makes class initialization fail with NoClassDefFoundError.
if (cachedClass == null) {
cachedClass = loadClass(BLANK);
}
cachedClass.getName();
}

/**
* Constructor
* @param className the class name.
*/
public ClassHandle (final String className) {
super(className);
}

public static final ClassHandle fromName (final String classKey) {
return ClassRegistry.lookup(classKey);
}

public final static ClassHandle fromDefault (){
return ClassRegistry.getDefault();
}

/**
* Loads a class by name; a missing class is rethrown as NoClassDefFoundError.
* @param cls The name of the class.
**/
public final static Class loadClass (final String cls)
{
Class c;
try {
c = Class.forName(cls);
} 
catch(ClassNotFoundException e) {
// Turns the checked exception into an Error, so callers need no catch clause.
throw new NoClassDefFoundError(e.getMessage());
}
return c;
}
}
