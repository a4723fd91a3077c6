/*
 * Runs a modal-style dialog where the user picks one of six modes and, for the serial modes, an
 * RXTX serial port. The dialog then exchanges fixed command sequences with a device over that
 * port. layoutUi builds two alternative panels and shows one of them: bottomPanel, a message label
 * over a text area, for modes 0–3, and portPanel, with the port list, save checkbox, progress bar
 * and buttons, for modes 4–5. actionPerformed swaps the panels when the mode changes. download
 * fills the shared buffer, which countRecords and writeTempFile then parse as newline-terminated
 * records, and in mode 0 the dialog can register itself as the database listener so that onEvent
 * fills the text area.
 */
package com.cynedor.util;

import com.cynedor.help.Help;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui.Dialogs;
import com.cynedor.event.DataEvent;
import com.cynedor.event.StateListener;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.Environment;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Serial state (serialPort, input, output) and the dump buffer live in fields, so download and
 * downloadText must not run at the same time on one instance. buffer is the only result that
 * countRecords and writeTempFile can see.
 */
public class MainWindow extends BaseDialog implements ActionListener, StateListener {

	/**
	 * Lookup table of 101 strings, built once when the class loads and then only read by index.
	 * Every slot the decoder does not fill is set to "" so that no lookup yields null.
	 */
	private static final String[] STRINGS;

	static {
		String[] table = new String[101];
		// The second call continues at the slot count returned by the first, so the two encoded
		// runs fill one contiguous range of the table.
		int count = decodeStrings(table, 0, "", '\r', 57);
		decodeStrings(table, count, "", '\b', 34);
		STRINGS = table;
	}

	// Each encoded chunk is followed by the length of the next one; the first length is passed in.
	private static int decodeStrings(String[] table, int count, String encoded, char firstLength, int seed) {
		// pos starts at -1 because each pass first steps over the length character that follows
		// the previous chunk; on the first pass that step lands on index 0.
		int length = encoded.length();
		char chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			// If no chunk can start, the rest of the table is filled with "" and the current count
			// is returned unchanged.
			if (pos >= encoded.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
			// Example with firstLength 3: the first chunk is chars 0–2, pos becomes 3, charAt(3)
			// gives the next length, and the next chunk starts at 4.
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The key for each character is seed XOR one of seven masks, chosen by the
				// character's position within its chunk modulo 7. Because XOR is its own inverse,
				// the same routine turns plain text into encoded text and back.
				switch (i % 7) {
					case 0:
						mask = 61;
						break;
					case 1:
						mask = 16;
						break;
					case 2:
						mask = 123;
						break;
					case 3:
						mask = 41;
						break;
					case 4:
						mask = 55;
						break;
					case 5:
						mask = 17;
						break;
					default:
						mask = 76;
						break;
				}
				chars[i] = (char) (chars[i] ^ (seed ^ mask));
				i++;
			} while (i < chars.length);
			// Interning makes equal decoded strings share one instance, so action commands
			// compared by identity elsewhere would still match.
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			// This path returns without padding the table; only the early exit at the top of the
			// loop fills the trailing slots.
			if (pos >= length)
				return count;
			// A length is read as a char, so a single chunk can be up to 65535 characters long.
			chunkLength = encoded.charAt(pos);
		}
	}

	/**
	 * Both constructors delegate all component building to layoutUi, so every field it sets is
	 * ready once construction finishes.
	 */
	public MainWindow() {
		super((MainFrame) null, true);
		layoutUi();
	}

	public MainWindow(Environment context) {
		super(context, true);
		layoutUi();
	}

	/**
	 * Builds modePanel, portPanel and bottomPanel, then adds only the panel that matches the
	 * selected mode. It finishes by routing every button, including the inherited ones, to
	 * actionPerformed.
	 */
	private void layoutUi() {

		setTitle(settings.getString(STRINGS[18]));
		setCenteredSize(450, 500);

		JPanel modePanel;
		TextLabel modeHeader = null;
		TextLabel modeSelectLabel = null;
		// The six entries are addressed by index throughout the class: 0–3 use the text area, 4
		// uses the 9600-baud command set, and 5 uses the port panel with the 2400-baud set.
		int numModes = 6;
		String[] modeList = new String[numModes];
		GridBagLayout modeLayout = new GridBagLayout();
		// One constraints object is reused for every component, so each block resets every field
		// it relies on. GridBagLayout.setConstraints stores a clone, so later changes do not
		// affect components already placed.
		GridBagConstraints constraints = new GridBagConstraints();
		int y = 0;
		modePanel = new JPanel(modeLayout);
		modeHeader = new TextLabel(STRINGS[37]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(10, 30, 5, 30);
			modeLayout.setConstraints(modeHeader, constraints);
			modePanel.add(modeHeader, constraints);
		}
		y++;

		modeSelectLabel = new TextLabel(STRINGS[84]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.0f;
			constraints.insets = new Insets(10, 10, 5, 10);
			modeLayout.setConstraints(modeSelectLabel, constraints);
			modePanel.add(modeSelectLabel, constraints);
		}

		modeList[0] = settings.getString(STRINGS[75]);
		modeList[1] = settings.getString(STRINGS[0]);
		modeList[2] = settings.getString(STRINGS[47]);
		modeList[3] = settings.getString(STRINGS[54]);
		modeList[4] = settings.getString(STRINGS[97]);
		modeList[5] = settings.getString(STRINGS[3]);
		modeBox = new ComboBoxField(modeList);
		modeBox.setActionCommand(STRINGS[72]);
		// The listener is attached before the initial selection is made. If selecting fires an
		// action, actionPerformed runs before the panels exist, which is why its branches test
		// bottomPanel and portPanel for null.
		modeBox.addActionListener(this);
		// The saved mode is stored as display text, so it is restored with setSelectedItem rather
		// than by index.
		String selectedMode = settings.getString(STRINGS[76], null);
		if (selectedMode != null) {
			modeBox.setSelectedItem(selectedMode);
		} else {
			modeBox.setSelectedIndex(0);
		}

		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(10, 10, 5, 10);
			modeLayout.setConstraints(modeBox, constraints);
			modePanel.add(modeBox);
		}
		Container contentPane = getContentPane();
		contentPane.add(modePanel);

		TextLabel portHeader = null;
		TextLabel portLabel = null;
		GridBagLayout portLayout = new GridBagLayout();
		y = 0;
		portPanel = new JPanel(portLayout);

		portHeader = new TextLabel(STRINGS[23]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(10, 30, 5, 30);
			portLayout.setConstraints(portHeader, constraints);
			portPanel.add(portHeader, constraints);
		}
		y++;

		portLabel = new TextLabel(STRINGS[83]);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.0f;
			constraints.insets = new Insets(0, 10, 5, 10);
			portLayout.setConstraints(portLabel, constraints);
			portPanel.add(portLabel, constraints);
		}

		Enumeration portsEnum = null;

		ports = new Vector();
		int selectedIndex = 0;
		// selectedIndex stays 0 unless a serial port's name equals the saved one.
		String selPortName = settings.getString(STRINGS[57], "");
		try {
			portsEnum = CommPortIdentifier.getPortIdentifiers();
		} catch (Error e) {
			// Catching Error rather than Exception lets the dialog still open, with an empty port
			// list, when the serial library cannot initialise.
			LogConfig.debugLogger.debug(STRINGS[22]);
		}
		
		if (portsEnum != null) {
			try {
				while (portsEnum.hasMoreElements()) {
					CommPortIdentifier portid = (CommPortIdentifier) portsEnum.nextElement();
					// Only serial ports are kept. ports and portNames share indices, so download
					// can map portBox's selected index straight back to a CommPortIdentifier.
					if (portid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
						ports.addElement(portid);
						if (selPortName.equals(portid.getName()))
							selectedIndex = ports.size() - 1;
					}
				}
			} catch (Error e) {
				ErrorDialog.showErrorDialog(settings.getString(STRINGS[52]), e);
			}
		}
		
		String[] portNames = new String[ports.size()];
		for (int i = 0; i < portNames.length; i++)
			portNames[i] = ((CommPortIdentifier) ports.elementAt(i)).getName();

		portBox = new ComboBoxField(portNames);
		// Selecting an index in an empty list is skipped; download checks getItemCount before it
		// uses the selection.
		if (portBox.getItemCount() > 0)
			portBox.setSelectedIndex(selectedIndex);

		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(0, 10, 1, 10);
			portLayout.setConstraints(portBox, constraints);
			portPanel.add(portBox);
		}
		y++;
		saveCheck = new ResettableCheckBox(STRINGS[63], settings.getBoolean(STRINGS[42]));
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(0, 10, 5, 10);
			portLayout.setConstraints(saveCheck, constraints);
			portPanel.add(saveCheck);
		}
		y++;

		TextLabel label;
		label = new TextLabel(STRINGS[65]);
		{
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(0, 10, 5, 10);
			portLayout.setConstraints(label, constraints);
			portPanel.add(label);
		}
		y++;
		{
			// The range is 0–100. download and downloadText advance through progressValue 10, 30,
			// 40, 70, 80 and 90.
			progress = new ProgressPanel(0, 100);
			progress.setMessage(STRINGS[15]);
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(0, 0, 5, 0);
			portLayout.setConstraints(progress, constraints);
			portPanel.add(progress);
		}
		y++;

		// These buttons shadow BaseDialog's okButton and cancelButton. actionPerformed tells them
		// apart by comparing the event source with this.okButton and super.okButton.
		okButton = new LocalizedButton(settings.getString(STRINGS[48]));
		okButton.setActionCommand(STRINGS[86]);
		okButton.addActionListener(this);
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.0f;
			constraints.insets = new Insets(0, 10, 5, 10);
			portLayout.setConstraints(okButton, constraints);
			portPanel.add(okButton);
		}

		cancelButton = new LocalizedButton(settings.getString(STRINGS[95]));
		cancelButton.setActionCommand(STRINGS[90]);
		cancelButton.addActionListener(this);
		{
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.gridy = y;
			constraints.gridx = 1;
			constraints.fill = GridBagConstraints.NONE;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.0f;
			constraints.insets = new Insets(0, 10, 5, 10);
			portLayout.setConstraints(cancelButton, constraints);
			portPanel.add(cancelButton);
		}
		y++;
		TextLabel spacerLabel = new TextLabel();
		{
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			// gridheight 0 is GridBagConstraints.REMAINDER. With weights of 1.0 this spacer takes
			// all spare space and keeps the rows above it pinned to the top.
			constraints.gridheight = 0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.weighty = 1.0f;
			constraints.weightx = 1.0f;
			constraints.insets = new Insets(0, 0, 0, 0);
			portLayout.setConstraints(spacerLabel, constraints);
			portPanel.add(spacerLabel, constraints);
		}

		GridBagLayout bottomLayout = new GridBagLayout();
		y = 0;
		bottomPanel = new JPanel(bottomLayout);
		{
			messageLabel = new TextLabel();
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 1;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weighty = 0.0f;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(10, 30, 5, 30);
			bottomLayout.setConstraints(messageLabel, constraints);
			bottomPanel.add(messageLabel, constraints);
		}
		y++;

		textArea = new EditTextArea();
		{
			// The vertical scrollbar is always shown and horizontal scrolling is off, so long
			// lines must wrap or be clipped by the text area.
			JScrollPane taScroll = new JScrollPane(textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.gridy = y;
			constraints.gridx = 0;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.gridheight = 0;
			constraints.weighty = 0.1;
			constraints.weightx = 0.1;
			constraints.insets = new Insets(0, 10, 1, 10);
			bottomLayout.setConstraints(taScroll, constraints);
			bottomPanel.add(taScroll);
		}

		// Listening is cleared first, so the only way this dialog ends up registered is the mode-0
		// branch below with registration and the setting both true.
		setListening(false);
		
		// This matches the panel choice in actionPerformed: indexes 0–3 show bottomPanel with a
		// mode message, and any other index shows portPanel.
		if (modeBox.getSelectedIndex() == 0) {
			if (settings.isRegistered() && settings.getBoolean(STRINGS[1], false)) {
				Object fmtStrings[] = new Object[2];
				fmtStrings[0] = BackgroundStrings.getStrings()[0];
				fmtStrings[1] = settings.getString(STRINGS[56], "");
				messageLabel.setText(settings.format(STRINGS[45], fmtStrings));
				setListening(true);
			} else
				messageLabel.setMessage(STRINGS[40]);
			getContentPane().add(bottomPanel);
		} else if (modeBox.getSelectedIndex() == 1) {
			messageLabel.setMessage(STRINGS[91]);
			getContentPane().add(bottomPanel);
		} else if (modeBox.getSelectedIndex() == 2) {
			messageLabel.setMessage(STRINGS[78]);
			getContentPane().add(bottomPanel);
		} else if (modeBox.getSelectedIndex() == 3) {
			messageLabel.setMessage(STRINGS[62]);
			getContentPane().add(bottomPanel);
		} else
			getContentPane().add(portPanel);
		
		// Only mode 2 lets the user edit the text area; actionPerformed applies the same rule when
		// the mode changes.
		if (modeBox.getSelectedIndex() == 2)
			textArea.setEditable(true);

		// The inherited OK, Cancel and Help buttons go through the same actionPerformed as the
		// panel buttons.
		super.okButton.setActionCommand(STRINGS[4]);
		super.okButton.addActionListener(this);
		super.cancelButton.setActionCommand(STRINGS[51]);
		super.cancelButton.addActionListener(this);
		helpButton.setActionCommand(STRINGS[25]);
		helpButton.addActionListener(this);

	}

	@Override
	public void setVisible(boolean visible) {
		// The focus task is started before super.setVisible, which for a modal dialog does not
		// return until the dialog closes.
		if (visible) {
			FocusDelayTask focus = new FocusDelayTask(this);
			focus.start();
		}
		super.setVisible(visible);
	}

	protected JPanel portPanel;
	protected ComboBoxField modeBox;
	protected ComboBoxField portBox;
	protected ResettableCheckBox saveCheck;
	protected ProgressPanel progress;
	private String actionCommand;
	/**
	 * statusText and progressValue are set just before each invokeAndWait(update) call, which is
	 * how the worker thread hands progress to the event thread.
	 */
	protected String statusText;
	protected int progressValue;
	protected LocalizedButton okButton;
	protected LocalizedButton cancelButton;
	protected JPanel bottomPanel;
	protected TextLabel messageLabel;
	protected EditTextArea textArea;
	protected Vector ports;
	protected SerialPort serialPort;
	protected OutputStream output;
	protected InputStream input;
	/**
	 * download sets this to null on entry and fills it only after a successful probe, so a failed
	 * run leaves countRecords returning 0 and writeTempFile returning false.
	 */
	protected byte buffer[];
	/**
	 * Holds the path from whichever of writeTempFile or saveEditorText ran last.
	 */
	protected String tempPath;
	/**
	 * Mode 4 uses resetCmd, startCmd, startAltCmd, ackCmd and endCmd. The other modes use
	 * probeAltCmd, dumpCmd, dumpAltCmd and finishCmd. downloadText also sends probeCmd or
	 * finishAltCmd.
	 */
	protected static byte[] resetCmd = {};
	protected static byte[] startCmd = {};
	protected static byte[] startAltCmd = {};
	protected static byte[] ackCmd = {};
	protected static byte[] endCmd = {};
	protected static byte[] probeCmd = {};
	protected static byte[] probeAltCmd = {};
	protected static byte[] dumpCmd = {};
	protected static byte[] dumpAltCmd = {};
	protected static byte[] finishCmd = {};
	protected static byte[] finishAltCmd = {};

	public boolean download() {

		// This must be called off the event dispatch thread. invokeAndWait throws an Error on that
		// thread, which the catch (Exception) blocks below do not catch.
		UpdateRunnable update = new UpdateRunnable(this);
		statusText = STRINGS[79];
		progressValue = 10;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		buffer = null;
		
		// With no ports found, the method returns false before anything is opened.
		if (portBox.getItemCount() == 0) {
			LogConfig.debugLogger.debug(STRINGS[93]);
			Dialogs.showError(this, null, settings.getString(STRINGS[31]), settings.getString(STRINGS[30]));
			return false;
		}
		
		CommPortIdentifier portid = (CommPortIdentifier) ports.elementAt(portBox.getSelectedIndex());
		LogConfig.debugLogger.debug(STRINGS[26] + portid.getName());
		
		try {
			// The port is opened with a 2000 ms wait for ownership. If another owner keeps it,
			// that owner is logged and the method returns false.
			serialPort = (SerialPort) portid.open(STRINGS[81], 2000/* timeout */);
		} catch (PortInUseException e) {
			LogConfig.debugLogger.debug(STRINGS[20] + portid.getCurrentOwner());
			Dialogs.showError(this, null, settings.getString(STRINGS[94]), settings.getString(STRINGS[49]));
			return false;
		}
		
		try {
			output = serialPort.getOutputStream();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		try {
			input = serialPort.getInputStream();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		// Mode 4 talks at 9600 baud and every other mode at 2400 baud, both with 8 data bits, 1
		// stop bit and odd parity.
		try {
			if (modeBox.getSelectedIndex() == 4)
				serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_ODD);
			else
				serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_ODD);
		} catch (UnsupportedCommOperationException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		statusText = STRINGS[21];
		progressValue = 30;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		
		// The first probe and the drain that follows throw away any reply or line noise, so the
		// loop below only sees bytes that arrive after a fresh probe.
		if (modeBox.getSelectedIndex() == 4)
			sendBytes(resetCmd);
		else
			sendBytes(probeAltCmd);
		
		drainInput();

		boolean found = false;
		// There are up to five probes. Each sendBytes sleeps 2 s, so an unresponsive device is
		// given about 10 s. Setting i to 4 makes ++i end the loop, which acts as a break once
		// bytes are waiting.
		for (int i = 0; i < 5; ++i) {
			try {
				LogConfig.debugLogger.debug(STRINGS[19]);
				if (modeBox.getSelectedIndex() == 4)
					sendBytes(resetCmd);
				else
					sendBytes(probeAltCmd);
				
				if (input.available() > 0) {
					found = true;
					drainInput();
					i = 4;
				}
			} catch (IOException e) {
				ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
			}
		}

		if (!found) {
			Dialogs.showError(this, null, settings.getString(STRINGS[67]), settings.getString(STRINGS[49]));
			serialPort.close();
			return false;
		}

		statusText = STRINGS[8];
		progressValue = 40;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}

		try {
			LogConfig.debugLogger.debug(STRINGS[11]);
			if (modeBox.getSelectedIndex() == 4) {
				sendBytes(startCmd);
				drainInput();
				sendBytes(startAltCmd);
			} else
				sendBytes(dumpCmd);
			int bytesRead = 0, bufLen = 8192;
			buffer = new byte[bufLen];
			// At most 8191 bytes are read, one at a time. A zero byte ends the read only when two
			// or fewer further bytes are already waiting; for example, a zero at 500 with 1 byte
			// pending gives bytesRead 500, while a zero with 10 pending is kept as data.
			while (bytesRead < bufLen - 1) {
				buffer[bytesRead] = (byte) input.read();
				if (buffer[bytesRead] == 0 && input.available() <= 2)
					break;
				++bytesRead;
			}
			// bytesRead leaves out the terminating zero, but that zero stays in buffer, and the
			// record parsers stop on it.
			dumpBuffer(buffer, bytesRead);
			drainInput();
			
			// The extra acknowledge step runs only when the save checkbox is ticked.
			if (saveCheck.isSelected()) {
				LogConfig.debugLogger.debug(STRINGS[44]);
				statusText = STRINGS[9];
				progressValue = 70;
				try {
					SwingUtilities.invokeAndWait(update);
				} catch (Exception e) {
				}
				if (modeBox.getSelectedIndex() == 4)
					sendBytes(ackCmd);
				else
					sendBytes(dumpAltCmd);
				
				drainInput();
			}
			LogConfig.debugLogger.debug(STRINGS[29]);
			
			statusText = STRINGS[89];
			progressValue = 80;
			
			try {
				SwingUtilities.invokeAndWait(update);
			} catch (Exception e) {
			}
			
			if (modeBox.getSelectedIndex() == 4)
				sendBytes(endCmd);
			else
				sendBytes(finishCmd);
			drainInput();
			
			statusText = STRINGS[73];
			progressValue = 90;
			try {
				SwingUtilities.invokeAndWait(update);
			} catch (Exception e) {
			}
			
			try {
				output.close();
				input.close();
			} catch (IOException e) {
				ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
			}
			serialPort.close();
			
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
			serialPort.close();
		}

		return true;

	}

	/**
	 * Walks buffer the same way writeTempFile does but only counts records. Records start after a
	 * 10-byte header in mode 4 and a 14-byte header otherwise. The walk stops at a zero byte,
	 * which includes the array's zero fill past the data read.
	 */
	public int countRecords() { 
		LogConfig.debugLogger.debug(STRINGS[98]);
		if (buffer == null)
			return 0;
		int count = 0, len = 0;
		byte[] rec = null;
		if (modeBox.getSelectedIndex() == 4) {
			for (int bytesRead = 10; bytesRead < buffer.length && buffer[bytesRead] != 0; ) {
				// The length is a signed byte, so values of 128 and above read as negative and end
				// the walk, as does a record that would run past the buffer.
				len = buffer[bytesRead];
				if (len < 0 || bytesRead + 2 + len > buffer.length)
					break;
				rec = new byte[len + 2];
				// Each record is a length byte and one more byte, then data. In mode 4, len−5 data
				// bytes are followed by 4 skipped bytes; for example, len 20 at offset 10 copies
				// offsets 12–26 and moves to 31.
				bytesRead += 2;
				int i = 0;
				while (i < len - 5)
					rec[i++] = buffer[bytesRead++];
				bytesRead += 4;
				rec[i++] = '\n';
				if (rec != null) {
					++count;
				}
			}
		}
		else {
			// Outside mode 4, a record holds len−1 data bytes after its two-byte prefix. For
			// example, len 8 at offset 14 copies 16–22 and the next record starts at 23, that is,
			// offset plus len plus 1.
			for (int bytesRead = 14; bytesRead < buffer.length && buffer[bytesRead] != 0; ) {
				len = buffer[bytesRead];
				if (len < 1 || bytesRead + 2 + len > buffer.length)
					break;
				rec = new byte[len];
				bytesRead += 2;
				int i = 0;
				while (i < len - 1)
					rec[i++] = buffer[bytesRead++];
				rec[i++] = '\n';
				if (rec != null) {
					++count;
				}
			}
		}
		return count;
	}

	public String getTempPath() { 
		return tempPath; 
	}
	
	/**
	 * Writes every record from buffer as its data bytes plus '\n' to a new temp file that is
	 * deleted when the JVM exits. tempPath is set before the null check, so it can point to an
	 * empty file when false is returned. I/O failures are only logged at debug level and true is
	 * still returned.
	 */
	public boolean writeTempFile() {
		LogConfig.debugLogger.debug(STRINGS[85]);
		try {
			File file = java.nio.file.Files.createTempFile(STRINGS[53], STRINGS[68]).toFile();
			file.deleteOnExit();
			tempPath = file.getCanonicalPath();
			if (buffer == null)
				return false;
			FileOutputStream os = new FileOutputStream(file);
			byte[] buf = null;
			int bytesRead, len = 0;
			if (modeBox.getSelectedIndex() == 4) {
				bytesRead = 10;
				while (bytesRead < buffer.length && buffer[bytesRead] != 0) {
					len = buffer[bytesRead];
					if (len < 0 || bytesRead + 2 + len > buffer.length)
						break;
					buf = new byte[len + 2];
					bytesRead += 2;
					int i = 0;
					while (i < len - 5)
						buf[i++] = buffer[bytesRead++];
					bytesRead += 4;
					// Only the first i bytes are written, meaning the data plus the newline. For
					// example, mode 4 with len 20 writes 15 data bytes and '\n'.
					buf[i++] = '\n';
					if (buf != null)
						os.write(buf, 0, i);
				}
			}
			else {
				bytesRead = 14;
				while (bytesRead < buffer.length && buffer[bytesRead] != 0) {
					len = buffer[bytesRead];
					if (len < 1 || bytesRead + 2 + len > buffer.length)
						break;
					buf = new byte[len];
					bytesRead += 2;
					int i = 0;
					while (i < len - 1)
						buf[i++] = buffer[bytesRead++];
					buf[i++] = '\n';
					if (buf != null)
						os.write(buf, 0, i);
				}
			}
			os.close();
		} catch (FileNotFoundException e) {
			LogConfig.debugLogger.debug(e, e);
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return true;
	}

	/**
	 * Writes the trimmed text area contents to a new temp file using the platform default charset
	 * and records the path in tempPath. false is returned only when getText gives null; exceptions
	 * are logged and true is returned.
	 */
	public boolean saveEditorText() {
		LogConfig.debugLogger.debug(STRINGS[27]);
		try {
			File file = java.nio.file.Files.createTempFile(STRINGS[10], STRINGS[92]).toFile();
			file.deleteOnExit();
			tempPath = file.getCanonicalPath();
			FileOutputStream os = new FileOutputStream(file);
			String text = textArea.getText();
			if (text == null)
				return false;
			byte buf[] = text.trim().getBytes();
			os.write(buf);
			os.close();
		} catch (FileNotFoundException e) {
			LogConfig.debugLogger.debug(e, e);
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
		}
		return true;
	}

	/**
	 * Uses the same port opening, baud choice and probe handshake as download, but reads no dump:
	 * it sends one command, throws away the reply, sends the end command and closes. buffer is set
	 * to null, so a later countRecords returns 0.
	 */
	public boolean downloadText() {

		UpdateRunnable update = new UpdateRunnable(this);
		statusText = STRINGS[59];
		progressValue = 10;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		buffer = null;
		
		if (portBox.getItemCount() == 0) {
			LogConfig.debugLogger.debug(STRINGS[93]);
			Dialogs.showError(this, null, settings.getString(STRINGS[17]), settings.getString(STRINGS[49]));
			return false;
		}
		
		CommPortIdentifier portid = (CommPortIdentifier) ports.elementAt(portBox.getSelectedIndex());
		LogConfig.debugLogger.debug(STRINGS[55] + portid.getName());
		
		try {
			serialPort = (SerialPort) portid.open(STRINGS[35], 2000/* timeout */);
		} catch (PortInUseException e) {
			LogConfig.debugLogger.debug(STRINGS[41] + portid.getCurrentOwner());
			Dialogs.showError(this, null, settings.getString(STRINGS[77]), settings.getString(STRINGS[49]));
			return false;
		}
		
		try {
			output = serialPort.getOutputStream();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		try {
			input = serialPort.getInputStream();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		try {
			if (modeBox.getSelectedIndex() == 4)
				serialPort.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_ODD);
			else
				serialPort.setSerialPortParams(2400, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_ODD);
		} catch (UnsupportedCommOperationException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		
		statusText = STRINGS[74];
		progressValue = 30;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		
		if (modeBox.getSelectedIndex() == 4)
			sendBytes(resetCmd);
		else
			sendBytes(probeAltCmd);
		
		drainInput();
		
		boolean found = false;
		
		for (int i = 0; i < 5; ++i) {
			try {
				LogConfig.debugLogger.debug(STRINGS[43]);
				if (modeBox.getSelectedIndex() == 4)
					sendBytes(resetCmd);
				else
					sendBytes(probeAltCmd);
				
				if (input.available() > 0) {
					found = true;
					drainInput();
					i = 4;
				}
			} catch (IOException e) {
				ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
			}
		}

		if (!found) {
			Dialogs.showError(this, null, settings.getString(STRINGS[64]), settings.getString(STRINGS[49]));
			serialPort.close();
			return false;
		}

		statusText = STRINGS[5];
		progressValue = 40;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}

		LogConfig.debugLogger.debug(STRINGS[32]);
		// Mode 4 sends probeCmd and the other modes send finishAltCmd. In each case the reply is
		// drained rather than stored.
		if (modeBox.getSelectedIndex() == 4) {
			sendBytes(probeCmd);
			drainInput();
		}
		else {
			sendBytes(finishAltCmd);
			drainInput();
		}
		
		LogConfig.debugLogger.debug(STRINGS[38]);
		
		statusText = STRINGS[33];
		progressValue = 80;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		
		if (modeBox.getSelectedIndex() == 4)
			sendBytes(endCmd);
		else
			sendBytes(finishCmd);
		
		drainInput(); 
		
		statusText = STRINGS[6];
		progressValue = 90;
		try {
			SwingUtilities.invokeAndWait(update);
		} catch (Exception e) {
		}
		
		try {
			output.close();
			input.close();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}
		serialPort.close();

		return true;
	}

	/**
	 * The mode is saved as display text, matching how layoutUi restores it with setSelectedItem.
	 * Null selections are skipped, so an empty port list leaves any stored port name as it was.
	 */
	public void saveSettings() {
		if (modeBox.getSelectedItem() != null)
			settings.setString(STRINGS[16], (String) modeBox.getSelectedItem());
		if (portBox.getSelectedItem() != null)
			settings.setString(STRINGS[96], (String) portBox.getSelectedItem());
		settings.setBoolean(STRINGS[88], saveCheck.isSelected());
	}

	/**
	 * Invoked when an action occurs.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// Dispatches on the event source, not the command string. Mode changes swap panels, the
		// two panel buttons start background tasks, and the inherited buttons close the dialog or
		// show help.
		actionCommand = actionEvent.getActionCommand();
		Container contentPane = null;
		if (actionEvent.getSource() == modeBox) {
			contentPane = getContentPane();
			// Listening is turned off on every mode change, so only the mode-0 branch, under its
			// conditions, turns it back on.
			setListening(false);
			if (modeBox.getSelectedIndex() == 0) {
				if (bottomPanel != null) {
					// validate and repaint are needed because a component was added to an already
					// visible container. Without them the swapped panel would not be laid out or
					// drawn.
					if (!contentPane.isAncestorOf(bottomPanel)) {
						contentPane.remove(portPanel);
						contentPane.add(bottomPanel);
						contentPane.validate();
						contentPane.repaint(0, 0, contentPane.getSize().width, contentPane.getSize().height); 
					}
					if (settings.isRegistered()
						&& settings.getBoolean(STRINGS[58], false)) {
						Object fmtStrings[] = new Object[2];
						fmtStrings[0] = BackgroundStrings.getStrings()[0];
						fmtStrings[1] = settings.getString(STRINGS[2], "");
						messageLabel.setText(settings.format(STRINGS[50], fmtStrings));
						textArea.requestFocus();
						textArea.setEditable(false);
						setListening(true);
					} else
						messageLabel.setMessage(STRINGS[14]);
				}
			}
			
			else if (modeBox.getSelectedIndex() == 1) {
				if (bottomPanel != null) {
					if (!contentPane.isAncestorOf(bottomPanel)) {
						contentPane.remove(portPanel);
						contentPane.add(bottomPanel);
						contentPane.validate();
						contentPane.repaint(0, 0, contentPane.getSize().width, contentPane.getSize().height); 
					}
					messageLabel.setMessage(STRINGS[80]);
					textArea.requestFocus();
					textArea.setEditable(false);
				}
			}
			
			else if (modeBox.getSelectedIndex() == 2) {
				if (bottomPanel != null) {
					if (!contentPane.isAncestorOf(bottomPanel)) {
						contentPane.remove(portPanel);
						contentPane.add(bottomPanel);
						contentPane.validate();
						contentPane.repaint(0, 0, contentPane.getSize().width, contentPane.getSize().height); 
					}
					messageLabel.setMessage(STRINGS[87]);
					textArea.requestFocus();
					textArea.setEditable(true);
				}
			}
			
			else if (modeBox.getSelectedIndex() == 3) {
				if (bottomPanel != null) {
					if (!contentPane.isAncestorOf(bottomPanel)) {
						contentPane.remove(portPanel);
						contentPane.add(bottomPanel);
						contentPane.validate();
						contentPane.repaint(0, 0, contentPane.getSize().width, contentPane.getSize().height); 
					}
					messageLabel.setMessage(STRINGS[39]);
					textArea.requestFocus();
					textArea.setEditable(false);
				}
			}
			
			else if (portPanel != null) {
				if (!contentPane.isAncestorOf(portPanel)) {
					contentPane.remove(bottomPanel);
					contentPane.add(portPanel);
					contentPane.validate();
					contentPane.repaint(0, 0, contentPane.getSize().width, contentPane.getSize().height); 
				}
				portBox.requestFocus();
			}
		}
		else if (actionEvent.getSource() == okButton) {
			// These handlers only set the wait cursor and start the task objects, so the event
			// thread is not held during serial I/O.
			setWaitCursor(true);
			CommitTask commit = new CommitTask(this);
			commit.start();
		}
		else if (actionEvent.getSource() == cancelButton) {
			setWaitCursor(true);
			RefreshTask refresh = new RefreshTask(this);
			refresh.start();
		}
		else if (actionEvent.getSource() == super.okButton) {
			// Modes 0–3 write the text area to a temp file before closing. confirmed is set so the
			// caller can tell OK from Cancel after dispose.
			if (modeBox.getSelectedIndex() <= 3)
				saveEditorText();
			setListening(false);
			saveSettings();
			confirmed = true;
			dispose();
		}
		else if (actionEvent.getSource() == super.cancelButton) {
			setListening(false);
			dispose();
		}
		else if (actionEvent.getSource() == helpButton) {
			Help.showHelp(this, STRINGS[99]);
		}
	}

	/**
	 * Registers this dialog, or null, as the listener on AppContext.getDatabase(). Both close
	 * paths in actionPerformed call setListening(false) before dispose().
	 */
	public void setListening(boolean listen) {
		if (listen) {
			LogConfig.debugLogger.debug(STRINGS[46]);
			AppContext.getDatabase().setListener(this);
		} else {
			LogConfig.debugLogger.debug(STRINGS[71]);
			AppContext.getDatabase().setListener(null);
		}
	}

	@Override
	public void onEvent(DataEvent data) {
		// Events with a negative index, or with blank string data, leave the text area unchanged.
		if (data.getIndex() >= 0) {
			String str = (String) data.getData();
			if (!DateUtil.isBlank(str)) {
				str = str.replaceAll("", "\n");
				textArea.setText(str);
			}
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
	}

	/**
	 * After every write, including a failed one, the thread sleeps 2 s to give the device time to
	 * answer before the caller checks available(). Interruption is ignored, so each call costs
	 * about 2 s.
	 */
	private void sendBytes(byte[] bytes) {
		try {
			output.write(bytes);
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[82]), e);
		}
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Discards only bytes already buffered; it does not wait for more. A reply that arrives after
	 * this returns is left for the next read.
	 */
	private void drainInput() {
		try {
			while (input.available() > 0)
				input.read();
		} catch (IOException e) {
			ErrorDialog.showErrorDialog(settings.getString(STRINGS[28]), e);
		}

	}
	
	public void dumpBuffer(byte[] buffer, int len) { 
        // When verbose logging is off, nothing is logged and no file is touched.
        if (!LogConfig.isVerbose())
            return; 
        LogConfig.debugLogger.debug(STRINGS[13] + len + STRINGS[70]); 
		try {
			File file = new File(STRINGS[61]);
			// Each call truncates and overwrites the same file named by STRINGS[61], so only the
			// most recent dump is kept.
			FileOutputStream os = new FileOutputStream(file);
			if (buffer != null)
				os.write(buffer, 0, len); 
			os.close();
		} catch (FileNotFoundException e) {
			LogConfig.debugLogger.debug(e, e);
		} catch (IOException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	/**
	 * Because this is a static method, the settings field it returns, which the instance methods
	 * also use, must be static.
	 */
	static Settings getSettings() {
		return settings;
	}

}
