package app.geometry;

/**
 * Represents a screen-space stroke point (x, y) with an associated timestamp.
 *
 * <p>Includes a simple object pool to reuse StrokePoint instances.</p>
 */
public final class StrokePoint {
  /** Logger for StrokePoint-related diagnostics. */
  private static final ClassHandle LOG = ClassHandle.fromName("de.telnetec.strokes.StrokePt");

  /** The x-coordinate of this stroke point. */
  public int x;

  /** The y-coordinate of this stroke point. */
  public int y;

  /** The timestamp of this point. */
  public long time;

  /**
   * Internal pool of recycled StrokePoint instances.
   * Pre-filled with 100 objects.
   */
  private static StrokePoint[] pool = new StrokePoint[100];

  /**
   * Index of the topmost available entry in {@link #pool}.
   */
  private static int poolLevel = 99;

  static {
    // All 100 slots are filled, so obtain can start at poolLevel 99.
    for (int i = 0; i < 100; i++) {
      pool[i] = new StrokePoint();
    }
  }

  /** Counter of how many times objects have been obtained from the pool. */
  private static int retrievals = 0;

  /**
   * Retrieves (or creates) a StrokePoint from the internal pool, initializing its fields.
   *
   * <p>If the pool is empty, a background thread is started to asynchronously refill it
   * with 100 new StrokePoint instances. Debug logging is performed when enabled.</p>
   *
   * @param x  The screen x-coordinate.
   * @param y  The screen y-coordinate.
   * @param t  The timestamp for this point.
   * @return A {@code StrokePoint} instance with the specified values.
   */
  public static final StrokePoint obtain(int x, int y, long t) {
    if (LOG.isDebugEnabled()) {
      // The counter only advances while debug logging is on.
      retrievals++;
      if (retrievals % 50 == 0) {
        LOG.debug(retrievals + " retrievals. cache level: " + (poolLevel + 1) + " of " + pool.length);
      }
    }

    StrokePoint pt;
    // poolLevel and the pool slots are guarded by the pool array's monitor, and recycle takes the
    // same lock.
    synchronized (pool) {
      // The pool counts as empty at poolLevel 0, so the object in slot 0 is not handed out here.
      if (poolLevel > 0) {
        pt = pool[poolLevel--];
      } else {
        // At most one refill thread is started at a time. It clears filler when done, so a later
        // shortage can start another.
        if (filler == null) {
          filler = new Thread(new Runnable() {
            public final void run() {
              long start = 0;
              if (LOG.isDebugEnabled()) {
                start = System.currentTimeMillis();
              }
              for (int i = 0; i < 100; i++) {
                try {
                  // The 100 insertions are spread over about 3 seconds (100 × 30 ms) at the lowest
                  // thread priority.
                  Thread.sleep(30);
                } catch (InterruptedException ignored) { }
                // recycle drops points once the pool is full, so the refill cannot push poolLevel
                // past the array.
                recycle(new StrokePoint());
              }
              if (LOG.isDebugEnabled()) {
                long delta = System.currentTimeMillis() - start;
                LOG.debug("inserted 100 new objects in " + delta + "ms.");
              }
              synchronized (pool) {
                filler = null;
              }
            }
          });
          filler.setPriority(1);
          filler.start();
        }
        // The point is allocated directly, so the caller never waits for the refill.
        pt = new StrokePoint();
        LOG.debug("StrokePt-cache empty.");
      }
    }
    // The fields are set outside the lock. The point has already left the pool, so no other caller
    // receives it.
    pt.x = x;
    pt.y = y;
    pt.time = t;
    return pt;
  }

  /**
   * Returns the given {@code StrokePoint} instance to the pool for reuse,
   * if there is space. Uses appropriate synchronization to ensure safe insertion.
   *
   * @param pt The {@code StrokePoint} to recycle.
   */
  public static final void recycle(StrokePoint pt) {
    synchronized (pool) {
      // Points beyond capacity are discarded. Nothing here checks for duplicates, so each point
      // should be recycled only once.
      if (poolLevel < pool.length - 1) {
        pool[++poolLevel] = pt;
      }
    }
  }

  /** Private constructor; instances are obtained through {@link #obtain}. */
  private StrokePoint() {
  }

  /**
   * Calculates the squared distance between this point and a given (x, y).
   *
   * @param ax The x-coordinate to compare.
   * @param ay The y-coordinate to compare.
   * @return Squared Euclidean distance: (this.x - ax)^2 + (this.y - ay)^2
   */
  public final int distanceSquared(int ax, int ay) {
    int dx = this.x - ax;
    int dy = this.y - ay;
    // This is int arithmetic: a difference above about 46340 in either axis overflows its square.
    return dx * dx + dy * dy;
  }

  /**
   * Calculates the squared distance between this point and another {@code StrokePoint}.
   *
   * @param other The other {@code StrokePoint}.
   * @return Squared distance as double: ((this.x - other.x)^2 + (this.y - other.y)^2)
   */
  public final double distanceSquared(StrokePoint other) {
    return (double) distanceSquared(other.x, other.y);
  }

  /**
   * Returns a string representation in the format "(x,y) @ time".
   *
   * @return Stringified coordinates and timestamp.
   */
  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("(");
    sb.append(this.x);
    sb.append(",");
    sb.append(this.y);
    sb.append(") @ ");
    sb.append(this.time);
    return sb.toString();
  }

  /**
   * Converts this {@code StrokePoint} into a {@link Point4}.
   *
   * @return A new {@link Point4} instance with the same x and y values.
   */
  public final Point4 toPoint() {
    return new Point4(this.x, this.y);
  }

  /** A background thread that refills the internal pool asynchronously. */
  private static Thread filler;
}
