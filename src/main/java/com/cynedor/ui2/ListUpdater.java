/*
 * Mirrors a PrintProgress task into the results panel. Each run writes a status or a formatted
 * progress message to the owner's progress panel, marks the task cancelled when the task or owner
 * says to stop, and selects the list row the task has reached.
 */
package com.cynedor.ui2;

import com.cynedor.ui.PrintProgress;
import com.cynedor.util.DateUtil;

class ListUpdater implements Runnable{
	final ResultsPanel2 owner;
	final PrintProgress task;
	/**
	 * Formatting arguments for labels[0]. Slot 0 gets the task's current value and slot 1 its
	 * maximum, and both are refreshed on every run.
	 */
	Object args[];

	ListUpdater(ResultsPanel2 owner,  PrintProgress task){
		this.owner = owner;
		this.task = task;
		args = new Object[2];

	}

	@Override
	public void run() {
		int loop = AppContext.branchFlag();
		if(owner.owner.progressPanel != null ){
			args[0] = Integer.valueOf(task.getValue());
			args[1] = task.getMaximum();
			updateStatus: {
				// A cancelled task or a ready owner shows labels[1] and forces the task's
				// cancelled flag. When loop is 0, the message step below is skipped.
				if( task.isCancelled() || owner.ready)
				{
					owner.owner.progressPanel.setMessage( labels[1]);
					task.setCancelled( true);
					if( loop == 0)
						break updateStatus;
				}
				String message =  task.getMessage();
				if (!DateUtil.isBlank(message) ){
					owner.owner.progressPanel.setMessage(message);
					if( loop != 0)
						owner.owner.progressPanel.setFormattedMessage( labels[0],  args);
				}else{
					owner.owner.progressPanel.setFormattedMessage( labels[0],  args);
				}
			}

			// The row index is the task value minus one, so value 3 selects row 2 and value 0
			// gives -1.
			int selectedIndex = task.getValue() -1;
			  owner.owner.progressPanel.setValue(selectedIndex);
			// The list is selected and scrolled only when the row differs, which avoids repeating
			// selection work on each update.
			if( owner.table.getSelectedIndex() != selectedIndex )
			{
				owner.table.setSelectedIndex(selectedIndex);
				owner.table.ensureIndexIsVisible(selectedIndex);

			}
			owner.table.repaint();
		}
	}

	private static final int MASK[] = { 44,  43,  36,  95,  42,  65,  11 };
	private static final String  labels[];

	// decodes the packed block of length-prefixed strings
	static {
		// Each chunk is XORed char by char with 42 ^ MASK[i % 7]. The char after a chunk gives the
		// next chunk's length, and the first chunk's length is 15.
		String decoded[] = new String[2];
		String packed = "";
		int count = 0;
		int pos = 0;
		int length = 15;
		while( true) {
			if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char chars[] = packed.substring( pos,  pos + length).toCharArray();
			for( int i = 0; i < chars.length; i++)
				chars[i] = (char)(chars[i] ^ (42 ^ MASK[i % 7]));
			decoded[count++] = new String( chars).intern();
			pos += length;
			if( pos >= packed.length())
				break;
			length = packed.charAt( pos);
			pos++;
		}
		labels = decoded;
	}


}
