// Stand-in for the platform's task: one daemon thread that runs its steps one after another.
package de.galberex.task;

import de.galberex.pb.PbSignalable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class Task {
	
	final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
		Thread thread = new Thread(runnable, "task");
		thread.setDaemon(true);
		return thread;
	});
	private final Runnable runStep;
	private final CompletableFuture<Void> halted = new CompletableFuture<>();
	private final PbSignalable signalable = this::schedule;
	private boolean pending;
	
	Task(Runnable runStep) {
		this.runStep = runStep;
	}
	
	public synchronized void schedule() {
		if (!pending && !halted.isDone()) {
			pending = true;
			execute(runStep);
		}
	}
	
	public PbSignalable asSignalable() {
		return signalable;
	}
	
	public Timer newTimer() {
		return new Timer(this);
	}
	
	void execute(Runnable step) {
		executor.execute(() -> {
			synchronized (this) {
				pending = false;
			}
			if (!halted.isDone()) {
				step.run();
			}
		});
	}
	
	void halt() {
		halted.complete(null);
	}
	
	void awaitHalt() {
		halted.join();
	}
	
	synchronized void stop() {
		executor.shutdown();
	}
	
}
