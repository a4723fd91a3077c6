/*
 * Sleeps half a second in compute; onStart then gives focus to the editor's focused field and
 * selects all of its text if it is a ClipboardTextField.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.util.CancelableTask;

class FocusSelectTask extends CancelableTask {
	final BaseEditorPanel target;

	FocusSelectTask(BaseEditorPanel target) {

		this.target = target;
	}

	@Override
	public Object compute() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ignored) {
		}
		return null;
	}

	@Override
	public void onStart() {
		if ((target.focusedField instanceof ComboBoxField)) {
		}
		// If no field is focused, nothing happens.
		if ((target.focusedField != null)) {
			target.focusedField.requestFocus();
			if ((target.focusedField instanceof ClipboardTextField)) {
				((ClipboardTextField) target.focusedField).selectAll();
			}
		}
	}

}
