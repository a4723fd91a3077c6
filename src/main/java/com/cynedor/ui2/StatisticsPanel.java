/*
 * Shows a wizard page that reports the counts gathered by the owning ProgressDialog and offers a
 * button that opens the log file. The constructor lays out eight label/value rows in a two-column
 * GridBagLayout, adds a stretching filler and then the button, and stores an empty value under a
 * key in the dialog's controls. Each time the page is shown, onShow copies the owner's current
 * counters into the value labels. Advancing saves the owner's list, then writes a stored integer,
 * the title and the dialog size into Settings before letting the wizard move on.
 */
package com.cynedor.ui2;

import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class StatisticsPanel extends WizardPage implements ActionListener {
	/**
	 * Value labels, one per row, created empty and filled only in onShow.
	 */
	private TextLabel sizeField;
	private TextLabel pageCountField;
	private TextLabel bookCountField;
	private TextLabel errorCountField;
	private TextLabel memoryField;
	private TextLabel diskField;
	private TextLabel widthField;
	private TextLabel heightField;
	private LocalizedButton actionButton;
	/**
	 * Supplies the counters shown by onShow, plus the list, title, controls and dialog size used
	 * when the page is created and when it advances.
	 */
	final ProgressDialog owner;

	/**
	 * Rows y = 0 to 7 each put a caption in column 0 and a value label in column 1, the filler
	 * goes in row 8 and the button in row 9, so inserting a row means shifting everything below
	 * it.
	 */
	public StatisticsPanel(ProgressDialog owner) {
		super(Settings.getInstance().getString(strings[6]), Settings.getInstance().getString(strings[10]));
		this.owner = owner;

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gb = new GridBagConstraints();
		JPanel p = new JPanel(gbl);
		// The empty border pads the grid by 25 at the top, 10 left, 10 bottom and 5 right.
		p.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

		int x = 0;
		int y = 0;
		{
			TextLabel c = new TextLabel(strings[16]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			// The right inset of 20 on captions keeps a gap before the value column, and the
			// bottom inset of 3 spaces the rows apart.
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			// Left blank here because the count is only known when the page is shown.
			sizeField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(sizeField, gb);
			p.add(sizeField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[1]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			pageCountField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(pageCountField, gb);
			p.add(pageCountField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[11]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			bookCountField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(bookCountField, gb);
			p.add(bookCountField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[0]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			errorCountField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(errorCountField, gb);
			p.add(errorCountField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[9]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			memoryField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(memoryField, gb);
			p.add(memoryField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[12]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			diskField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(diskField, gb);
			p.add(diskField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[7]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			widthField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(widthField, gb);
			p.add(widthField);
		}
		y++; // next row
		{
			TextLabel c = new TextLabel(strings[5]);
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 20);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(c, gb);
			p.add(c);

			heightField = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = 1;
			gb.gridy = y;
			gb.gridwidth = 1;
			gb.gridheight = 1;
			gb.fill = GridBagConstraints.NONE;
			gb.insets = new Insets(0, 0, 3, 0);
			gb.weightx = 0.0;
			gb.weighty = 0.0;
			gbl.setConstraints(heightField, gb);
			p.add(heightField);
		}
		y++; // next row
		{
			// Every other cell has zero weight, so without this filler GridBagLayout would centre
			// the whole grid; spanning the remaining rows and columns with weight 0.1 and BOTH
			// fill soaks up the spare space and keeps the rows in the top-left corner.
			TextLabel filler = new TextLabel();
			gb.anchor = 18 /*GridBagConstraints.NORTHWEST*/;
			gb.gridx = x;
			gb.gridy = y;
			gb.gridwidth = GridBagConstraints.REMAINDER; //end row=0
			gb.gridheight = GridBagConstraints.REMAINDER; //end column=0
			gb.fill = GridBagConstraints.BOTH;
			gb.insets = new Insets(0, 0, 0, 0);
			gb.weightx = 0.1;
			gb.weighty = 0.1;
			gbl.setConstraints(filler, gb);
			p.add(filler);

			// Moves y to 9 so the button sits below the filler.
			y++;
		}
		actionButton = new LocalizedButton(Settings.getInstance().getString(strings[4]));
		actionButton.addActionListener(this);
		// CENTER anchor with gridwidth 2 centres the button across both columns, and the top inset
		// of 20 separates it from the rows above.
		gb.anchor = 10 /*GridBagConstraints.CENTER*/;
		gb.gridx = 0;
		gb.gridy = y;
		gb.gridwidth = 2;
		gb.gridheight = 1;
		gb.fill = GridBagConstraints.NONE;
		gb.insets = new Insets(20, 0, 0, 0);
		gb.weightx = 0.0;
		gb.weighty = 0.0;
		gbl.setConstraints(actionButton, gb);
		p.add(actionButton);
		this.add(p);

		// Done once at construction, so the key holds an empty value before any page is shown.
		ProgressDialog.contentOf(owner).getControls().putValue(strings[13], "");
	}

	@Override
	public void onShow() {
		// Read on every showing, so the labels reflect the owner's counters at that moment and do
		// not update while the page stays visible.
		sizeField.setText(owner.itemCount + "");
		pageCountField.setText(owner.updated + "");
		bookCountField.setText(owner.added + "");
		errorCountField.setText(owner.errorCount + "");
		memoryField.setText(owner.ignored + "");
		diskField.setText(owner.missing + "");
		widthField.setText(owner.ambiguous + "");
		heightField.setText(owner.failed + "");
	}

	@Override
	public String helpTopic() {
		return strings[8];
	}

	@Override
	public boolean canAdvance() {
		// The list is saved before the settings are written, using the owner's listener and title.
		owner.saveList(owner.listener, owner.title);
		// The cast requires the page store to hold an Integer under that key; any other type
		// throws ClassCastException and the method ends before the remaining settings are written.
		Settings.getInstance().setInt(strings[17], (Integer) getStore().lookup(strings[15]));
		// A null title is skipped, so the previously saved title stays in Settings.
		if (owner.title != null)
			Settings.getInstance().setString(strings[2], owner.title);
		Settings.getInstance().putDimension(strings[3], owner.getDialog().getSize());
		// Always returns true, so this page never blocks advancing once the writes have succeeded.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only this page's button reacts; events from any other source are ignored.
		if (e.getSource() == actionButton)
			LogConfig.openLogFile();
	}

	private final static String strings[];

	// decodes the string table from two length-prefixed, XOR-masked blocks
	static {
		// Eighteen slots, matching the indices that strings[n] uses across the class.
		String[] decoded = new String[18];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0011';
		// Starting at -1 lets the increment at the top of the loop land on the first character of
		// the chunk.
		int pos = -1;
		int key = 74;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			// Takes chunkLength characters starting at pos as one entry.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 90;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 34;
						break;
					case 5:
						mask = 14;
						break;
					default:
						mask = 16;
						break;
				}
				// Each character is XORed with key ^ mask, where the mask cycles through seven
				// values by position; for example, positions 1 and 8 both use 90.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a chunk, pos points at the character that gives the next chunk's length, and
			// the pos++ at the top of the loop then steps past it.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// The loop ends after the second block; after the first, it switches to the second
			// block with its own key and starting length and resets pos to -1.
			if (secondBlock)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = '\u0011';
			pos = -1;
			key = 21;
			secondBlock = true;
		}
		// The array is assigned once, after decoding finishes.
		strings = decoded;
	}
}
