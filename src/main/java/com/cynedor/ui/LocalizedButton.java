package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

/**
 * Provides a button widget localized to the user's preferred language. Extends
 * the behavior of JButton.
 */
public class LocalizedButton extends JButton {

	/**
	 * Caches a reference the Settings.
	 */
	protected static Settings localizer;

	/**
	 * Creates a button with no set text or icon.
	 */
	public LocalizedButton() {
		super();
		init();
	}

	/**
	 * Creates a button with text.
	 * 
	 * @param text the text of the button
	 */
	public LocalizedButton(String text) {
		super(Settings.getInstance().getString(text, text));
		init();
	}

	/**
	 * Creates a button with an icon.
	 * 
	 * @param icon the Icon image to display on the button
	 */
	public LocalizedButton(Icon icon) {
		super(icon);
		init();
	}

	/**
	 * Creates a button with an icon.
	 * 
	 * @param icon the Icon image to display on the button
	 * @param disabledIcon the icon to disabled the button
	 */
	public LocalizedButton(Icon icon, Icon disabledIcon) {
		super(icon);
		setDisabledIcon(disabledIcon);
		init();
	}

	/**
	 * Initializes the object, called by the constructor methods.
	 */
	private void init() {
		localizer = Settings.getInstance();
		if (localizer.getPlatform() != 3) {
			setMargin(new Insets(2, 5, 2, 5));
		}
	}

	/**
	 * Sets the tip text for the button.
	 * 
	 * @param label the default label text
	 * @param xname the resource name of the setting that enables the tip text
	 */
	public void setTooltip(String label, String xname) {
		if (!DateUtil.isBlank(label) && localizer.getBoolean(xname, true)) {
			setToolTipText(localizer.getString(label, label));
		} else {
			setToolTipText(null);
		}
	}

	/**
	 * Sets the label text for the specified button.
	 * 
	 * @param xname the resource name for the label text
	 */
	public void setLocalizedText(String xname) {
		super.setText(localizer.getString(xname));
	}

	/**
	 * Sets the keyboard mnemonic for a Button, ignored for font type 3.
	 * 
	 * @param keyCode the key code for the mnemonic
	 */
	public void setMnemonic(int keyCode) {
		if (localizer.getPlatform() == 3) {
			return;
		}
		super.setMnemonic(keyCode);
	}

	/**
	 * Sets the keyboard mnemonic for a Button, ignored for font type 3.
	 * 
	 * @param keyChar the character for the mnemonic
	 */
	public void setMnemonic(char keyChar) {
		if (localizer.getPlatform() == 3) {
			return;
		}
		super.setMnemonic(keyChar);
	}
}
