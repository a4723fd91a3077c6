/*
 * Settings window that puts six option panels into a single ViewerPanel. The constructor sizes the
 * dialog from a stored dimension, creates each panel with this dialog as owner and registers it
 * under a string-table key. It then stores one integer setting in the viewer's controls, lets the
 * file-picker tab update its text and refreshes the viewer before adding it to the content pane.
 * setActive changes the active flag and refreshes the viewer again.
 */
package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel2;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Tabbed settings dialog
 */
public class SettingsDialog extends EscapeDialog {
	protected EditController document;
	protected DisplayOptionsPanel generalTab;
	protected DisplayPanel displayTab;
	protected FilePickerPanel cacheTab;
	protected ExportPanel searchTab;
	protected SettingsPanel2 printTab;
	protected NetworkPanel networkTab;
	protected ProgressPanel2 tabs;
	LocalizedButton currentPanel;
	// counts of the last import
	int imported;
	int skipped;
	int failed;
	/**
	 * Set true during construction before the first refresh; changed afterwards only through
	 * setActive.
	 */
	boolean active;
	private static final String[] strings;
	static {
		// Decodes the string table: length-prefixed chunks, XOR encoded
		final int[] mask = { 17, 19, 54, 50, 25, 124, 91 };
		String[] s = new String[12];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 15;
		int key = 79;
		int pos = -1;
		boolean last = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(s, ""); break; }
			char[] cs = data.substring(pos, pos + chunk).toCharArray();
			int k = 0;
			do {
				cs[k] = (char) (cs[k] ^ (key ^ mask[k % 7]));
				k++;
			} while (k < cs.length);
			s[count++] = new String(cs).intern();
			pos += chunk;
			if (pos < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (last) {
				break;
			}
			data = "";
			length = data.length();
			chunk = 14;
			key = 59;
			pos = -1;
			last = true;
		}
		strings = s;
	}

	/**
	 * @param frame
	 * @param document
	 */
	public SettingsDialog(MainFrame frame, EditController document) {
		super(frame, Settings.getInstance().getString(strings[0]), true);
		this.document = document;
		// The 550 by 450 dimension is passed as the fallback size when the stored setting is
		// absent.
		setCenteredSize((settings).getDimension(strings[10], new Dimension(550, 450)));
		content = new ViewerPanel(self(), strings[9]);
		generalTab = new DisplayOptionsPanel(self());
		content.showComponent(strings[1], generalTab);
		displayTab = new DisplayPanel(self());
		content.showComponent(strings[11], displayTab);
		cacheTab = new FilePickerPanel(self());
		content.showComponent(strings[5], cacheTab);
		searchTab = new ExportPanel(self());
		content.showComponent(strings[3], searchTab);
		printTab = new SettingsPanel2(self());
		content.showComponent(strings[6], printTab);
		networkTab = new NetworkPanel(self());
		content.showComponent(strings[8], networkTab);
		active = true;

		// The stored int setting is boxed and put into the viewer's controls under its key before
		// the first refresh.
		content.getControls().putValue(strings[2],
				Integer.valueOf((settings).getInt(strings[7])));

		cacheTab.updateText();

		content.refresh();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content);
	}

	/**
	 * Static accessor that gives code in this package the dialog's viewer panel.
	 */
	static ViewerPanel contentOf(SettingsDialog dialog) {
		return dialog.content;
	}

	private SettingsDialog self() {
		return this;
	}

	/**
	 * Refreshes the viewer after each change so it reflects the new flag.
	 */
	public void setActive(boolean active) {
		this.active = active;
		content.refresh();
	}

}
