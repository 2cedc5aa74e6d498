/*
 * Runtime module entry point for the anfe main program. Startup brings up the JNA library and then
 * builds the module service, an options provider over that service, and the application fed by
 * that provider, keeping all three in static volatile fields. Shutdown lets these references go
 * before shutting JNA down. When run as a program, argv is handed to a tool switch that holds the
 * websrv and shortcut tools.
 */
package de.galberex.anfe_main;

import de.galberex.anfe_main.shortcut.AnfeMainShortcutTool;
import de.galberex.anfe_main.websrv.AnfeMainWebsrvTool;
import de.galberex.pb.PbException;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbStringList;
import de.galberex.pb.PbToolSwitch;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.pb.runtime.PbRuntimeModule;
import de.galberex.trace.NoOpTraceAnchorFactory;

public final class AnfeMainModule extends PbRuntimeModule {
	
	public static final AnfeMainModule INSTANCE = new AnfeMainModule();
	
	private static volatile AnfeMainModuleService moduleService;
	private static volatile AnfeMainOptionsProvider optionsProvider;
	private static volatile Application application;
	
	private AnfeMainModule() {
		
	}
	
	@Override
	protected boolean startupImpl() {
		// JNA comes up first because the module service built next creates JNA-backed objects in
		// its constructor.
		AnfeMainJnaLibrary._startup();
		moduleService = AnfeMainModuleService.newInstance();
		// Order matters: the options provider wraps the service, and the application is built from
		// the provider.
		optionsProvider = AnfeMainOptionsProvider.newInstance(moduleService, NoOpTraceAnchorFactory.getInstance());
		application = Application.newInstance(optionsProvider);
		return true;
	}
	
	@Override
	protected void shutdownImpl() {
		moduleService = PbRcReferences.unsetNullable(moduleService);
		optionsProvider = PbRcReferences.unsetNullable(optionsProvider);
		application = PbRcReferences.unsetNullable(application);
		// JNA is shut down last, after the JNA-backed service has been let go.
		AnfeMainJnaLibrary._shutdown();
	}
	
	@Override
	protected boolean personalityImpl(
	    PbStringList argv,
	    PbOptional<PbSignal> abortSignal
	) {
		PbToolSwitch ts = PbToolSwitch.newInstance();
		ts.putTool("websrv", new AnfeMainWebsrvTool.Function());
		ts.putTool("shortcut", new AnfeMainShortcutTool.Function());
		try {
			ts.runTool(argv, abortSignal);
			return true;
		} catch (PbException e) {
			// A failing tool surfaces as an unchecked exception, since this hook declares none.
			throw new RuntimeException(e);
		}
	}
	
}
