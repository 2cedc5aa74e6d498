// Stand-in for the platform's field variable: a value that knows when it must be read again.
package de.galberex.pb;

import java.util.Objects;

public final class PbFieldVar<T> {
	
	private T value;
	private boolean updated;
	private boolean updateNeeded = true;
	
	public void obsolete() {
		updateNeeded = true;
	}
	
	public boolean updateNeeded() {
		return updateNeeded;
	}
	
	public boolean update(T value) {
		boolean changed = !updated || !Objects.equals(this.value, value);
		this.value = value;
		updated = true;
		updateNeeded = false;
		return changed;
	}
	
	public T getValue() {
		return value;
	}
	
}
