package app.geometry;

import java.util.Hashtable;

/**
 * Maps classes to the Stringifier that turns their instances into log messages. A class without
 * its own entry uses the entry of its nearest superclass or interface, and else plain toString.
 */
public final class RendererMap {
    private Hashtable renderers = new Hashtable();
    private final Stringifier fallback = new Stringifier();

    public final void put(Class type, Stringifier renderer) {
        this.renderers.put(type, renderer);
    }

    public final void clear() {
        this.renderers.clear();
    }

    public final String render(Object o) {
        if (o == null) {
            return null;
        }
        return find(o.getClass()).stringify(o);
    }

    private Stringifier find(Class type) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            Stringifier s = (Stringifier) this.renderers.get(c);
            if (s == null) {
                s = findForInterfaces(c);
            }
            if (s != null) {
                return s;
            }
        }
        return this.fallback;
    }

    private Stringifier findForInterfaces(Class type) {
        Class[] interfaces = type.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Stringifier s = (Stringifier) this.renderers.get(interfaces[i]);
            if (s == null) {
                s = findForInterfaces(interfaces[i]);
            }
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
