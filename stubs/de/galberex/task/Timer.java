// Stand-in for the platform's task timer: when it fires, it schedules its task.
package de.galberex.task;

import de.galberex.pb.rc.PbRcBaseObject;
import de.galberex.pb.rc.PbRcObjectSort;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class Timer extends PbRcBaseObject {
	
	private static final PbRcObjectSort SORT = PbRcObjectSort.newInstance("task", Timer.class);
	
	private final Task task;
	private Future<?> future;
	
	Timer(Task task) {
		super(SORT);
		this.task = task;
	}
	
	public void schedule(long delay, TimeUnit unit) {
		unschedule();
		future = task.executor.schedule(task::schedule, delay, unit);
	}
	
	public void unschedule() {
		if (future != null) {
			future.cancel(false);
		}
	}
	
	public boolean isScheduled() {
		return future != null && !future.isDone();
	}
	
	@Override
	protected void onRelease() {
		unschedule();
	}
	
}
