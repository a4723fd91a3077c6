/*
 * Stores in the owning task whether its queue has another item.
 */
package com.cynedor.ui2;

class EntryLoader implements Runnable {
	final ReaderTask owner;

	EntryLoader(ReaderTask task) {
		owner = task;
	}

	@Override
	public void run() {
		// get record
		owner.succeeded = owner.queue.hasNext();
	}
}
