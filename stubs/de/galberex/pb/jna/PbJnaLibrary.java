// Stand-in for the platform's native library: the JNA stand-ins fail while it is not started.
package de.galberex.pb.jna;

public final class PbJnaLibrary {
	
	private static volatile boolean started;
	
	public static void startup() {
		started = true;
	}
	
	public static void shutdown() {
		started = false;
	}
	
	public static void checkStarted() {
		if (!started) {
			throw new IllegalStateException("Native library is not started.");
		}
	}
	
}
