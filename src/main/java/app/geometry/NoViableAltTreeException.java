/*
 * Parse error for an unexpected token or tree node. When a token is set, toString prefixes the
 * message with the source and the token's line.
 */
package app.geometry;

public final class NoViableAltTreeException extends ScriptParseException {
	public Token token=null;
	public NullNode node=null;
	public NoViableAltTreeException(Token t, String location) {
		super("NoViableAlt");
		token=t;
		// The line is read from the token at once, so the constructor needs a non-null token.
		offset=token.getLine();
		this.source=location;
	}

	public final String getMessage() {
		if(token!=null) {
			return "unexpected token: "+token.getText();
		} else if(node==Bootstrap2.defaults) {
			return "unexpected end of subtree";
		} else {
			return "unexpected AST node: " + node.toString();
		}
	}

	public final String toString() {
		if(token!=null) {
			return LogFormat.formatLocation(source,offset)+getMessage();
		} else {
			return getMessage();
		}
	}
}
