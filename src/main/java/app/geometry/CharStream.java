package app.geometry;

/**
 * Character source with lookahead, deferred skips and position marks.
 */

public abstract class CharStream {

    public int depth=0;

    public int index=0;

    public int pending=0;

    public CharRingBuffer fill=new CharRingBuffer(1);


    /** Called before the character at the given offset is read. */
    public abstract void fillBuffer(int lookahead) throws TextError;

    /** Return the character at buffer position <code>index+offset-1</code>. */
    public final char charAt(int offset) throws TextError{
        fillBuffer(offset);
        // Offsets are 1-based: offset 1 reads the character at index itself.
        return fill.charAt(index+offset-1);
    }

    /**
     * Apply pending skips, open a mark and return the current index.
     */
    public final int mark() {
        flush();
        depth++;
        return index;
    }

    /**
     * Apply pending skips, go back to the given index and close a mark.
     */
    public final void restore(int position) {
        // Flushing first keeps skips counted before the rewind from being applied after it.
        flush();
        this.index=position;
        depth--;
    }

    /**
     * Apply pending skips: while a mark is open they advance the index,
     * otherwise the first buffered character is dropped.
     */
    public final void flush() {
        // With a mark open, characters stay buffered so restore can return to them. With none,
        // consumed characters are removed and index stays put.
        while (this.pending>0) {
            if (this.depth>0) this.index++;
            else {
                fill.removeFirst();
            }
            this.pending--;
        }
    }

    /** Counts one skip, applied on the next flush. */
    public final void skip() {
        this.pending++;
    }


}
