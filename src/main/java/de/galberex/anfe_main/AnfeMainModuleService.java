/*
 * Holds the web backend configuration in memory and persists it after each change made through
 * setConfig. A change swaps out the updated-signal, records the value as a trace property and
 * flags a save. The async task then runs a WaitingSaveCoroutine, which waits 500 ms and hands off
 * to a SaveCoroutine. That coroutine gathers and saves the main configuration over JNA and then
 * pushes the current config to the shortcut options. The same value is exposed to the
 * configuration system through a CS module backend, whose callbacks read it as a store and replace
 * it from one. The public class only locks, checks release and delegates to its Imp.
 */
package de.galberex.anfe_main;

import de.galberex.anfe.Anfe;
import de.galberex.anfe.AnfeModule;
import de.galberex.anfe.web_backend.WebBackendOptions;
import de.galberex.pb.PbArguments;
import de.galberex.pb.PbException;
import de.galberex.pb.PbFlagSet;
import de.galberex.pb.PbNoExceptCoroutine;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbOverload;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbSignal;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbVoid;
import de.galberex.pb.jna.PbJnaSignalable;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.task.AsyncHaltTaskTemplate;
import de.galberex.task.Timer;
import de.galberex.trace.NoOpTraceAnchorFactory;
import de.galberex.xzwo.cs.module.CsModuleConfigFunc;
import de.galberex.xzwo.cs.module.CsModuleInfoFunc;
import de.galberex.xzwo.cs.module.CsModuleSetConfigFunc;
import de.galberex.xzwo.main.control.MainControlFlag;
import de.galberex.xzwo_jna.cs.JnaCsModuleBackend;
import de.galberex.xzwo_jna.main.JnaMainConfigTask;
import de.galberex.xzwo_jna.main.JnaMainControl;

import java.util.concurrent.TimeUnit;

public final class AnfeMainModuleService extends AsyncHaltTaskTemplate {
	
	public static final PbRcObjectSort SORT =
	    PbRcObjectSort.newInstance(
	        AnfeModule.INSTANCE, AnfeMainModuleService.class
	    );
	
	public static AnfeMainModuleService newInstance() {
		var imp = new Imp();
		try {
			return new AnfeMainModuleService(imp);
		} finally {
			// The local reference to imp is released here whether construction succeeds or throws.
			PbRcReferences.cleanup(imp);
		}
	}
	
	private AnfeMainModuleService(Imp imp) {
		super(SORT, imp);
	}
	
	/**
	 * Gets the configuration.
	 *
	 * @return [external]
	 */
	public PbOptional<WebBackendOptions> getConfig() {
		synchronized (isMonitor) {
			checkReleased();
			return imp().getConfig();
		}
	}
	
	/**
	 * Sets the configuration.
	 *
	 * @param config [external]
	 */
	public void setConfig(PbOptional<WebBackendOptions> config) {
		synchronized (isMonitor) {
			checkReleased();
			imp().setConfig(config);
		}
	}
	
	/**
	 * @param signalable [external]
	 */
	public void addConfigUpdatedSignalable(PbSignalable signalable) {
		synchronized (isMonitor) {
			checkReleased();
			imp().addConfigUpdatedSignalable(signalable);
		}
	}
	
	/**
	 * @param signalable [external]
	 */
	public void removeConfigUpdatedSignalable(PbSignalable signalable) {
		synchronized (isMonitor) {
			checkReleased();
			imp().removeConfigUpdatedSignalable(signalable);
		}
	}
	
	private Imp imp() {
		return (Imp) imp;
	}
	
	private static final class Imp extends AsyncHaltTaskTemplate.Imp {
		
		public static final PbRcObjectSort SORT =
		    PbRcObjectSort.newInstance(
		        AnfeModule.INSTANCE, Imp.class
		    );
		
		/**
		 * Wraps the task's own signalable for JNA; attached to a config task's end, it wakes this
		 * task when that task finishes.
		 */
		private final PbJnaSignalable isTaskSignalable;
		/**
		 * Exposes the config to the CS module layer; created once in the constructor and released
		 * in onReleaseImpl.
		 */
		private final JnaCsModuleBackend fixCsModuleBackend;
		// config
		private boolean intSaveScheduled;
		/**
		 * The save in progress, or null when idle; runImpl never creates a second one while this
		 * is set.
		 */
		private WaitingSaveCoroutine intWaitingSaveCoroutine;
		/**
		 * Guards the ext fields, which the getters, the listener methods and both CS callbacks
		 * read or change.
		 */
		private final Object extMonitor;
		private PbOptional<WebBackendOptions> extConfig;
		/**
		 * After each change the old signal is asserted and this field holds a fresh one, so a
		 * signalable added once is notified of the next change only.
		 */
		private PbSignal extConfigUpdatedSignal;
		
		private Imp() {
			super(SORT, AnfeMainModuleService.class, NoOpTraceAnchorFactory.getInstance());
			this.isTaskSignalable = PbJnaSignalable.create(isTask.asSignalable());
			this.extMonitor = new Object();
			this.extConfig = PbOptional.empty();
			this.extConfigUpdatedSignal = PbSignal.newInstance();
			{
				PbOptional<CsModuleConfigFunc<Object>> configFunc =
				    PbOptional.of(new CsModuleConfigFuncImpl());

				PbOptional<CsModuleSetConfigFunc<Object>> setConfigFunc =
				    PbOptional.of(new CsModuleSetConfigFuncImpl());

				// Only config read and write callbacks are supplied; there is no info or status
				// callback.
				PbOptional<CsModuleInfoFunc<Object>> infoFunc = PbOptional.empty();
				PbOptional<JnaCsModuleBackend.StatusFunc<Object>> statusFunc = PbOptional.empty();

				this.fixCsModuleBackend =
				    JnaCsModuleBackend.create(
				        PbOverload.NR1,
				        AnfeMain.module(),
				        configFunc,
				        setConfigFunc,
				        infoFunc,
				        statusFunc,
				        PbOptional.empty()
				    );
			}
		}
		
		public PbOptional<WebBackendOptions> getConfig() {
			synchronized (extMonitor) {
				checkReleased();
				return extConfig;
			}
		}
		
		public void setConfig(PbOptional<WebBackendOptions> config) {
			// isMonitor covers the save flag and task scheduling, and extMonitor, taken inside it,
			// covers only the value and signal. extMonitor is released before the task is
			// scheduled.
			synchronized (isMonitor) {
				boolean saveScheduled = false;
				synchronized (extMonitor) {
					checkReleased();
					// Setting an equal config does nothing: no signal, no trace update and no
					// save.
					if (!extConfig.equals(config)) {
						extConfig = config;
						// The field is swapped before the old signal is asserted, so anything
						// added from a notification lands on the new signal.
						PbSignal updatedSignal = extConfigUpdatedSignal;
						extConfigUpdatedSignal = PbSignal.newInstance();
						updatedSignal.setAsserted();
						isTrs.setProperty("config", extConfig);
						saveScheduled = true;
					}
				}
				if (saveScheduled) {
					// Example: setConfig at 0 ms starts a 500 ms wait. Another change at 200 ms
					// sets this flag again, but the running save is kept. When that save ends,
					// runImpl reschedules the task for a second wait-and-save.
					intSaveScheduled = true;
					isTask.schedule();
				}
			}
		}
		
		/**
		 * Add config updated signalable.
		 *
		 * @param signalable [external]
		 */
		public void addConfigUpdatedSignalable(PbSignalable signalable) {
			synchronized (extMonitor) {
				checkReleased();
				extConfigUpdatedSignal.addSignalable(signalable);
			}
		}
		
		/**
		 * Remove config updated signalable.
		 *
		 * @param signalable [external]
		 */
		public void removeConfigUpdatedSignalable(PbSignalable signalable) {
			synchronized (extMonitor) {
				checkReleased();
				extConfigUpdatedSignal.removeSignalable(signalable);
			}
		}
		
		@Override
		protected void startImpl() {
			// The first pass runs at start, so a save flagged before start is picked up at once.
			runImpl();
		}
		
		@Override
		protected void runImpl() {
			// On halt, a pending save is forced through without its wait before the task halts.
			// While the save is still running, the method returns and the task halts on a later
			// pass.
			if (extHalt) {
				if (intWaitingSaveCoroutine != null) {
					intWaitingSaveCoroutine.setHalt2();
					if (!intWaitingSaveCoroutine.process()) {
						return;
					}
				}
				haltTask();
				return;
			}
			// A new save starts only when none is running. The flag is cleared here so that
			// changes made during this save set it again.
			if (intSaveScheduled && intWaitingSaveCoroutine == null) {
				intWaitingSaveCoroutine = new WaitingSaveCoroutine();
				intSaveScheduled = false;
			}
			if ((intWaitingSaveCoroutine != null)
			    && intWaitingSaveCoroutine.process()) {
				intWaitingSaveCoroutine = null;
				// Changes arrived while the save was running, so the task runs again to start the
				// next one.
				if (intSaveScheduled) {
					isTask.schedule();
				}
			}
		}
		
		@Override
		protected void onReleaseImpl() {
			PbRcReferences.cleanup(isTaskSignalable);
			PbRcReferences.cleanup(fixCsModuleBackend);
		}

		private void updateShortcutOptions(PbOptional<WebBackendOptions> config) {
			final String trsMethod = "updateShortcutOptions";

			// Pushes the config, possibly absent, to the shortcut options; the outcome is only
			// traced, never thrown.
			var success = Anfe.updateShortcutOptions(config);
			if (success) {
				isTrs.append(getClass(), trsMethod, "Updating shortcut options successful.");
			} else {
				isTrs.append(getClass(), trsMethod, "Updating shortcut options failed.");
			}
		}
		
		private final class CsModuleConfigFuncImpl
		    implements
		        CsModuleConfigFunc<Object> {
			
			@Override
			public PbStore run(
			    PbOptional<Object> closure,
			    boolean includeDefaults,
			    boolean includePrivateData
			) {
				// Called from the CS layer: an absent config is reported as an empty store, which
				// the set callback turns back into an absent config.
				synchronized (extMonitor) {
					checkReleased();
					if (extConfig.isPresent()) {
						// includeDefaults and includePrivateData pass straight into the store
						// options.
						return extConfig
							.get()
							.store(
								PbStoreOptions
									.newInstance(
										includeDefaults,
										includePrivateData
									)
							);
					} else {
						return PbStore.getEmptyInstance();
					}
				}
			}
			
		}
		
		private final class CsModuleSetConfigFuncImpl
		    implements
		        CsModuleSetConfigFunc<Object> {
			
			@Override
			public void run(
			    PbOptional<Object> closure,
			    PbStore config
			) {
				PbArguments.checkNotNull(config, "config");
				PbOptional<WebBackendOptions> newConfig =
				    PbOptional.empty();
				// An empty store means no config; any other store is restored in serialization
				// mode before the lock is taken.
				if (!config.isEmpty()) {
					newConfig =
					    PbOptional
						    .of(
						        WebBackendOptions
							        .restore(
							            config,
							            PbRestoreOptions.SERIALIZATION_INSTANCE
							        )
						    );
				}
				synchronized (extMonitor) {
					checkReleased();
					// Equal values are ignored. A change asserts and replaces the updated-signal
					// and updates the trace property, but no save is flagged on this path.
					if (!extConfig.equals(newConfig)) {
						extConfig = newConfig;
						extConfigUpdatedSignal.setAsserted();
						extConfigUpdatedSignal = PbSignal.newInstance();
						isTrs.setProperty("config", extConfig);
					}
				}
			}
			
		}
		
		private final class WaitingSaveCoroutine
		    extends
		        PbNoExceptCoroutine<PbVoid> {
			
			/**
			 * Timer owned by the task; processImpl returns on each pass until it has fired.
			 */
			private final Timer fixWaitTimer;
			private boolean intWaitTimerScheduled;
			private SaveCoroutine intSaveCoroutine;
			
			public WaitingSaveCoroutine() {
				this.fixWaitTimer = isTask.newTimer();
			}
			
			@Override
			protected void processImpl() {
				// The 500 ms wait is armed once per coroutine; later passes only check whether it
				// has fired.
				if (!intWaitTimerScheduled) {
					fixWaitTimer.schedule(500, TimeUnit.MILLISECONDS);
					intWaitTimerScheduled = true;
				}
				// A halt cancels the wait, so the save starts in this same pass.
				if (extHalt2) {
					fixWaitTimer.unschedule();
				}
				if (fixWaitTimer.isScheduled()) {
					return;
				}
				if (intSaveCoroutine == null) {
					intSaveCoroutine = new SaveCoroutine();
				}
				if (extHalt2) {
					intSaveCoroutine.setHalt2();
				}
				// Returns while the save is still running; the result is set only once it
				// completes.
				if (!intSaveCoroutine.process()) {
					return;
				}
				setResult(PbVoid.getInstance());
			}
			
			@Override
			protected boolean releaseImpl() {
				// A save already underway is told to finish with halt2; returning false reports
				// that release could not complete yet.
				if (intSaveCoroutine != null) {
					intSaveCoroutine.setHalt2();
					if (!intSaveCoroutine.process()) {
						return false;
					}
					intSaveCoroutine = null;
				}
				PbRcReferences.cleanup(fixWaitTimer);
				return true;
			}
			
		}
		
		private final class SaveCoroutine
		    extends
		        PbNoExceptCoroutine<PbVoid> {
			
			/**
			 * These fields persist across passes, so each call resumes at the step where the last
			 * one returned.
			 */
			private JnaMainControl intMainControl;
			private JnaMainConfigTask intGatherConfigTask;
			private boolean intGatherConfigDone;
			private JnaMainConfigTask intConfigSaveTask;
			private boolean intConfigSaveDone;
			
			@Override
			protected void processImpl() {
				final String trsMethod = "execute";
				try {
					if (intMainControl == null) {
						// Write access and take-control are both requested; the same control
						// object serves the gather and save tasks.
						intMainControl =
						    JnaMainControl
							    .create(
							        PbFlagSet
								        .of(
								            MainControlFlag.WRITE,
								            MainControlFlag.TAKE_CONTROL
								        )
							    );
					}
					if (!intGatherConfigDone) {
						if (intGatherConfigTask == null) {
							isTrs.append(getClass(), trsMethod, "Gathering configuration...");
							intGatherConfigTask =
							    JnaMainConfigTask
								    .createGatherConfig(intMainControl, PbOptional.empty());
							// The end signalable wakes this task when gathering finishes; until
							// then end() is false and the pass returns.
							intGatherConfigTask.endAddSignalable(isTaskSignalable);
						}
						if (!intGatherConfigTask.end()) {
							return;
						}
						if (intGatherConfigTask.error()) {
							// A failed step skips the remaining steps, including the shortcut
							// update. The exception is traced as notable, and the coroutine still
							// completes with a result.
							throw PbException.newInstance("Gathering configuration failed.");
						}
						isTrs.append(getClass(), trsMethod, "Gathering configuration successful.");
						intGatherConfigDone = true;
					}
					if (!intConfigSaveDone) {
						if (intConfigSaveTask == null) {
							isTrs.append(getClass(), trsMethod, "Saving configuration...");
							intConfigSaveTask =
							    JnaMainConfigTask
								    .createSaveConfig(intMainControl, PbOptional.empty());
							intConfigSaveTask.endAddSignalable(isTaskSignalable);
						}
						if (!intConfigSaveTask.end()) {
							return;
						}
						if (intConfigSaveTask.error()) {
							throw PbException.newInstance("Saving configuration failed.");
						}
						isTrs.append(getClass(), trsMethod, "Saving configuration successful.");
						intConfigSaveDone = true;
					}

					// Update shortcut options.
					PbOptional<WebBackendOptions> config;
					// The config is read fresh here, so the shortcut options follow the latest
					// value, not the one that triggered this save.
					synchronized (extMonitor) {
						config = extConfig;
					}
					updateShortcutOptions(config);
				} catch (PbException e) {
					isTrs
					    .appendNotable(
					        getClass(), trsMethod, e.getMessage()
					    );
				}
				setResult(PbVoid.getInstance());
			}
			
			@Override
			protected boolean releaseImpl() {
				// Each signalable is detached before its task is cleaned up, so a finished task no
				// longer wakes the owning task.
				PbRcReferences.cleanupNullable(intMainControl);
				if (intGatherConfigTask != null) {
					intGatherConfigTask.endDelSignalable(isTaskSignalable);
					PbRcReferences.cleanup(intGatherConfigTask);
				}
				if (intConfigSaveTask != null) {
					intConfigSaveTask.endDelSignalable(isTaskSignalable);
					PbRcReferences.cleanup(intConfigSaveTask);
				}
				return true;
			}
			
		}
		
	}
	
}
