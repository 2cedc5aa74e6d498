// Stand-in for the platform's trace.
package de.galberex.trace;

public final class Trace {
	
	public static TraceStream newStream(Class<?> ownerClass) {
		return new TraceStream(ownerClass.getSimpleName());
	}
	
}
