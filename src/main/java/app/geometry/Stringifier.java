/*
 * Returns the toString text of the given object; a null argument throws NullPointerException.
 */
package app.geometry;

public final class Stringifier{
	public final String stringify(Object imsp){
		Object ded=imsp;
		return ded.toString();
	}
}
