/*
 * Keeps a task's thread behind synchronized accessors; clearing it sets null for every later
 * reader.
 */
package com.cynedor.util;

public class ThreadHolder {
	private Thread thread;

	ThreadHolder(Thread thread) {
		this.thread = thread;
	}

	synchronized Thread getThread() {
		return this.thread;
	}

	synchronized void clearThread() {
		this.thread = null;
	}
}
