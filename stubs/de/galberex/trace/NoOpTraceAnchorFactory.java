// Stand-in for the platform's anchor factory that leaves a stream where it is.
package de.galberex.trace;

public final class NoOpTraceAnchorFactory {
	
	private static final TraceAnchorFactory INSTANCE = stream -> { };
	
	public static TraceAnchorFactory getInstance() {
		return INSTANCE;
	}
	
}
