// Stand-in for the configuration host's table update; the stand-in knows one layout, so there is nothing to update.
package de.galberex.xzwo_jna.cs.update;

import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaStore;

public final class JnaCsUpdate {
	
	private final PbStore store;
	
	private JnaCsUpdate(PbStore store) {
		this.store = store;
	}
	
	public static JnaCsUpdate create(PbJnaStore store) {
		PbJnaLibrary.checkStarted();
		return new JnaCsUpdate(store.getStore());
	}
	
	public void tableUpdate() {
		
	}
	
	public PbStore current() {
		return store;
	}
	
}
