/*
 * Combines RepaintTarget and Receiver into one type without adding members.
 */
package app.geometry;

public interface ElementFacade extends RepaintTarget, Receiver
{

}
