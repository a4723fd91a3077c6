/*
 * Toggle button whose label and tooltip text are looked up through the Settings singleton, with
 * 2/5-pixel margins unless the platform code is 3.
 */
package com.cynedor.ui;

import java.awt.Insets;

import javax.swing.JToggleButton;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

public class TooltipToggleButton extends JToggleButton {

	private static Settings messages = Settings.getInstance();

	public TooltipToggleButton() {
		super();
		if (messages.getPlatform() != 3) {
			setMargin(new Insets(2, 5, 2, 5));
		}
	}

	public TooltipToggleButton(String name) {
		super(Settings.getInstance().getString(name, name));
		if (messages.getPlatform() != 3) {
			setMargin(new Insets(2, 5, 2, 5));
		}
	}

    /* 
     * @param descKey - Key to a description of the button
     * @param showTooltipsKey - Preference for enabling/disabling tips like this one
     */
	public void setTooltip(String descKey, String showTooltipsKey) {
		// The tooltip is removed when descKey is blank or the preference named by showTooltipsKey
		// reads false; otherwise the text comes from descKey.
		if (DateUtil.isBlank(descKey) || !messages.getBoolean(showTooltipsKey, true))
		 {
            setToolTipText(null);
        }
		else {
			setToolTipText(messages.getString(descKey, descKey));
		}
	}

}
