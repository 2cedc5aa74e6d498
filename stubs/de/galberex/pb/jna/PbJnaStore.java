// Stand-in for the platform's native store.
package de.galberex.pb.jna;

import de.galberex.pb.PbStore;

public final class PbJnaStore {
	
	private final PbStore store;
	
	public PbJnaStore(PbStore store) {
		PbJnaLibrary.checkStarted();
		this.store = store;
	}
	
	public PbStore getStore() {
		return store;
	}
	
}
