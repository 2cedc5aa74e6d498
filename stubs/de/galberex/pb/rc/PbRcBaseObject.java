// Stand-in for the platform's reference-counted object: onRelease() runs once the last reference is cleaned up.
package de.galberex.pb.rc;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class PbRcBaseObject {
	
	protected final Object isMonitor = new Object();
	private final AtomicInteger references = new AtomicInteger(1);
	
	protected PbRcBaseObject(PbRcObjectSort sort) {
		
	}
	
	protected final void checkReleased() {
		if (references.get() == 0) {
			throw new IllegalStateException(getClass().getName() + " is released");
		}
	}
	
	final void retain() {
		references.incrementAndGet();
	}
	
	final void release() {
		if (references.decrementAndGet() == 0) {
			onRelease();
		}
	}
	
	protected abstract void onRelease();
	
}
