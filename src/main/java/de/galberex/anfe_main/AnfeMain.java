package de.galberex.anfe_main;

import de.galberex.pb.PbModule;

/**
 * The anfe_main module, the key of its configuration store.
 */
public final class AnfeMain {
	
	/**
	 * Created once at class load, so module() always returns this same instance.
	 */
	private static final PbModule MODULE = PbModule.newInstance("anfe_main");
	
	private AnfeMain() {
		
	}
	
	public static PbModule module() {
		return MODULE;
	}
	
}
