package app.geometry;

public final class TextNode extends AbstractAttribute {
	
	public String[] lines;

	public TextNode(int code, int pointer, int left, int top, String[] lines) {
		super(code, pointer, left, top);
		// The array is kept by reference, so later changes by the caller show here.
		this.lines = lines;
	}

	public final void applyTo(Visitor2 visitor) {
		visitor.visit(this);
	}
}
