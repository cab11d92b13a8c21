/*
 * Stand-in for com.apple.mrj.internal.awt.graphics.FlushableFrame, the frame peer of Apple's
 * classic Mac OS Java runtime (MRJ), with the members FlushGuard uses: the link whose counter
 * holds flushing back, and flushAll. No current runtime makes such peers.
 */
package com.apple.mrj.internal.awt.graphics;

public abstract class FlushableFrame implements Flushable {
	public static class Link {
		public int fFlushProtectionCount;
	}

	private final Link link = new Link();

	public Link getLink() {
		return link;
	}

	public abstract void flushAll(boolean wait);
}
