// Stand-in for the platform's signalable.
package de.galberex.pb;

public interface PbSignalable {
	
	void signal();
	
}
