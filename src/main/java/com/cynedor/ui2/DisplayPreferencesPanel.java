/*
 * Shows a read-only summary page of a wizard: a two-column grid of captions and bold value labels,
 * filled from the owning OptionsDialog2 each time the page is shown. The static block builds the
 * table of keys and texts once, at class load. The constructor lays out the grid and attaches a
 * HeaderBoundsListener to the first and last value fields, which reach those fields through the
 * two static accessors. onShow copies the owner's source path, flags and output path into the
 * fields and binds a key/value pair in the dialog's store.
 */
package com.cynedor.ui2;

import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.WizardPage;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.Settings;

// DisplayPreferencesPanel shows the current values of the owner's settings
class DisplayPreferencesPanel extends WizardPage {
	/**
	 * The seven value labels are created empty with a bold font and get their text only in onShow.
	 */
	private TextLabel headerField;
	private TextLabel firstField;
	private TextLabel secondField;
	private TextLabel thirdField;
	private TextLabel fourthField;
	private TextLabel fifthField;
	private TextLabel sixthField;
	/**
	 * The dialog whose fields (sourcePath, modified, enabled, complete, active, visible,
	 * outputPath) supply every value shown on this page.
	 */
	final OptionsDialog2 owner;
	/**
	 * Keys, captions and messages read by fixed index throughout the class; static initialization
	 * fills it before any constructor can run.
	 */
	private static final String[] STRINGS;

	// decode the packed string table
	static {
		// Decodes chunk by chunk: each character is XORed with the key combined with one of seven
		// masks picked by its index modulo 7, and the character after a chunk gives the next
		// chunk's length. When the first packed string ends, a second one is processed with its
		// own key and starting length.
		final String[] decoded= new String[19];
		int count= 0;
		String packed= "";
		int packedLength= packed.length();
		int chunkLength= 13;
		int position= -1;
		int key= 114;
		boolean lastPart= false;
		while (true) {
			++position;
			// If a chunk would start at or past the end, decoding stops and every entry becomes an
			// empty string, so later lookups by index never return null.
			if (position >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
			final char[] chars= packed.substring(position, position + chunkLength).toCharArray();
			int index= 0;
			do {
				final int mask;
				switch (index % 7) {
					case 0:
						mask= 117;
						break;
					case 1:
						mask= 18;
						break;
					case 2:
						mask= 124;
						break;
					case 3:
						mask= 33;
						break;
					case 4:
						mask= 13;
						break;
					case 5:
						mask= 60;
						break;
					default:
						mask= 106;
						break;
				}
				chars[index]= (char) (chars[index] ^ (key ^ mask));
				++index;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++]= new String(chars).intern();
			position+= chunkLength;
			if (position < packedLength) {
				// the next chunk's length is stored in front of it
				chunkLength= packed.charAt(position);
			} else if (lastPart) {
				// Both packed strings are done; count entries have been filled.
				break;
			} else {
				// Switches to the second packed string, restarting at -1 so that the pre-increment
				// at the top of the loop lands on index 0.
				packed= "";
				packedLength= packed.length();
				chunkLength= 2;
				position= -1;
				key= 120;
				lastPart= true;
			}
		}
		STRINGS= decoded;
	}


	// construct a DisplayPreferencesPanel
	public DisplayPreferencesPanel(final OptionsDialog2 z) {
		// Both WizardPage arguments are resolved through Settings using keys from the table, which
		// static initialization has already decoded.
		super(Settings.getInstance().getString(STRINGS[13]), Settings.getInstance().getString(STRINGS[1]));
		owner= z;
		final GridBagLayout layout= new GridBagLayout();
		final GridBagConstraints c= new GridBagConstraints();
		final JPanel panel= new JPanel(layout);
		// Empty border of 25 pixels at the top, 10 at the left, 10 at the bottom and 5 at the
		// right.
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));
		int row= 0;
		// Each row repeats one pattern: a caption in column 0 with no fill and a 20-pixel right
		// inset separating it from its value, then a value field from column 1 to the row's end
		// that fills horizontally. The single constraints object is reused, so every field is set
		// again before each setConstraints call, which copies it.
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		TextLabel label= new TextLabel(STRINGS[9]);
		layout.setConstraints(label, c);
		panel.add(label);
// the source path
		headerField= new TextLabel();
		headerField.setFont(SwingHelper.boldFont(headerField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		// The caption column has weightx 0, so any spare width goes to the value column.
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(headerField, c);
		panel.add(headerField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[3]);
		layout.setConstraints(label, c);
		panel.add(label);
		firstField= new TextLabel();
		firstField.setFont(SwingHelper.boldFont(firstField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(firstField, c);
		panel.add(firstField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[0]);
		layout.setConstraints(label, c);
		panel.add(label);
		secondField= new TextLabel();
		secondField.setFont(SwingHelper.boldFont(secondField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(secondField, c);
		panel.add(secondField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[2]);
		layout.setConstraints(label, c);
		panel.add(label);
		thirdField= new TextLabel();
		thirdField.setFont(SwingHelper.boldFont(thirdField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(thirdField, c);
		panel.add(thirdField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[10]);
		layout.setConstraints(label, c);
		panel.add(label);
		fourthField= new TextLabel();
		fourthField.setFont(SwingHelper.boldFont(fourthField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(fourthField, c);
		panel.add(fourthField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[6]);
		layout.setConstraints(label, c);
		panel.add(label);
		fifthField= new TextLabel();
		fifthField.setFont(SwingHelper.boldFont(fifthField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 0.1;
		c.weighty= 0;
		layout.setConstraints(fifthField, c);
		panel.add(fifthField);
		++row;
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		c.fill= c.NONE;
		c.insets= new Insets(0, 0, 3, 20);
		c.weightx= 0;
		c.weighty= 0;
		label= new TextLabel(STRINGS[15]);
		layout.setConstraints(label, c);
		panel.add(label);
// and finally the output path
		sixthField= new TextLabel();
		sixthField.setFont(SwingHelper.boldFont(sixthField.getFont()));
		c.anchor= c.WEST;
		c.gridx= 1;
		c.gridy= row;
		c.gridwidth= GridBagConstraints.REMAINDER;
		c.gridheight= 1;
		c.fill= c.HORIZONTAL;
		c.insets= new Insets(0, 0, 3, 0);
		c.weightx= 1.0;
		c.weighty= 0;
		layout.setConstraints(sixthField, c);
		panel.add(sixthField);
		++row;
// and now some filler (just one more constraint to adjust)
		label= new TextLabel();
		c.anchor= c.WEST;
		c.gridx= 0;
		c.gridy= row;
		c.gridwidth= 1;
		c.gridheight= 1;
		// Only this empty last row has a nonzero weighty, so it takes all spare height and keeps
		// the rows packed at the top.
		c.fill= c.VERTICAL;
		c.insets= new Insets(0, 0, 0, 0);
		c.weightx= 0;
		c.weighty= 0.1;
		layout.setConstraints(label, c);
		panel.add(label);
// add the panel and listen for bounds changes of the path fields
		add(panel);
		// Each path field gets its own listener instance, and both receive this page and the
		// dialog.
		headerField.addHierarchyBoundsListener(new HeaderBoundsListener(this, z));
		sixthField.addHierarchyBoundsListener(new HeaderBoundsListener(this, z));
		// Inherited from WizardPage; set here so the page can be finished as soon as it exists.
		finishAllowed= true;
	}


	// the panel is shown
	@Override
	public void onShow() {
		// A nonzero status overrides two values below: it forces the second message in firstField
		// and clears sixthField.
		final int status= AppContext.getStatus();
		// Ellipsized against the field's current width, so a long path is shortened to fit.
		headerField.setText(SwingHelper.ellipsize(headerField, owner.sourcePath));
		if (owner.modified) {
			// STRINGS[5] remains only when the owner is modified and status is 0; every other
			// combination ends with STRINGS[7].
			firstField.setMessage(STRINGS[5]);
			if (status != 0) {
				firstField.setMessage(STRINGS[7]);
			}
		} else {
			firstField.setMessage(STRINGS[7]);
		}
		secondField.setText(owner.enabled ? STRINGS[18] : STRINGS[4]);
		// The three flag fields share one pair of texts: STRINGS[16] for true and STRINGS[17] for
		// false.
		thirdField.setText(owner.complete ? STRINGS[16] : STRINGS[17]);
		fourthField.setText(owner.active ? STRINGS[16] : STRINGS[17]);
		fifthField.setText(owner.visible ? STRINGS[16] : STRINGS[17]);
		if (owner.enabled) {
			// The output path remains only when enabled is true and status is 0. Example: with
			// enabled true and status 2, the path is set and then cleared to null.
			sixthField.setText(SwingHelper.ellipsize(sixthField, owner.outputPath));
			if (status != 0) {
				sixthField.setText(null);
			}
		} else {
			sixthField.setText(null);
		}
		// The same fixed pair is bound in the owner's content store on every show.
		KeyValueStore store= OptionsDialog2.contentOf(owner).getKeyValueStore();
		store.bindKeyValue(STRINGS[11], STRINGS[14]);
	}


	// return the help topic
	@Override
	public String helpTopic() {
		// A fixed entry from the table, independent of the owner's state.
		return STRINGS[12];
	}


	// this page may always be cancelled
	@Override
	public boolean canCancel() {
		return true;
	}


	// accessors used by the bounds listeners
	static TextLabel headerFieldOf(final DisplayPreferencesPanel panel) {
		// Static so the listener, which holds only the page, can read the private field.
		return panel.headerField;
	}


	static TextLabel sixthFieldOf(final DisplayPreferencesPanel panel) {
		return panel.sixthField;
	}
}
