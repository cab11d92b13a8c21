package app.geometry;

/**
 * Makes the jobs of an ObjectPool2 when the pool has none to hand out.
 */
public interface ElementFactory2 {
    TimedJob create();
}
