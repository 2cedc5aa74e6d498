// Stand-in for the configuration host's gather and save tasks; each one ends inside its create call.
package de.galberex.xzwo_jna.main;

import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaReturnType;
import de.galberex.pb.jna.PbJnaSignalable;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.xzwo.main.control.MainControlFlag;
import de.galberex.xzwo_jna.cs.JnaCsModuleBackend;
import de.galberex.xzwo_jna.cs.config.JnaCsConfig;

public final class JnaMainConfigTask {
	
	private final boolean error;
	
	private JnaMainConfigTask(boolean error) {
		this.error = error;
	}
	
	public static JnaMainConfigTask createGatherConfig(JnaMainControl control, PbOptional<?> options) {
		PbJnaLibrary.checkStarted();
		control.gathered = JnaCsModuleBackend.gatherConfigs(false, true);
		return new JnaMainConfigTask(false);
	}
	
	public static JnaMainConfigTask createSaveConfig(JnaMainControl control, PbOptional<?> options) {
		PbJnaLibrary.checkStarted();
		if (!control.flags.contains(MainControlFlag.WRITE)) {
			return new JnaMainConfigTask(true);
		}
		PbStore empty = PbStore.getEmptyInstance();
		PbOptional<PbJnaStore> stored = JnaCsConfig.storeLoad(PbJnaReturnType.USE);
		PbStore store = stored.isPresent() ? stored.get().getStore() : empty;
		PbStore modules = store.getStore("modules").orElse(empty);
		PbStore.Builder modulesBuilder = modules.newBuilder();
		control.gathered.forEach((name, config) -> modulesBuilder.setStore(
		    name, modules.getStore(name).orElse(empty).newBuilder().setStore("config", config).build()));
		return new JnaMainConfigTask(!JnaCsConfig.storeSave(store.newBuilder().setStore("modules", modulesBuilder.build()).build()));
	}
	
	public boolean end() {
		return true;
	}
	
	public boolean error() {
		return error;
	}
	
	public void endAddSignalable(PbJnaSignalable signalable) {
		signalable.signal();
	}
	
	/** Nothing to remove: a task has ended, and signalled, before a signalable can be added. */
	public void endDelSignalable(PbJnaSignalable signalable) {
		
	}
	
}
