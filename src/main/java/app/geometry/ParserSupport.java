package app.geometry;

/**
 * Helper every ExpressionParser creates; the script parsers build no syntax trees, so it holds
 * nothing.
 */
public final class ParserSupport {
}
