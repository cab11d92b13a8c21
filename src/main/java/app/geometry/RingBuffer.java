/*
 * Growable token queue in a power-of-two array indexed through a mask, so positions wrap without
 * division.
 */
package app.geometry;

public final class RingBuffer {

    public int size;

    private Token[] tokens;
    private int mask;
    private int begin;

    public RingBuffer(int size) {
	// Capacity is the smallest power of two at least size and at least 2; asking for 5 gives 8.
	int l = 2;
	while (l < size) l *= 2;
	alloc(l);
    }
    
    public final void add(Token t) {
	if (size == tokens.length) grow();
	tokens[(begin + size) & mask] = t;
	size ++;
    }

    public final Token get(int i) {
	return tokens[(begin + i) & mask];
    }

    private final void grow() {
	Token[] otokens = new Token[2 * tokens.length];
	// Copying in queue order puts the front at index 0.
	for (int i = 0; i < tokens.length; i++) {
	    otokens[i] = get(i);
	}
	tokens = otokens;
	mask = tokens.length - 1;
	begin = 0;
    }
    
    private final void alloc(int len) {
	tokens = new Token[len];
	mask = len-1;
	begin = 0;
	size = 0;
    }

    public final void removeFirst() {
	begin = (begin + 1) & mask;
	size --;
    }

}
