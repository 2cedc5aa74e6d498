// Stand-in for the platform's options provider interface.
package de.galberex.config_status.options_provider;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignalable;

public interface OptionsProvider<V> {
	
	interface NewValueCallback<V> {
		
		V newValue(V current);
		
	}
	
	V getValue();
	
	void setValue(NewValueCallback<V> newValueCallback);
	
	boolean compareAndSet(V expectedValue, V value);
	
	void addValueUpdatedSignalable(PbSignalable signalable);
	
	void removeValueUpdatedSignalable(PbSignalable signalable);
	
	PbOptional<?> newPresentOptionsProvider();
	
}
