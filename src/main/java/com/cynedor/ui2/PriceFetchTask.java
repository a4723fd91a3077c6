/*
 * Fetches a price text from the owner's server URL and compares it with the owner's stored value
 * to update SyncPanel. compute opens a cookie-accepting HTTPConnection, stores it on the owner,
 * and returns the fetched text unless the task was cancelled. onStart then takes that result,
 * reports blank or marker responses, parses both values, and either reports the lower price or
 * enables the open button and may show a DownloadDialog.
 */
package com.cynedor.ui2;

import com.cynedor.http.HTTPConnection;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

class PriceFetchTask extends CancelableTask{
	PriceFetchTask(SyncPanel owner){
		this.owner = owner;
	}

	@Override
	public Object compute() {
		try {
			owner.connection = new HTTPConnection();
			owner.connection.setAcceptCookies( true);
			// The connection is kept on the owner, so the owner can reach it while the fetch runs.
			owner.connection.blockForLoad();
			String result = owner.connection.getContents2(owner.serverUrl);
			if( !isCancelled())
				return result;
		}
		catch( Exception e) {
			LogConfig.debugLogger.debug( e,  e);
		}
		return null;
	}

	@Override
	public void onStart() {
		int flag = AppContext.loopFlag();
		String lowPrice = null;
		try {
			lowPrice = (String)getResult();
			// A null result throws here and is caught, which leaves lowPrice null so the blank
			// check below reports messages[3].
			lowPrice = lowPrice.trim();
		}
		catch( Exception e) {
			LogConfig.debugLogger.debug( e,  e);
		}
		if( isCancelled())
			return;
		if( DateUtil.isBlank( lowPrice)) {
			owner.progressLabel.setMessage( messages[3]);
			return;
		}
		// A response containing messages[4] is reported with messages[2] and is never parsed as a
		// number.
		if( lowPrice.indexOf(messages[4]) != -1) {
			owner.progressLabel.setMessage( messages[2]);
			return;
		}
		owner.statusLabel.setText( "" + lowPrice);
		double maxValue = 0.0;
		double lowValue = 0.0;
		try {
			// Both texts must parse as doubles, and a bad value in either one ends handling after
			// printing the trace. For example, stored 10.5 and fetched 9.99 give 9.99 <= 10.5, so
			// messages[0] is shown.
			maxValue = Double.parseDouble( owner.message);
			lowValue = Double.parseDouble( lowPrice);
		}
		catch( NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		if( lowValue <= maxValue && !owner.cancelled) {
			owner.progressLabel.setMessage( messages[0]);
			// When flag is 0, handling continues into the steps below.
			if( flag != 0)
				return;
		}
		owner.progressLabel.setMessage( messages[1]);
		SyncPanel.getOpenButton( owner).setEnabled( true);
		// Only settings mode 1 opens a DownloadDialog with the stored value and the fetched price.
		if( SyncPanel.getSettings( owner).getMode() == 1)
			new DownloadDialog(
				owner.parentDialog,
				owner.message,
				lowPrice
			).setVisible( true);
	}

	// decodes one packed block of length-prefixed strings into out, starting at count
	private static int unpack( String packed,  int firstLength,  int key,  String out[],  int count) {
		// Returns the next free slot in out, so a second block can continue where the first
		// stopped. A block that runs out fills the remaining slots with empty strings.
		int pos = 0;
		int length = firstLength;
		while( true) {
			if (pos >= packed.length()) { java.util.Arrays.fill(out, count, out.length, ""); return count; }
			char chars[] = packed.substring( pos,  pos + length).toCharArray();
			for( int i = 0; i < chars.length; i++)
				chars[i] = (char)(chars[i] ^ (key ^ MASK[i % 7]));
			out[count++] = new String( chars).intern();
			pos += length;
			if( pos >= packed.length())
				return count;
			length = packed.charAt( pos);
			pos++;
		}
	}

	final SyncPanel owner;
	private static final int MASK[] = { 25,  81,  90,  51,  14,  22,  22 };
	private static final String messages[];

	static {
		String decoded[] = new String[5];
		// Two blocks with different keys fill one array. The second block starts at the count
		// returned by the first.
		int count = unpack( "",  16,  66,  decoded,  0);
		unpack( "",  16,  87,  decoded,  count);
		messages = decoded;
	}

}
