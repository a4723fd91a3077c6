/*
 * A Runnable that selects all text in the stored JTextField when run, for example after being
 * queued on the event thread.
 */
package com.cynedor.ui;

import javax.swing.JTextField;

class SelectAllTask implements Runnable{
	final SpinnerField spinnerField;
	final JTextField jTextField;
	SelectAllTask(SpinnerField spinnerField,JTextField jTextField)		{
		this.spinnerField=spinnerField;
		this.jTextField=jTextField;
	}

	public void run()		{
		jTextField.selectAll();
	}
}
