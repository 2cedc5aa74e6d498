// Stand-in for the platform's coroutine: each process() call advances it until it has a result and is released.
package de.galberex.pb;

public abstract class PbNoExceptCoroutine<T> {
	
	protected volatile boolean extHalt2;
	private PbOptional<T> result = PbOptional.empty();
	private boolean released;
	
	public final boolean process() {
		if (released) {
			return true;
		}
		if (!result.isPresent()) {
			processImpl();
		}
		released = result.isPresent() && releaseImpl();
		return released;
	}
	
	public final void setHalt2() {
		extHalt2 = true;
	}
	
	protected final void setResult(T result) {
		this.result = PbOptional.of(result);
	}
	
	protected abstract void processImpl();
	
	protected abstract boolean releaseImpl();
	
}
