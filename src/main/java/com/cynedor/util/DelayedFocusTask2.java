package com.cynedor.util;

/**
 * Requests focus on the dialog's focus field after a short delay.
 */
class DelayedFocusTask2 extends CancelableTask {

	DelayedFocusTask2(CredentialsDialog credentialsform) {
		form = credentialsform;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException interruptedexception) {
		}
		return null;
	}

	@Override
	public void onStart() {
		form.focusField.requestFocus();
	}

	final CredentialsDialog form;
}
