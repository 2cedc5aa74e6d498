// Stand-in for the platform's native signalable: native code signals the signalable it wraps.
package de.galberex.pb.jna;

import de.galberex.pb.PbSignalable;

public final class PbJnaSignalable implements PbSignalable {
	
	private final PbSignalable signalable;
	
	private PbJnaSignalable(PbSignalable signalable) {
		this.signalable = signalable;
	}
	
	public static PbJnaSignalable create(PbSignalable signalable) {
		PbJnaLibrary.checkStarted();
		return new PbJnaSignalable(signalable);
	}
	
	@Override
	public void signal() {
		signalable.signal();
	}
	
}
