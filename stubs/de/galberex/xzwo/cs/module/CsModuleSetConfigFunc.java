// Stand-in for the configuration host's function that hands a module its configuration.
package de.galberex.xzwo.cs.module;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;

public interface CsModuleSetConfigFunc<C> {
	
	void run(PbOptional<C> closure, PbStore config);
	
}
