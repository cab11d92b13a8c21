/*
 * Contract for objects that are checked, reset and recycled per key, and that can make a fresh
 * instance.
 */
package app.geometry;

public interface Recyclable {
	public boolean canRecycle(Object key);

	public void reset(Object key);

	public void recycle(Object key);

	public Recyclable fresh();
}
