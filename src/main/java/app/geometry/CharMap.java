package app.geometry;

/**
 * The case rule CharSeq compares and hashes by: exact when caseSensitive, else after foldCase.
 */
public class CharMap {
	public boolean caseSensitive = true;

	public char foldCase(char c) {
		return Character.toLowerCase(c);
	}
}
