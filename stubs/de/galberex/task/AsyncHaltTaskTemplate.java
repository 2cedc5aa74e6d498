// Stand-in for the platform's task template: its Imp runs on a task, and release waits until the task halts.
package de.galberex.task;

import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;
import de.galberex.pb.rc.PbRcReferences;
import de.galberex.trace.Trace;
import de.galberex.trace.TraceAnchorFactory;
import de.galberex.trace.TraceStream;

public class AsyncHaltTaskTemplate extends PbRcBaseObject {
	
	protected final Imp imp;
	
	protected AsyncHaltTaskTemplate(PbRcObjectSort sort, Imp imp) {
		super(sort);
		this.imp = PbRcReferences.retain(imp);
		imp.start();
	}
	
	public final void completeAnchor(TraceAnchorFactory anchor) {
		anchor.createAndComplete(imp.isTrs);
	}
	
	@Override
	protected void onRelease() {
		imp.halt();
		PbRcReferences.cleanup(imp);
	}
	
	public abstract static class Imp extends PbRcBaseObject {
		
		protected final TraceStream isTrs;
		protected final Task isTask;
		protected boolean extHalt;
		
		protected Imp(PbRcObjectSort sort, Class<?> ownerClass, TraceAnchorFactory anchor) {
			super(sort);
			this.isTrs = Trace.newStream(ownerClass);
			anchor.createAndComplete(isTrs);
			this.isTask = new Task(() -> step(false));
		}
		
		protected abstract void startImpl();
		
		protected abstract void runImpl();
		
		protected abstract void onReleaseImpl();
		
		protected final void haltTask() {
			isTask.halt();
		}
		
		final void start() {
			isTask.execute(() -> {
				synchronized (isMonitor) {
					startImpl();
				}
			});
		}
		
		/** Sets extHalt on the task's thread, after the start step, and waits for haltTask(). */
		final void halt() {
			isTask.execute(() -> step(true));
			isTask.awaitHalt();
		}
		
		private void step(boolean halt) {
			synchronized (isMonitor) {
				extHalt |= halt;
				runImpl();
			}
		}
		
		@Override
		protected final void onRelease() {
			onReleaseImpl();
			isTask.stop();
		}
		
	}
	
}
