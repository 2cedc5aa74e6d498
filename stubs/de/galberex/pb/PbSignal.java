// Stand-in for the platform's signal: asserted once, then it signals every signalable added to it.
package de.galberex.pb;

import java.util.ArrayList;
import java.util.List;

public final class PbSignal {
	
	private final List<PbSignalable> signalables = new ArrayList<>();
	private final PbSignalable signalable = this::setAsserted;
	private boolean asserted;
	
	public static PbSignal newInstance() {
		return new PbSignal();
	}
	
	public synchronized boolean isAsserted() {
		return asserted;
	}
	
	public void setAsserted() {
		List<PbSignalable> toSignal;
		synchronized (this) {
			if (asserted) {
				return;
			}
			asserted = true;
			toSignal = new ArrayList<>(signalables);
		}
		toSignal.forEach(PbSignalable::signal);
	}
	
	public void addSignalable(PbSignalable signalable) {
		synchronized (this) {
			if (!asserted) {
				signalables.add(signalable);
				return;
			}
		}
		signalable.signal();
	}
	
	public synchronized void removeSignalable(PbSignalable signalable) {
		signalables.remove(signalable);
	}
	
	public PbSignalable asSignalable() {
		return signalable;
	}
	
}
