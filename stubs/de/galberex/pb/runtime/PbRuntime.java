// Stand-in for the platform's launcher: starts the module, runs the tool its arguments name, or runs until stopped.
package de.galberex.pb.runtime;

import de.galberex.anfe_main.AnfeMainModule;
import de.galberex.pb.PbException;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbStringList;

public final class PbRuntime {
	
	public static void main(String[] args) throws InterruptedException {
		PbRuntimeModule module = AnfeMainModule.INSTANCE;
		if (!module.startupImpl()) {
			System.exit(1);
		}
		if (args.length == 0) {
			Runtime.getRuntime().addShutdownHook(new Thread(module::shutdownImpl));
			Thread.currentThread().join();
		}
		boolean success = false;
		try {
			success = module.personalityImpl(PbStringList.newInstance(args), PbOptional.empty());
		} catch (RuntimeException e) {
			if (!(e.getCause() instanceof PbException)) {
				throw e;
			}
			System.err.println(e.getCause().getMessage());
		} finally {
			module.shutdownImpl();
		}
		if (!success) {
			System.exit(1);
		}
	}
	
}
