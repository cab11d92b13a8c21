/*
 * Joins RepaintTarget and Receiver under one type without adding members.
 */
package app.geometry;

public interface Figure extends RepaintTarget, Receiver {

}
