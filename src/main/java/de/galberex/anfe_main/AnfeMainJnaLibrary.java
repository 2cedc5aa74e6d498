package de.galberex.anfe_main;

import de.galberex.pb.jna.PbJnaLibrary;

/**
 * Starts and stops the native library that the module's JNA calls go to.
 */
public final class AnfeMainJnaLibrary {
	
	private AnfeMainJnaLibrary() {
		
	}
	
	/**
	 * The test pairs each call with _shutdown around the objects made for the module.
	 */
	public static void _startup() {
		PbJnaLibrary.startup();
	}
	
	public static void _shutdown() {
		PbJnaLibrary.shutdown();
	}
	
}
