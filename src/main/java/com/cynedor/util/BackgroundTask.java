/*
 * Runs work on a dedicated thread that is created with the task, and lets callers start it, cancel
 * it or wait for the stored result. A shared ThreadHolder carries that thread; once it is cleared,
 * get returns the stored result and start does nothing.
 */
package com.cynedor.util;

public abstract class BackgroundTask {
	private Object result;
	protected ThreadHolder runner;

	protected synchronized Object getResult() {
		return this.result;
	}

	private synchronized void setResult(Object result) {
		this.result = result;
	}

	public abstract Object compute();

	public void onStart() {
	}

	public void cancel() {
		Thread thread = this.runner.getThread();
		if (thread != null) {
			thread.interrupt();
		}

		this.runner.clearThread();
	}

	/**
	 * Joins repeatedly until the holder is cleared. An interrupt while waiting restores the flag
	 * and yields null.
	 */
	public Object get() {
		while (true) {
			Thread thread = this.runner.getThread();
			if (thread == null) {
				return this.getResult();
			}

			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	/**
	 * The thread is created here but not started; start must follow.
	 */
	public BackgroundTask() {
		DelayedCallback callback = new DelayedCallback(this);
		DeferredCallback deferred = new DeferredCallback(this, callback);
		Thread thread = new Thread(deferred);
		this.runner = new ThreadHolder(thread);
	}

	public void start() {
		Thread thread = this.runner.getThread();
		if (thread != null) {
			thread.start();
		}

	}

	static void setResultOf(BackgroundTask task, Object result) {
		task.setResult(result);
	}
}
