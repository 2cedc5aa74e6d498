// Stand-in for the platform's runtime module.
package de.galberex.pb.runtime;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStringList;

public abstract class PbRuntimeModule {
	
	protected abstract boolean startupImpl();
	
	protected abstract void shutdownImpl();
	
	protected abstract boolean personalityImpl(PbStringList argv, PbOptional<PbSignal> abortSignal);
	
}
