/*
 * Recycles ChainNode objects through a first-in first-out free chain and creates new ones from
 * factory only when the chain is empty. release appends at tail and acquire takes from head, and
 * both are synchronized on the pool. size counts only nodes in the chain and is capped at maxSize.
 * The constructor prefills up to ic nodes through release, with defaults of 5 and 50.
 */
package app.geometry;

public final class ObjectPool {

    private static final ClassHandle LOG = ClassHandle
            .fromName("de.telnetec.ports.StrokeCache");

    private String poolName;

    private int counter;

    // Free nodes form a singly linked chain from head to tail.
    private ChainNode head;

    /**
     * tail is meaningful only while head is non-null. release resets both when the chain is empty,
     * so the stale tail left after the last acquire is never followed.
     */
    private ChainNode tail;

    private int size;

    private ResultProvider factory;

    private int maxSize;

    public ObjectPool(ResultProvider fa) {
        this(fa, 5, 50);
    }

    public ObjectPool(ResultProvider fa, int ic, int mx) {
        factory = fa;
        maxSize = mx;
        for (int i = 0; i < ic; i++) {
            ChainNode ca = fa.getResult();
            release(ca);
        }
        if (LOG.isDebugEnabled()) {
            poolName = fa.getClass().getName();
        }
    }

    public final synchronized void release(ChainNode target) {
        // A full pool drops the node instead of linking it, leaving it to the garbage collector.
        if (size >= maxSize) {
            if (LOG.isDebugEnabled()) {
                LOG
                        .debug((Object) new StringBuffer().append(poolName).append(
                                "/").append(counter).append(": Discard.")
                                .toString());
            }
            return;
        }
        // Clearing next first keeps an old link from pulling other nodes into the chain.
        target.next = null;
        if (head == null) {
            head = target;
            tail = target;
        } else {
            tail.next = target;
            tail = target;
        }
        size++;
        if (LOG.isDebugEnabled()) {
            counter++;
            // counter advances only while debug logging is on, and every 101st counted operation
            // logs the current size.
            if (counter % 101 == 0) {
                LOG.debug((Object) new StringBuffer().append(poolName)
                        .append("/").append(counter).append("/ret: ").append(
                                size).toString());
            }
        }
    }

    public final synchronized ChainNode acquire() {
        if (head != null) {
            ChainNode result = head;

            head = head.next;
            // The node leaves the free chain; a stale link would make LinkedElements reject it.
            result.next = null;
            size--;
            if (LOG.isDebugEnabled()) {
                counter++;
                if (counter % 101 == 0) {
                    LOG.debug((Object) new StringBuffer().append(poolName)
                            .append("/").append(counter).append("/get: ")
                            .append(size).toString());
                }
            }
            return result;
        }
        if (LOG.isDebugEnabled()) {
            counter++;
            LOG.debug((Object) new StringBuffer().append(poolName).append(
                    "/").append(counter).append(": Create.").toString());
        }
        // A newly created node is not counted in size; it joins the count only when it is later
        // released.
        return factory.getResult();
    }

}
