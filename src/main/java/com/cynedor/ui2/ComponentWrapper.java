package com.cynedor.ui2;

/**
 * Shows the progress of a script lookup in its progress dialog.
 */
class ComponentWrapper implements Runnable {

	final ScriptLoadTask owner;

	ComponentWrapper(ScriptLoadTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.loader.progressDialog.setProgress(owner.progress);
		owner.loader.progressDialog.setMessage(owner.statusText);
	}
}
