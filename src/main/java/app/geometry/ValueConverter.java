/*
 * Each conversion throws ParseFailure naming this object via toString unless a subclass overrides
 * it. asInt goes through asDouble, so overriding asDouble alone also makes asInt work.
 */
package app.geometry;

public class ValueConverter
{
    public String asString() throws ParseFailure {
        throw new ParseFailure("cannot convert " + this + " to String");
    }
    
    public int asInt() throws ParseFailure {
        // The cast truncates toward zero, so 2.9 gives 2 and −2.9 gives −2. By Java's narrowing
        // rules, values beyond the int range clamp to Integer.MIN_VALUE or MAX_VALUE and NaN
        // becomes 0.
        return (int)this.asDouble();
    }
    
    public double asDouble() throws ParseFailure {
        throw new ParseFailure("cannot convert " + this + " to double");
    }
    
    public boolean asBoolean() throws ParseFailure {
        throw new ParseFailure("cannot convert " + this + " to boolean");
    }
}
