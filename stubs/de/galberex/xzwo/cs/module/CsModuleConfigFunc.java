// Stand-in for the configuration host's function that reads a module's configuration.
package de.galberex.xzwo.cs.module;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;

public interface CsModuleConfigFunc<C> {
	
	PbStore run(PbOptional<C> closure, boolean includeDefaults, boolean includePrivateData);
	
}
