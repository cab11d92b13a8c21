/*
 * Keeps a queue of chars in an array whose length is a power of two, reading slot i at (head+i) &
 * mask. append adds at the tail and doubles the array when it is full, and removeFirst drops the
 * oldest char.
 */
package app.geometry;

public final class CharRingBuffer {
    public char[] buffer;
    public int mask;
    public int head;
    public int size;

    public CharRingBuffer(int capacity) {
        // capacity is a power of two so that indices can wrap with the mask
        int newCapacity = 2;
        // A requested capacity of 5 becomes 8, and any request up to 2, including 0 or negatives,
        // gives 2.
        while (newCapacity < capacity) {
            newCapacity *= 2;
        }
        allocate(newCapacity);
    }

    public final void append(char c) {
        if (size == buffer.length) {
            grow();
        }
        buffer[(head+size) & mask] = c;
        size++;
    }
    
    public final char charAt(int index) {
        return buffer[(head+index) & mask];
    }

    /**
     * grow runs only when the buffer is full, so copying buffer.length chars through charAt moves
     * every stored char, in order, to the front of the new array; that is why head goes back to 0.
     */
    private final void grow() {
        char[] newBuffer = new char[buffer.length*2];
        for (int i=0; i<buffer.length; i++) {
            newBuffer[i] = charAt(i);
        }
        buffer = newBuffer;
        mask = buffer.length-1;
        head = 0;
    }

    private final void allocate(int capacity) {
        buffer = new char[capacity];
        mask = buffer.length-1;
        head = 0;
        size=0;
    }

    public final void removeFirst() {
        head = (head+1) & mask;
        size--; 
    }
}
