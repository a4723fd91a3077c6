/*
 * Adds a cancelled flag, a liveness check, a plain wait and an attached data object.
 */
package com.cynedor.util;

public abstract class CancelableTask extends BackgroundTask {
	protected boolean cancelled = false;
	private Object data;

	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public void cancel() {
		this.cancelled = true;
		super.cancel();
	}

	/**
	 * Reports false once cancelled, since cancel clears the holder.
	 */
	public boolean isRunning() {
		Thread thread = this.runner.getThread();
		return thread == null ? false : thread.isAlive();
	}

	/**
	 * Joins once and, unlike get, lets InterruptedException reach the caller.
	 */
	public void waitForFinish() throws InterruptedException {
		Thread thread = this.runner.getThread();
		if (thread != null) {
			thread.join();
		}

	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return this.data;
	}
}
