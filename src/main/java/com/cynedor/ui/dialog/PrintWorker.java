/*
 * Prints a report of the items selected in the owner's record list. compute fetches that selection
 * and returns it, or null when nothing is selected or the lookup throws. onStart reports an error
 * for null; otherwise it opens a print setup dialog on a new PrinterJob and, if the dialog is
 * confirmed, starts a LoanReportPrinter2 stored on the owner. When the platform value is not 3, it
 * also shows a progress dialog whose OK button becomes the owner's cancelButton with the owner as
 * its action listener, and the owner is set as the print task's listener.
 */
package com.cynedor.ui.dialog;

import com.cynedor.util.Settings;
import com.cynedor.print.LoanReportPrinter2;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FormDialog;
import com.cynedor.util.LogConfig;

import java.awt.print.PrinterJob;
import java.util.Vector;

class PrintWorker extends com.cynedor.util.CancelableTask {
	final MainFrame owner;

	PrintWorker(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public Object compute() {
		LogConfig.debugLogger.debug(strings[10]);

		Vector items = null;
		try {
			items = owner.recordEditPanel.getListPanel().getSelectedItems();
		// An empty selection is turned into null, so onStart has a single check for nothing to
		// print.
		if (items != null && items.size() != 0) {
			LogConfig.debugLogger.debug(strings[3]);
		} else {
			LogConfig.debugLogger.debug(strings[5]);
			items = null;
		}
		} catch ( Exception ex ) {
			// If getSelectedItems throws, items is still null, so onStart shows the error dialog.
			ex.printStackTrace();
			
		}
		return items;
	}

	@Override
	public void onStart() {
		// The result from get() is cast to a Vector, and null is treated as no selection.
		Vector items = (Vector)get();
		if (items == null) {
			LogConfig.debugLogger.debug(strings[11]);
			Dialogs.showError(owner, null,
				Settings.getInstance().getString(strings[4]),
				Settings.getInstance().getString(strings[8]));
      return;
		}
		try {
			LogConfig.debugLogger.debug(strings[9]);
			PrinterJob job = PrinterJob.getPrinterJob();
			// The same job is kept on the owner, passed to the setup dialog and later given to the
			// printer task.
			owner.printerJob = job;
			owner.getStatusPanel().setText(strings[0]);
			LogConfig.debugLogger.debug(strings[12]);
				
			PrintSetupDialog dialog = new PrintSetupDialog(owner, job, strings[7]);
			owner.getStatusPanel().setText(strings[1]);
			LogConfig.debugLogger.debug(strings[6]);
			
			dialog.setVisible(true);
			// Cancelling setup returns before the busy state or the progress dialog is touched.
			if (!dialog.isConfirmed()) return;

			if (Settings.getInstance().getPlatform( ) != 3) {
				owner.setBusy(true);
				owner.progressDialog = new FormDialog(owner);
				owner.progressDialog.recenter( );
				owner.progressDialog.setMessage(strings[2]);
				owner.progressDialog.setCloseOnAction(false);
				owner.cancelButton = owner.progressDialog.getOkButton( );
        owner.cancelButton.addActionListener(owner);
        owner.progressDialog.setVisible(true);
                    
			}
			owner.printTask = new LoanReportPrinter2(job,items);
        
			// This check must match the earlier one, so the listener is set only when the progress
			// dialog exists.
			if (Settings.getInstance().getPlatform( ) != 3) {
				owner.printTask.setListener(owner);
			}
			owner.printTask.start( );
			}catch ( Exception ex){
				ex.printStackTrace();
			}
		
	}

	/**
	 * Holds 13 entries filled by the static block; they are used as log messages, status texts
	 * and, at indices 4 and 8, as Settings keys.
	 */
	private static final String[] strings;
	
	static
	{
		String[] values = new String[13];
		int curValue = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = '\u0012';
		int key = 73;
		boolean lastBlock = false;
		int i = -1;
		while (true) {
			i++;
			// Once the index passes the end of the packed text, the remaining slots are filled
			// with empty strings, so no entry is null.
			if (i >= packed.length()) { java.util.Arrays.fill(values, curValue, values.length, ""); break; }
			char[] chars = packed.substring(i, i + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 7;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 43;
					break;
				}
				// Each character is XORed with key ^ mask, and mask cycles through seven values by
				// position modulo 7.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			values[curValue++] = new String(chars).intern();
			// The character after each segment gives the next segment's length; the first length
			// is 18.
			if ((i += partLength) < packedLength) {
				partLength = packed.charAt(i);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the remaining strings are packed separately with their own key
			packed = "";
			packedLength = packed.length();
			// The second block starts with a length of 51 and key 90; when it ends, the loop stops
			// because lastBlock is set.
			partLength = '3';
			key = 90;
			lastBlock = true;
			i = -1;
		}
		strings = values;
	}

}
