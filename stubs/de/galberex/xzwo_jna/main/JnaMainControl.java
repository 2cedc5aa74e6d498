// Stand-in for the configuration host's main control: its flags and the configurations gathered under it.
package de.galberex.xzwo_jna.main;

import de.galberex.pb.PbFlagSet;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.xzwo.main.control.MainControlFlag;

import java.util.Map;

public final class JnaMainControl {
	
	final PbFlagSet<MainControlFlag> flags;
	Map<String, PbStore> gathered = Map.of();
	
	private JnaMainControl(PbFlagSet<MainControlFlag> flags) {
		this.flags = flags;
	}
	
	public static JnaMainControl create(PbFlagSet<MainControlFlag> flags) {
		PbJnaLibrary.checkStarted();
		return new JnaMainControl(flags);
	}
	
}
