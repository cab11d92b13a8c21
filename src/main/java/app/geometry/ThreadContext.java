package app.geometry;

import java.util.Hashtable;
import java.util.Stack;

/**
 * The nested diagnostic context: per thread, a stack of labels that log records can show
 * (conversion character x of PatternLayout).
 */
public final class ThreadContext {
    private static Hashtable stacks = new Hashtable();

    /**
     * The labels of the calling thread joined by spaces, or null when it has none.
     */
    public static final String currentName() {
        Stack stack = (Stack) stacks.get(Thread.currentThread());
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < stack.size(); i++) {
            if (i > 0) {
                buf.append(' ');
            }
            buf.append(stack.elementAt(i));
        }
        return buf.toString();
    }
}
