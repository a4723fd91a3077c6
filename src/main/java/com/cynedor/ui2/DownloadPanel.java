package com.cynedor.ui2;

import com.cynedor.ui.Dialogs;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Wizard page that runs a background task and reports its progress.
 */
class DownloadPanel extends WizardPage implements PopupListener {

	public DownloadPanel(final ExtensionFilterDialog dialog) {
		super(Settings.getInstance().getString(STRINGS[1]), Settings.getInstance().getString(STRINGS[17]));
		this.dialog = dialog;
		// create inner panel
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0, 10));
		dialog.buttonBar = new ProgressPanel(0, 100);
		panel.add(dialog.buttonBar);
		add(panel);
		// don't allow user to advance
		nextAllowed = false;
		// we will enable when finished
		finishAllowed = false;
		ExtensionFilterDialog.contentOf(dialog).getKeyValueStore().bindKeyValue(
				STRINGS[13], STRINGS[10]);
	}

	@Override
	public void onShow() {
		// nothing to start when the store already holds this entry
		if (getStore().lookup(
				STRINGS[14]) != null) {
			return;
		}
		// start the worker
		worker = new DownloadWorker(this);
		worker.setData(this);
		worker.start();
	}

	// background task started when the page is shown
	private CancelableTask worker;
    // path of the file to rename once processing is done
	String filePath;

    // if true, the file must be renamed without its last four characters
	boolean renamePending=false;

	@Override
	public String helpTopic() {
		return STRINGS[7];
	}

	@Override
	public boolean canLeave(boolean isNext) {
		return true;
	}

	/**
	 * PopupListener method
	 * 
	 * @see PopupListener#onItemAdded
	 **/
	@Override
	public void onItemAdded(PrintProgress progress) {
		// render progress for user
		ProgressUpdater runnable = new ProgressUpdater(this, progress);
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (Exception e) {
		}
	}

	/**
	 * PopupListener method
	 * 
	 * @see PopupListener#onItemRemoved
	 **/
	@Override
	public void onItemRemoved(PrintProgress progress) {
        int flag = AppContext.getCheckFlag();
		// build the message prefix
		String name = STRINGS[12]
				+ getStore().lookup(STRINGS[2])
				+ STRINGS[15]
				+ getStore()
						.lookup(STRINGS[5]) + STRINGS[4];
		// report error
		if(progress.getError() != null){
            LogConfig.debugLogger.debug(progress.getError(), progress.getError());
			String m = progress.getError().getMessage();
			report: {
				// a message containing the known marker gets a hint
				if (!com.cynedor.util.DateUtil.isBlank(m) && m.indexOf(STRINGS[11])!=-1) {
	                Dialogs.showError(dialog, null, name + Settings.getInstance().getString(STRINGS[6]), Settings.getInstance().getString(STRINGS[8]));
	                if (flag == 0) {
	                    break report;
	                }
				}
				ErrorDialog.showErrorDialogFor(dialog, name + progress.getMessage(), progress.getError());
			}
            if (flag == 0) {
                return;
            }
		}
		Dialogs.showError(dialog, null, name + progress.getMessage(), Settings.getInstance().getString(STRINGS[9]));
	}

	/** Owner component for dialogs. */
	@Override
	public Component getListenerComponent() {
		return dialog;
	}

	// lets the worker allow the next step once it has run
	static boolean setFinished(DownloadPanel page, boolean finished) {
		page.finishAllowed = finished;
		return finished;
	}

	/** Renames the file when a rename is pending. */
	public void finishRename() {
		if(!renamePending){
			return;
		}
		File orig = new File(filePath);
		String path = orig.getName();
		File renamed = new File(orig.getParentFile(), path.substring(0, path.length()-4));
		if(renamed.exists()){
			FileUtil.deleteDirectoryRecursive(renamed);
		}
		orig.renameTo(renamed);
        // reset the data source
        AppContext.setDatabase(AppContext.getDatabase().duplicate(null));
	}

	/**
	 * Cancels any pending processing.
	 */
	@Override
	public boolean canCancel() {
		// report cancellation
		dialog.buttonBar.setMessage(STRINGS[3]);
		dialog.buttonBar.increment();
		// cancel processing
		if (worker != null) {
			worker.cancel();
		}
		return true;
	}

	// dialog that owns this panel
	final ExtensionFilterDialog dialog;

	private static final String[] STRINGS;

	// decode the string table
	static {
		String[] decoded = new String[18];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0005';
		int index = -1;
		int key = 7;
		boolean lastPart = false;
		while (true) {
			index++;
			if (index >= source.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = source.substring(index, index + chunkLength).toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 53;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 6;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			if ((index += chunkLength) < sourceLength) {
				chunkLength = source.charAt(index);
				continue;
			}
			if (lastPart) {
				break;
			}
			source = "";
			sourceLength = "".length();
			chunkLength = '\u0006';
			index = -1;
			key = 73;
			lastPart = true;
		}
		STRINGS = decoded;
	}

}
