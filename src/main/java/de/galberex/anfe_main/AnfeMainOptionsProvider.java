/*
 * Adapts the module service to the generic OptionsProvider interface for an optional web backend
 * config. Reads, writes, compare-and-set and update listeners all delegate to the service while
 * holding this provider's monitor. setValue derives the new value from the current one through the
 * caller's callback. newPresentOptionsProvider hands out a child provider bound to the present
 * config, whose extract and insert steps map between the optional parent value and plain options.
 */
package de.galberex.anfe_main;

import de.galberex.anfe.AnfeModule;
import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.anfe.web_backend.WebBackendOptionsProvider;
import de.galberex.anfe.web_backend.WebBackendOptionsProviderTemplate;
import de.galberex.config_status.options_provider.OptionsProvider;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.Trace;
import de.galberex.trace.TraceAnchorFactory;
import de.galberex.trace.TraceStream;

public final class AnfeMainOptionsProvider
    extends
        PbRcBaseObject
    implements
        OptionsProvider<PbOptional<WebBackendOptions>> {

	public static final PbRcObjectSort SORT =
	    PbRcObjectSort.newInstance(
	        AnfeModule.INSTANCE, AnfeMainOptionsProvider.class
	    );

	public static AnfeMainOptionsProvider newInstance(
	    AnfeMainModuleService anfeMainService, TraceAnchorFactory anchor
	) {
		return new AnfeMainOptionsProvider(anfeMainService, anchor);
	}

	/**
	 * Own trace stream, anchored by the factory given to the constructor; its parent anchor
	 * factory also anchors the service's trace and each child provider.
	 */
	private final TraceStream isTrs;
	private final AnfeMainModuleService fixAnfeMainService;

	private AnfeMainOptionsProvider(
	    AnfeMainModuleService anfeMainService, TraceAnchorFactory anchor
	) {
		super(SORT);
		PbArguments.checkNotNull(anfeMainService, "anfeMainService");

		this.isTrs = Trace.newStream(AnfeMainOptionsProvider.class);
		anchor.createAndComplete(isTrs);

		// Retained here and released in onRelease together with the trace stream.
		this.fixAnfeMainService = PbRcReferences.retain(anfeMainService);
		this.fixAnfeMainService.completeAnchor(isTrs.parentAnchorFactory());
	}

	public final void completeAnchor(TraceAnchorFactory anchor) {
		PbArguments.checkNotNull(anchor, "anchor");
		synchronized (isMonitor) {
			checkReleased();

			anchor.createAndComplete(isTrs);
		}
	}

	@Override
	public PbOptional<WebBackendOptions> getValue() {
		synchronized (isMonitor) {
			checkReleased();
			return fixAnfeMainService.getConfig();
		}
	}

	@Override
	public void setValue(NewValueCallback<PbOptional<WebBackendOptions>> newValueCallback) {
		PbArguments.checkNotNull(newValueCallback, "newValueCallback");
		synchronized (isMonitor) {
			checkReleased();
			// The read and the write share one hold of this monitor, so other calls through this
			// provider cannot interleave between them.
			fixAnfeMainService
					.setConfig(
					    newValueCallback.newValue(fixAnfeMainService.getConfig())
					);
		}
	}

	@Override
	public final boolean compareAndSet(
	    PbOptional<WebBackendOptions> expectedValue, PbOptional<WebBackendOptions> value
	) {
		PbArguments.checkNotNull(expectedValue, "expectedValue");
		PbArguments.checkNotNull(value, "value");
		synchronized (isMonitor) {
			checkReleased();
			// Uses equals on the optional. Example: with an empty expected value and no config
			// set, the check passes and value is stored; with a present config it returns false.
			if (!fixAnfeMainService.getConfig().equals(expectedValue)) {
				return false;
			}
			fixAnfeMainService.setConfig(value);
			return true;
		}
	}

	@Override
	protected void onRelease() {
		PbRcReferences.cleanup(isTrs);
		PbRcReferences.cleanup(fixAnfeMainService);
	}

	@Override
	public final void addValueUpdatedSignalable(PbSignalable signalable) {
		synchronized (isMonitor) {
			checkReleased();
			fixAnfeMainService.addConfigUpdatedSignalable(signalable);
		}
	}

	@Override
	public final void removeValueUpdatedSignalable(PbSignalable signalable) {
		synchronized (isMonitor) {
			checkReleased();
			fixAnfeMainService.removeConfigUpdatedSignalable(signalable);
		}
	}

	@Override
	public PbOptional<WebBackendOptionsProvider> newPresentOptionsProvider() {
		synchronized (isMonitor) {
			checkReleased();
			PbOptional<WebBackendOptions> config = fixAnfeMainService.getConfig();
			if (config.isPresent()) {
				return PbOptional.of(
				    new WebBackendOptionsProviderImpl(isMonitor, this, config.get(),
					isTrs.parentAnchorFactory())
				);
			} else {
				return PbOptional.empty();
			}
		}
	}

	private static final class WebBackendOptionsProviderImpl
	    extends
	        WebBackendOptionsProviderTemplate<
	            AnfeMainOptionsProvider,
	            PbOptional<WebBackendOptions>> {

		public static final PbRcObjectSort SORT =
		    PbRcObjectSort.newInstance(
		        AnfeModule.INSTANCE, WebBackendOptionsProviderImpl.class
		    );

		public WebBackendOptionsProviderImpl(
		    Object parentMonitor, AnfeMainOptionsProvider parent, WebBackendOptions options,
			TraceAnchorFactory anchor
		) {
			super(SORT, WebBackendOptionsProviderImpl.class, parentMonitor, parent, options,
				anchor);
		}

		@Override
		protected PbOptional<WebBackendOptions> extractOptions(
		    PbOptional<WebBackendOptions> parentOptions
		) {
			PbArguments.checkNotNull(parentOptions, "parentOptions");
			// An absent parent config gives no options; a present one gives its options unchanged.
			if (!parentOptions.isPresent()) {
				return PbOptional.empty();
			}
			return PbOptional.of(parentOptions.get());
		}

		@Override
		protected PbOptional<PbOptional<WebBackendOptions>> insertOptions(
		    PbOptional<WebBackendOptions> parentOptions,
		    WebBackendOptions options
		) {
			PbArguments.checkNotNull(parentOptions, "parentOptions");
			PbArguments.checkNotNull(options, "options");
			// Inserting into an absent parent yields nothing. Otherwise options are wrapped twice:
			// once as the new optional config, once for the outer result.
			if (!parentOptions.isPresent()) {
				return PbOptional.empty();
			}
			return PbOptional.of(PbOptional.of(options));
		}

	}

}
