/*
 * Singly linked list of ChainNode objects with head and tail pointers, so append and removeFirst
 * each take constant time. append accepts only a node whose next link is null. removeFirst clears
 * the link of the node it returns so that node can be appended again. clear resets each node as it
 * unlinks it, and addAll appends copies of another list's nodes. drawAll and the read-only
 * iterator walk from head to tail.
 */
package app.geometry;

import java.awt.Graphics;
import java.util.Iterator;

public final class LinkedElements {
    public ChainNode head;
    public ChainNode tail;
    
    public final boolean isEmpty() {
        return this.head == null;
    }
    
    /**
     * Precondition: the list is not empty. On an empty list head is null and reading its next link
     * throws NullPointerException.
     */
    public final ChainNode removeFirst() {
        final ChainNode head = this.head;
        this.head = ((ChainNode)this.head).next;
        head.next = null;
        // Clearing tail when the last node leaves keeps append's empty-list test, tail == null,
        // correct.
        if (this.head == null) {
            this.tail = null;
        }
        return head;
    }
    
    public final void clear() {
        while (this.head != null) {
            // Each node is reset only after being detached, so reset always sees a node whose next
            // link is already null.
            this.removeFirst().reset();
        }
    }
    
    public final void addAll(final LinkedElements list) {
        for (ChainNode chainNode = list.head; chainNode != null; chainNode = chainNode.next) {
            // copy() supplies fresh nodes and leaves the source list's links untouched. Appending
            // the originals would fail the next-link check for every node except the source's
            // tail.
            this.append(chainNode.copy());
        }
    }
    
    public final void append(final ChainNode chainNode) {
        if (chainNode.next != null) {
            throw new RuntimeException("internal list adding problem");
        }
        if (this.tail == null) {
            this.tail = chainNode;
            ((ChainNode)this.tail).next = null;
            this.head = chainNode;
            return;
        }
        ((ChainNode)this.tail).next = chainNode;
        this.tail = chainNode;
        ((ChainNode)this.tail).next = null;
    }
    
    public final void drawAll(final Painter drawable, final Graphics graphics) {
        for (ChainNode chainNode = this.head; chainNode != null; chainNode = chainNode.next) {
            chainNode.draw(drawable, graphics);
        }
    }
    
    public final Iterator iterator() {
        return new Iterator() {
            public ChainNode current = LinkedElements.this.head;
            
            public final boolean hasNext() {
                return this.current != null;
            }
            
            public final Object next() {
                final ChainNode current = this.current;
                this.current = this.current.next;
                return current;
            }
            
            public final void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
