/*
 * Task whose work is a half-second sleep that ends early on interrupt, and whose onStart focuses
 * the dialog's input field.
 */
package com.cynedor.util;

class DelayedFocusAltTask extends CancelableTask {

	final IsbnChoiceDialog owner;

	DelayedFocusAltTask(IsbnChoiceDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			;
		}

		return null;
	}

	@Override
	public void onStart() {
		this.owner.inputField.requestFocus();
	}
}
