/*
 * Wraps a JProgressBar together with a centered TextLabel, forwarding message keys to the label
 * and range and value calls to the bar.
 */
package com.cynedor.ui;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import com.cynedor.util.Settings;

/**
 * Panel to display determinate progress.
 */
public class ProgressPanel extends JPanel {

	private TextLabel statusLabel;
	private JProgressBar progressBar;
	private static Settings resources;

	public ProgressPanel() {
		this(0, 0);
	}

	/**
	 * Each construction reassigns the static Settings reference shared by all panels; the default
	 * constructor passes a 0 to 0 range.
	 */
	public ProgressPanel(int min, int max) {
		resources = Settings.getInstance();
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 3, 10));
		statusLabel = new TextLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(statusLabel);
		progressBar = new JProgressBar(min, max);
		add(progressBar);
	}

	public void setMessage(String key) {
		statusLabel.setMessage(key);
	}

	public void setFormattedMessage(String key, Object[] args) {
		statusLabel.setFormattedMessage(key, args);
	}

	public int getMaximum() {
		return progressBar.getMaximum();
	}

	// A maximum of 0 is replaced by 1.
	public void setMaximum(int max) {
		// Avoids a zero-width range such as 0 to 0, where the bar has no span to show progress
		// across.
		for (String ln = Environment.getTag();; ln = null) {
			if (max == 0) {
				progressBar.setMaximum(1);
				if (ln != null) {
					break;
				}
			}
			progressBar.setMaximum(max);
			break;
		}
	}

	public void setValue(int value) {
		progressBar.setValue(value);
	}

	/**
	 * Reads and writes the value in separate steps. The bar's default model clamps values above
	 * the maximum, so increments past the end leave the bar full.
	 */
	public void increment() {
		progressBar.setValue(progressBar.getValue() + 1);
	}

	// Strings are stored encoded and decoded once when the class loads.
	private static final String[] strings;

	static {
		// The first chunk is 5 characters, and each later chunk is prefixed by a character giving
		// its length; leftover slots become empty strings instead of null.
		String[] table = new String[2];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunkLength = 5;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			table[count++] = decode(data.substring(pos, pos + chunkLength));
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = table;
	}

	/**
	 * XORs each character with 34^key, where key cycles through seven values by position, and
	 * interns the result.
	 */
	private static String decode(String chunk) {
		char[] chars = chunk.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 36;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 55;
					break;
				case 4:
					key = 23;
					break;
				case 5:
					key = 13;
					break;
				default:
					key = 41;
					break;
			}
			chars[i] = (char) (chars[i] ^ (34 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
