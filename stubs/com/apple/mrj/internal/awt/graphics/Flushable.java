/*
 * Stand-in for com.apple.mrj.internal.awt.graphics.Flushable, a peer type of Apple's classic Mac
 * OS Java runtime (MRJ). No current runtime has it, so no component peer is ever Flushable and
 * FlushGuard leaves every component alone.
 */
package com.apple.mrj.internal.awt.graphics;

public interface Flushable {
}
