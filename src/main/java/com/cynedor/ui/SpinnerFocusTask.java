package com.cynedor.ui;

import com.cynedor.util.CancelableTask;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/*****************************************************************************
 * Re-enables a spinner after a short delay and hands its text field to a
 * follow-up task on the event thread.
 *@see CancelableTask
 ****************************************************************************/
class SpinnerFocusTask extends CancelableTask {
	final SpinnerField spinner;
	
	/** 
	 * Creates a new <code>SpinnerFocusTask</code>.
	 */
	SpinnerFocusTask(SpinnerField parent) {
		super();
		this.spinner = parent;
	}

	/**
	 * Sleeps a few milliseconds.
	 */
	@Override
	public Object compute() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
		}
		return null;
	}
	
	/**
	 * Enables the spinner and schedules the follow-up task for its text field.
	 */
	@Override
	public void onStart() {
		spinner.setEnabled(true);
		JComponent j = spinner.getEditor();
		if (j instanceof JSpinner.DefaultEditor) {
			final JFormattedTextField field=((JSpinner.DefaultEditor) j).getTextField();
			if (field!=null)
				SwingUtilities.invokeLater(new FocusSelectTask(this, field));
		}
	}
}
