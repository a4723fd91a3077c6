/*
 * Builds a settings panel with an enable checkbox that gates a day-count spinner, a titled status
 * section and two buttons, all laid out with one shared GridBagLayout. The run button calls
 * startSync, which reads a server URL from Settings and starts a PriceFetchTask on this panel. The
 * open button passes a URL from Settings to BrowserLauncher. save writes the checkbox and spinner
 * values back to settings, and reset restores the status label, clears the progress text and
 * disables the open button.
 */
package com.cynedor.ui2;

import com.cynedor.http.HTTPConnection;
import com.cynedor.ui.BasePanel;
import com.cynedor.ui.Environment;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SpinnerField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

/**
 * Listens to its own buttons for actions and to its checkbox for item changes, so one instance
 * serves as the handler for all three.
 */
public class SyncPanel extends BasePanel implements ActionListener, ItemListener {
	/**
	 * Filled only by startSync, with the ancestor window found when a run starts.
	 */
	protected Environment parentDialog;
	protected HTTPConnection connection;
	protected boolean cancelled = false;
	protected TextLabel statusLabel;
	protected TextLabel progressLabel;
	protected String message;
	private ResettableCheckBox enableCheckBox;
	private SpinnerField daysSpinner;
	private LocalizedButton runButton;
	private LocalizedButton openButton;
	/**
	 * Set only after the URL string from Settings parses; a parse failure leaves the previous
	 * value.
	 */
	protected URL serverUrl;
	/**
	 * Replaced each time startSync runs.
	 */
	protected CancelableTask syncTask;
	private static final String[] strings;

	// Decodes the string table: two packed blocks of length-prefixed strings,
	// each character XOR-ed with a block key and a position-dependent mask.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0010';
		int offset = -1;
		int key = 125;
		boolean lastBlock = false;
		while (true) {
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 62;
				}
				// The XOR key is the block key combined with a mask chosen by index mod 7, so it
				// repeats every seven characters; for example, index 8 gives 8 % 7 = 1, mask 34,
				// and with key 125 the character is XOR-ed with 125 ^ 34 = 95.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				// The character just past a chunk gives the length of the next chunk.
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock)
				break;
			// After the first block runs out, the loop restarts on the second block with key 75
			// and a first chunk length of 13, and lastBlock ends the loop after that block.
			packed = "";
			packedLength = "".length();
			chunkLength = '\r';
			offset = -1;
			key = 75;
			lastBlock = true;
		}
		strings = decoded;
	}

	public SyncPanel(String title) {
		super(strings[10], strings[6]);
		message = title;
		JPanel jPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		jPanel.setLayout(gridbag);
		int yOff = 0;
		int xOff = 0;
		enableCheckBox = new ResettableCheckBox(strings[12], strings[9]);
		enableCheckBox.addItemListener(this);
		// Anchor 18 is NORTHWEST and gridwidth 0 is REMAINDER, so the checkbox takes the whole
		// first row.
		c.anchor = 18;
		c.gridx = xOff;
		c.gridy = yOff;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 0;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 0, 10);
		gridbag.setConstraints(enableCheckBox, c);
		jPanel.add(enableCheckBox);
		yOff++;
		int xOff2 = 0;
		TextLabel textLabel = new TextLabel(strings[13]);
		c.anchor = 18;
		c.gridx = xOff2;
		c.gridy = yOff;
		c.gridwidth = 1;
		c.gridheight = 1;
		// Fill 3 is VERTICAL, so the label stretches to the height of its row.
		c.fill = 3;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 30, 10, 0);
		gridbag.setConstraints(textLabel, c);
		jPanel.add(textLabel);
		xOff2++;
		// The model allows whole numbers from 0 to 365; the starting 0 is replaced on the next
		// line by the stored setting.
		daysSpinner = new SpinnerField(new SpinnerNumberModel(0, 0, 365, 1));
		daysSpinner.setEditorColumns(ThemeMetrics.padding());
		daysSpinner.setValue(Settings.getInstance().getInt(strings[17]));
		c.anchor = 18;
		c.gridx = xOff2;
		c.gridy = yOff;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = 0;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 2, 10, 2);
		gridbag.setConstraints(daysSpinner, c);
		jPanel.add(daysSpinner);
		xOff2++;
		TextLabel textLabel2 = new TextLabel(strings[4]);
		c.anchor = 18;
		c.gridx = xOff2;
		c.gridy = yOff;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = 3;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 0, 10, 10);
		gridbag.setConstraints(textLabel2, c);
		jPanel.add(textLabel2);
		// This empty label has the only nonzero weightx in the row, so it takes the extra width
		// and keeps the spinner row packed to the left.
		TextLabel textLabel3 = new TextLabel();
		xOff2++;
		c.anchor = 18;
		c.gridx = xOff2;
		c.gridy = yOff;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(textLabel3, c);
		jPanel.add(textLabel3);
		// The status panel reuses the same layout and constraints object; this works because
		// GridBagLayout.setConstraints stores a copy, and each field of c is set again before
		// every call.
		TitledPanel statusPanel = new TitledPanel(gridbag, strings[18]);
		int yOff2 = 0;
		xOff = 0;
		TextLabel textLabel4 = new TextLabel(strings[3]);
		c.anchor = 18;
		c.gridx = xOff;
		c.gridy = yOff2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = 0;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 10, 10);
		gridbag.setConstraints(textLabel4, c);
		statusPanel.add(textLabel4);
		xOff++;
		// Shows the title string passed to the constructor.
		TextLabel messageLabel = new TextLabel(title);
		c.anchor = 18;
		c.gridx = xOff;
		c.gridy = yOff2;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 10, 10);
		gridbag.setConstraints(messageLabel, c);
		statusPanel.add(messageLabel);
		yOff2++;
		int xOff3 = 0;
		TextLabel statusFixedLabel = new TextLabel(strings[21]);
		c.anchor = 18;
		c.gridx = xOff3;
		c.gridy = yOff2;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = 0;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(statusFixedLabel, c);
		statusPanel.add(statusFixedLabel);
		xOff3++;
		statusLabel = new TextLabel(strings[19]);
		c.anchor = 18;
		c.gridx = xOff3;
		c.gridy = yOff2;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(0, 10, 10, 10);
		gridbag.setConstraints(statusLabel, c);
		statusPanel.add(statusLabel);
		yOff2++;
		int xOff4 = 0;
		progressLabel = new TextLabel();
		// Anchor 10 is CENTER, so progress text is centered across the full row.
		c.anchor = 10;
		c.gridx = xOff4;
		c.gridy = yOff2;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 10, 10);
		gridbag.setConstraints(progressLabel, c);
		statusPanel.add(progressLabel);
		JPanel buttons = new JPanel(new FlowLayout());
		runButton = new LocalizedButton(strings[11]);
		runButton.addActionListener(this);
		runButton.setDefaultCapable(true);
		buttons.add(runButton);
		openButton = new LocalizedButton(strings[15]);
		openButton.addActionListener(this);
		openButton.setDefaultCapable(true);
		// The open button starts disabled, and reset disables it again.
		openButton.setEnabled(false);
		buttons.add(openButton);
		yOff2++;
		int xOff5 = 0;
		c.anchor = 18;
		c.gridx = xOff5;
		c.gridy = yOff2;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 10, 10);
		gridbag.setConstraints(buttons, c);
		statusPanel.add(buttons);
		// Places the status panel in the outer panel's second row, below the checkbox and spinner
		// row.
		yOff++;
		int xOff6 = 0;
		c.anchor = 18;
		c.gridx = xOff6;
		c.gridy = yOff;
		c.gridwidth = 0;
		c.gridheight = 1;
		c.fill = 2;
		c.weightx = 0.1D;
		c.weighty = 0.0D;
		c.insets = new Insets(10, 10, 10, 10);
		gridbag.setConstraints(statusPanel, c);
		jPanel.add(statusPanel);
		TextLabel filler = new TextLabel();
		yOff++;
		int xOff7 = 0;
		c.anchor = 18;
		c.gridx = xOff7;
		c.gridy = yOff;
		c.gridwidth = 1;
		// Gridheight 0 (REMAINDER) with weighty 0.1 lets this filler take the leftover height,
		// which pushes the rows above to the top.
		c.gridheight = 0;
		c.fill = 3;
		c.weightx = 0.0D;
		c.weighty = 0.1D;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(filler, c);
		jPanel.add(filler);
		add(jPanel, strings[1]);
		// The item listener fires only on changes, so the spinner's first enabled state is set
		// here from the checkbox.
		if (!enableCheckBox.isSelected())
			daysSpinner.setEnabled(false);
	}

	public void startSync() {
		// The progress message is set before the URL is parsed, so it stays shown even if parsing
		// fails and no task starts.
		progressLabel.setMessage(strings[0]);
		try {
			serverUrl = new URL(Settings.getInstance().getString(strings[20]));
		} catch (MalformedURLException e) {
			LogConfig.debugLogger.debug(e, e);
			return;
		}
		// The nearest ancestor window must be an Environment, or this cast throws
		// ClassCastException.
		parentDialog = (Environment) MainFrame.findAncestorWindow(this);
		LogConfig.debugLogger.debug(strings[14] + serverUrl);
		// The task gets this panel; the static accessors at the end of the class expose its open
		// button and settings to code in the same package.
		syncTask = new PriceFetchTask(this);
		syncTask.start();
	}

	@Override
	public String getTitle() {
		return strings[5];
	}

	@Override
	public boolean save() {
		// When validation fails, nothing is written and false is returned.
		if (!validateInput())
			return false;
		settings.setBoolean(strings[2], enableCheckBox.isSelected());
		// The spinner uses a SpinnerNumberModel built from int values, so its value is an Integer
		// and the cast succeeds.
		settings.setInt(strings[7], (Integer) daysSpinner.getValue());
		return true;
	}

	@Override
	public void reset() {
		statusLabel.setMessage(strings[8]);
		// Setting the text to null clears the progress line left by startSync.
		progressLabel.setText(null);
		openButton.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component source = (Component) e.getSource();
		if (source == runButton)
			startSync();
		else if (source == openButton)
			try {
				// Any failure to open the browser is logged and ignored, so the panel stays
				// usable.
				BrowserLauncher.open(Settings.getInstance().getString(strings[16]));
			} catch (Exception ex) {
				LogConfig.debugLogger.debug(ex, ex);
			}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Component source = (Component) e.getSource();
		// The spinner's enabled state follows the checkbox selection.
		if (source == enableCheckBox)
			if (enableCheckBox.isSelected())
				daysSpinner.setEnabled(true);
			else
				daysSpinner.setEnabled(false);
	}

	/**
	 * A static accessor that returns the open button of the given instance.
	 */
	static LocalizedButton getOpenButton(SyncPanel _sync) {
		return _sync.openButton;
	}

	/**
	 * A static accessor that returns the settings object inherited by the given instance.
	 */
	static Settings getSettings(SyncPanel _sync) {
		return _sync.settings;
	}
}
