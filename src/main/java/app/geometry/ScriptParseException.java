/*
 * Script exception that can carry the source text and an offset; toString puts LogFormat's
 * formatted location of that offset before the message, which defaults to "parsing error".
 */
package app.geometry;

public class ScriptParseException extends ScriptException{
	public int offset;
	public String source;
	public ScriptParseException()
	{
		super("parsing error");
	}

	public ScriptParseException(String message)
	{
		super(message);
	}
	public String toString() {
		return LogFormat.formatLocation(source,offset)+getMessage();
	}
}
