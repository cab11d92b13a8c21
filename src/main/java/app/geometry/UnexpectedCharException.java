/*
 * A parse error recording the unexpected character, source name and offset. getMessage reports the
 * character, not the text given to super.
 */
package app.geometry;

/**
* Parser Exception
**/
public final class UnexpectedCharException
extends ScriptParseException
{
public char foundChar;

public UnexpectedCharException(char ch, String className, int i) {
super("NoViableAlt");
foundChar = ch;
offset = i;
source = className;
}

public final String getMessage() {
return "unexpected char: "+foundChar;
}
}
