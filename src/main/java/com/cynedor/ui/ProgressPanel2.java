package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.cynedor.util.Settings;

/**
 * A panel with a status label, a progress bar and a localized button. Enables the button only if the progress value
 * is less than the maximum.
 */
public class ProgressPanel2 extends JPanel {
	private static final String[] STRINGS;

	static {
		String[] strings = new String[4];
		int count = decode(strings, 0, "", 5, 24);
		decode(strings, count, "", 5, 8);
		STRINGS = strings;
	}
	// application settings
	private static Settings settings;
	// status label
	private TextLabel messageLabel;
	// progress bar
	private JProgressBar progressBar;
	// button below the progress bar
	private LocalizedButton closeButton;

	/**
	 * Decodes the length-prefixed segments of an encoded string into the target array.
	 *
	 * @return the next free index in the target array
	 */
	private static int decode(String[] target, int index, String encoded, int firstLength, int key) {
		int[] mask = {10, 16, 92, 81, 4, 43, 89};
		int length = firstLength;
		int position = 0;
		while (true) {
			if (position + length > encoded.length()) { java.util.Arrays.fill(target, index, target.length, ""); return index; }
			char[] chars = encoded.substring(position, position + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			}
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= encoded.length()) {
				return index;
			}
			length = encoded.charAt(position);
			position++;
		}
	}

	/**
	 * Creates a new instance.
	 */
	public ProgressPanel2() {
		this(0, 0);
	}

	/**
	 * Creates a new instance.
	 *
	 * @param minimum progress bar minimum
	 * @param maximum progress bar maximum
	 */
	public ProgressPanel2(int minimum, int maximum) {
		// get settings
		settings = Settings.getInstance();
		// use border layout with label, progress bar and button
		setLayout(new BorderLayout());
		// status label
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		messageLabel = new TextLabel();
		labelPanel.add(messageLabel);
		add(labelPanel);
		// progress bar
		JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		progressBar = new JProgressBar(minimum, maximum);
		progressPanel.add(progressBar);
		add(progressPanel);
		// button
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
		closeButton = new LocalizedButton(settings.getString(STRINGS[1]));
		buttonPanel.add(closeButton);
		add(buttonPanel);
	}

	/**
	 * Getter.
	 */
	public LocalizedButton getCloseButton() {
		return closeButton;
	}

	/**
	 * Set the message text.
	 *
	 * @param message message text
	 */
	public void setMessage(String message) {
		messageLabel.setMessage(message);
	}

	/**
	 * Set the message text with arguments.
	 *
	 * @param message message text
	 * @param values  message arguments
	 */
	public void setFormattedMessage(String message, Object[] values) {
		messageLabel.setFormattedMessage(message, values);
	}

	/**
	 * Getter.
	 */
	public int getMaximum() {
		return progressBar.getMaximum();
	}

	/**
	 * Setter.
	 */
	public void setMaximum(int newValue) {
		progressBar.setMaximum(newValue);
	}

	/**
	 * Set the progress value. Enables the button if the value is less than the maximum.
	 */
	public void setValue(int newValue) {
		progressBar.setValue(newValue);
		closeButton.setEnabled(newValue < progressBar.getMaximum());
	}

	/**
	 * Setter.
	 */
	public void setIndeterminate(boolean newValue) {
		progressBar.setIndeterminate(newValue);
	}
}
