/*
 * Combines RepaintTarget and Receiver without declaring further members.
 */
package app.geometry;

public interface PortDrawable extends RepaintTarget, Receiver { }
