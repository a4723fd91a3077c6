/*
 * Radio button that keeps its own copy of the selected state, taken at the end of each constructor
 * and updated on every setSelected call.
 */
package com.cynedor.ui;

import javax.swing.JRadioButton;

import com.cynedor.util.Settings;

public class TrackedRadioButton extends JRadioButton {

	private boolean selected;

	private static Settings messages = Settings.getInstance();

	public TrackedRadioButton(String label) {
		super(messages.getString(label, label));
		// Read from the button once super() returns, so the copy starts out matching it.
		selected = isSelected();
	}

	public TrackedRadioButton(String label, boolean isSelected) {
		super(messages.getString(label, label), isSelected);
		selected = isSelected();
	}

	public TrackedRadioButton(String label, String icon) {
		super(messages.getString(label, label), messages.getIcon(icon));
		selected = isSelected();
	}

	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		selected = b;
	}

}
