/*
 * Provides k-token lookahead over a FormulaSource through a buffer. Consumed tokens are counted in
 * pending and dropped only on the next lookup. While depth is positive they are skipped by
 * advancing offset instead, so they stay in the buffer.
 */
package app.geometry;

public final class TokenLookahead
{
    public FormulaSource source;
    public int depth = 0;
    public int offset = 0;   
    public int pending = 0;

    public RingBuffer buffer;
    
    public TokenLookahead(FormulaSource px)
    {
        source = px;
        
        buffer = new RingBuffer(1);
    }

    public final void incrementPending()
    {
        pending ++;
    }
    
    /**
     * Reads from source until the buffer holds offset + k tokens, so that position k is available.
     */
    private final void fill(int k)
        throws FormulaException
    {
        flushPending();
        
        while (buffer.size <
               k + offset)
        {
            buffer.add(source.getFormula());
        }        
    }
    
    public final int getIndexValue(int k)
        throws FormulaException
    {
        fill(k);
        
        // k counts from 1: with offset 2 and k = 1 this reads buffer index 2.
        return buffer.get(offset + k - 1).type;
    }

    public final Token getItemAt(int k)
        throws FormulaException
    {
        fill(k);
        
        return buffer.get(offset + k - 1);
    }

    private final void flushPending()
    {
        while (pending > 0)
        {
            if (depth > 0)
            {
                offset ++;
            }
            else
            {
                buffer.removeFirst();
            }
                
            pending --;
        }        
    }
}
