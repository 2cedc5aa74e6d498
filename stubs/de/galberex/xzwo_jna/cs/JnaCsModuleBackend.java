// Stand-in for the configuration host's module backend: registers a module and hands it its stored configuration.
package de.galberex.xzwo_jna.cs;

import de.galberex.pb.PbModule;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbOverload;
import de.galberex.pb.PbStore;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaReturnType;
import de.galberex.pb.jna.PbJnaStore;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.xzwo.cs.module.CsModuleConfigFunc;
import de.galberex.xzwo.cs.module.CsModuleInfoFunc;
import de.galberex.xzwo.cs.module.CsModuleSetConfigFunc;
import de.galberex.xzwo_jna.cs.config.JnaCsConfig;
import de.galberex.xzwo_jna.cs.update.JnaCsUpdate;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public final class JnaCsModuleBackend extends PbRcBaseObject {
	
	public interface StatusFunc<C> {
		
	}
	
	private static final PbRcObjectSort SORT = PbRcObjectSort.newInstance("xzwo_jna", JnaCsModuleBackend.class);
	private static final Map<String, BiFunction<Boolean, Boolean, PbStore>> CONFIG_FUNCS = new ConcurrentHashMap<>();
	
	private final String name;
	
	private JnaCsModuleBackend(String name) {
		super(SORT);
		this.name = name;
	}
	
	public static <C> JnaCsModuleBackend create(
	    PbOverload overload,
	    PbModule module,
	    PbOptional<CsModuleConfigFunc<C>> configFunc,
	    PbOptional<CsModuleSetConfigFunc<C>> setConfigFunc,
	    PbOptional<CsModuleInfoFunc<C>> infoFunc,
	    PbOptional<StatusFunc<C>> statusFunc,
	    PbOptional<C> closure
	) {
		PbJnaLibrary.checkStarted();
		if (configFunc.isPresent()) {
			CONFIG_FUNCS.put(module.name(), (defaults, privateData) -> configFunc.get().run(closure, defaults, privateData));
		}
		if (setConfigFunc.isPresent()) {
			PbStore config = PbStore.getEmptyInstance();
			PbOptional<PbJnaStore> stored = JnaCsConfig.storeLoad(PbJnaReturnType.USE);
			if (stored.isPresent()) {
				JnaCsUpdate update = JnaCsUpdate.create(stored.get());
				update.tableUpdate();
				config = update.current().getStore("modules").orElse(config).getStore(module.name()).orElse(config)
				    .getStore("config").orElse(config);
			}
			setConfigFunc.get().run(closure, config);
		}
		return new JnaCsModuleBackend(module.name());
	}
	
	/** The configurations of the registered modules, by module name. */
	public static Map<String, PbStore> gatherConfigs(boolean includeDefaults, boolean includePrivateData) {
		Map<String, PbStore> configs = new TreeMap<>();
		CONFIG_FUNCS.forEach((name, func) -> configs.put(name, func.apply(includeDefaults, includePrivateData)));
		return configs;
	}
	
	@Override
	protected void onRelease() {
		CONFIG_FUNCS.remove(name);
	}
	
}
