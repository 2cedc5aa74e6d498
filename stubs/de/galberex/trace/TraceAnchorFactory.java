// Stand-in for the platform's trace anchor factory: it places a trace stream.
package de.galberex.trace;

public interface TraceAnchorFactory {
	
	void createAndComplete(TraceStream stream);
	
}
