/*
 * Runs a modal import dialog that builds a timestamped log file path, shows it, and reports a
 * background worker's progress and errors. The constructor derives a per-database settings key,
 * appends the new log path to the list stored under it, and lays out a title, a status label and a
 * progress panel. Showing the dialog starts a delayed refresh task, and startWorker launches a
 * FileCleanupTask that gets this dialog as its data. The worker reports back through the
 * PopupListener callbacks. The static accessors at the end give other classes in the package
 * access to private fields and the shared settings.
 */
package com.cynedor.ui2;

import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.ShadowBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ImportDialog extends BaseDialog implements ActionListener, PopupListener {
	private JPanel contentPanel;
	private TextLabel titleLabel;
	private TextLabel subtitleLabel;
	private String sessionKey;
	private String logFileName;
	private ProgressPanel logView;
	private TextLabel statusLabel;
	/**
	 * Database captured by startWorker; stays null until the worker is started.
	 */
	private Database task;
	/**
	 * Null until startWorker runs; actionPerformed uses this to choose between cancelling the
	 * worker and closing the dialog.
	 */
	private CancelableTask worker;
	/**
	 * List fetched from settings under sessionKey; each construction appends one more log path to
	 * it.
	 */
	private Vector logEntries;
	private static final String[] strings;
	static {
		// Decodes the packed string table; each entry is preceded by its length
		String[] table = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 5;
		int base = 32;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(table, ""); break; }
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int k = 0;
			do {
				int code;
				switch (k % 7) {
				case 0:
					code = 40;
					break;
				case 1:
					code = 1;
					break;
				case 2:
					code = 114;
					break;
				case 3:
					code = 44;
					break;
				case 4:
					code = 58;
					break;
				case 5:
					code = 55;
					break;
				default:
					code = 16;
					break;
				}
				// Each character is XORed with base XOR a key chosen by its index mod 7, so a
				// position uses the same key in every entry.
				chars[k] = (char) (chars[k] ^ (base ^ code));
				k++;
			} while (k < chars.length);
			table[count++] = new String(chars).intern();
			pos += entryLength;
			if (pos < packedLength) {
				// The character after an entry holds the length of the next one, so entries can
				// differ in size.
				entryLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first packed string runs out, decoding moves once to a second string with
			// its own first length and base; lastPart stops the loop after that one.
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			entryLength = 18;
			base = 96;
			pos = -1;
		}
		strings = table;
	}

	public ImportDialog(AppContext ac) {
		super(ac, strings[15], true);
		// The key combines a prefix with the database file name. Spaces are then stripped, so
		// names that differ only in spaces share one settings entry.
		this.sessionKey = strings[1] + AppContext.getDatabase().getFileName();
		this.sessionKey = this.sessionKey.replace(" ", "");
		this.logEntries = settings.getList(this.sessionKey);

		this.logFileName = AppContext.getDatabase().getFileName();
		// Path order: configured directory joined with the database file name, then a suffix, then
		// the current time in the stored date pattern, then the type description for 19.
		this.logFileName = FileUtil.joinPath(settings.getString(strings[16]), this.logFileName) + strings[7];
		SimpleDateFormat format = new SimpleDateFormat(strings[13]);
		this.logFileName += format.format(new Date());
		this.logFileName += "" + FileChooserDialog.describeType(19);
		this.logEntries.addElement(this.logFileName);
		LogConfig.debugLogger.debug(strings[19] + this.logFileName);

		this.contentPanel = new JPanel(new BorderLayout());
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new BorderLayout());
		this.titleLabel = new TextLabel(strings[10], 0);
		this.titleLabel.setFont(new Font(strings[4], 0, 24));

		CompoundBorder border = new CompoundBorder(new EmptyBorder(10, 10, 10, 10), new ShadowBorder(5));

		this.titleLabel.setBorder(border);
		titlePanel.add(this.titleLabel);
		this.subtitleLabel = new TextLabel(strings[2]);
		this.subtitleLabel.setBorder(new EmptyBorder(0, 25, 0, 25));

		titlePanel.add(this.subtitleLabel);
		this.contentPanel.add(titlePanel);

		JPanel formPanel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		formPanel.setLayout(layout);
		int rowIndex = 0;
		this.statusLabel = new TextLabel("", 0);
		this.statusLabel.setFont(SwingHelper.boldFont(this.statusLabel.getFont()));

		// Ellipsized so a long path fits the label's current width.
		this.statusLabel.setText(SwingHelper.ellipsize(this.statusLabel, this.logFileName));
		// Anchor 18 is NORTHWEST, gridwidth 0 is REMAINDER and fill 2 is HORIZONTAL, so each row
		// spans the panel width.
		constraints.anchor = 18;
		constraints.gridx = 0;
		constraints.gridy = rowIndex;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = 2;
		constraints.insets = new Insets(10, 5, 5, 5);
		constraints.weightx = 0.1D;
		constraints.weighty = 0.0D;

		layout.setConstraints(this.statusLabel, constraints);
		formPanel.add(this.statusLabel);

		rowIndex++;
		this.logView = new ProgressPanel();
		this.logView.setMessage(strings[5]);

		constraints.anchor = 18;
		constraints.gridx = 0;
		constraints.gridy = rowIndex;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.fill = 2;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.1D;
		constraints.weighty = 0.0D;

		layout.setConstraints(this.logView, constraints);
		formPanel.add(this.logView);

		rowIndex++;
		TextLabel extrasLabel = new TextLabel();
		constraints.anchor = 18;
		constraints.gridx = 0;
		constraints.gridy = rowIndex;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		// Fill 3 is VERTICAL. With weighty 0.1, this empty label takes the spare height, so the
		// rows above stay at the top.
		constraints.fill = 3;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.weightx = 0.0D;
		constraints.weighty = 0.1D;
		layout.setConstraints(extrasLabel, constraints);
		formPanel.add(extrasLabel);
		this.contentPanel.add(formPanel);

		getContentPane().add(this.contentPanel);

		// Bounds changes of the status label's ancestors are passed to a BoundsListener built with
		// this dialog.
		this.statusLabel.addHierarchyBoundsListener(new BoundsListener(this));

		this.okButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.extraButton.addActionListener(this);

		// Listeners are attached to all three buttons, but ok and extra are removed from the
		// panel. Only cancel stays visible, and it is the only source actionPerformed handles.
		this.buttonPanel.remove(this.okButton);
		this.buttonPanel.remove(this.extraButton);
		setCenteredSize(500, 400);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// A refresh task is started on every show, before super.setVisible, which blocks for a
			// modal dialog until it is hidden. Hiding starts nothing.
			DelayedRefreshTask task = new DelayedRefreshTask(this);
			task.start();
		}
		super.setVisible(visible);
	}

	public void startWorker() {
		LogConfig.debugLogger.debug(strings[21]);
		// The worker gets this dialog both as its constructor argument and through setData. The
		// database is read into task so the worker can reach it through getTask.
		this.worker = new FileCleanupTask(this);
		this.task = AppContext.getDatabase();
		this.worker.setData(this);
		this.worker.start();
	}

	/**
	 * While a worker exists, cancel shows a message and asks the worker to stop, and the dialog
	 * stays open. With no worker, cancel clears confirmed and hides the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.cancelButton)
			if (this.worker != null) {
				this.logView.setMessage(strings[6]);
				this.worker.cancel();
			} else {
				this.confirmed = false;
				setVisible(false);
			}
	}

	/**
	 * invokeAndWait blocks the calling thread until ErrorDialogTask has run on the event thread.
	 * Any checked exception from it, such as an interrupt, is ignored.
	 */
	public void onItemAdded(PrintProgress progress) {
		ErrorDialogTask errorDialog = new ErrorDialogTask(this, progress);
		try {
			SwingUtilities.invokeAndWait(errorDialog);
		} catch (Exception ignored) {
		}
	}

	public void onItemRemoved(PrintProgress progress) {
		// Every branch below uses the same prefix, built from the database title and the log path.
		String message = strings[12] + AppContext.getDatabase().getTitle() + strings[9] + this.logFileName
				+ strings[17];
		if (progress.getError() != null) {
			LogConfig.debugLogger.debug(progress.getError(), progress.getError());

			String error = progress.getError().getMessage();
			// A blank error message, or one without the marker string, shows the full error dialog
			// with the exception. A message containing the marker shows a plain error built from a
			// stored text.
			if ((DateUtil.isBlank(error))
					|| (error.indexOf(strings[18]) == -1)) {
				ErrorDialog.showErrorDialogFor(this, message + progress.getMessage(), progress.getError());

			} else {
				Dialogs.showError(this.owner, null, message + settings.getString(strings[11]), settings.getString(strings[3]));

			}

		} else {
			// With no error attached, the progress message itself is reported in the plain error
			// dialog.
			Dialogs.showError(this.owner, null, message + progress.getMessage(), settings.getString(strings[20]));

		}

	}

	/**
	 * The owner window is given as the component that popup callbacks belong to.
	 */
	public Component getListenerComponent() {
		return this.owner;
	}

	/**
	 * Package-level accessors for private state. The settings getters below all return the same
	 * inherited settings object.
	 */
	static TextLabel getStatusLabel(ImportDialog dialog) {
		return dialog.statusLabel;
	}

	static String getLogFileName(ImportDialog dialog) {
		return dialog.logFileName;
	}

	static Database getTask(ImportDialog dialog) {
		return dialog.task;
	}

	static Vector getLogEntries(ImportDialog dialog) {
		return dialog.logEntries;
	}

	static Settings getSettings() {
		return settings;
	}

	static Settings currentSettings() {
		return settings;
	}

	static String getSessionKey(ImportDialog dialog) {
		return dialog.sessionKey;
	}

	static Settings sharedSettings() {
		return settings;
	}

	static ProgressPanel getLogView(ImportDialog dialog) {
		return dialog.logView;
	}

	/**
	 * This and updateFinished both set confirmed and return the value passed in, so a caller can
	 * use them inside an expression.
	 */
	static boolean setFinished(ImportDialog dialog, boolean finished) {
		dialog.confirmed = finished;
		return finished;
	}

	static boolean updateFinished(ImportDialog dialog, boolean finished) {
		dialog.confirmed = finished;
		return finished;
	}
}
