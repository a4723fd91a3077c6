/*
 * Builds a wizard page with three combo boxes (themeCombo, languageCombo, startupCombo) whose
 * items come from Settings string arrays, plus a messageLabel beside the startup row. The
 * constructor lays them out on a GridBagLayout grid and preselects each box from an index stored
 * in Settings, skipping any index that is not below the item count. A selection in languageCombo
 * goes through itemStateChanged, which swaps the message text for the first three choices. Moving
 * forward through canLeave writes each box's index and item into the page store and binds one key
 * value on the owner dialog's store. All labels and keys are entries of the static strings table.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * Panel for editing display options.
 */
class DisplayOptionsPanel2 extends WizardPage implements ItemListener
{
	private ComboBoxField themeCombo;
	private ComboBoxField languageCombo;
	private ComboBoxField startupCombo;
	private TextLabel messageLabel;
	/**
	 * onShow and canLeave use this to reach the dialog's button bar and key-value store, and
	 * canLeave checks its own owner field for an ImageExportPanel.
	 */
	final OptionsDialog owner;

	public DisplayOptionsPanel2(OptionsDialog owner)
	{
		// Constructor
		super(Settings.getInstance().getString(strings[23]),Settings.getInstance().getString(strings[19]));
		this.owner=owner;
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gc=new GridBagConstraints();
		JPanel c=new JPanel(gb);
		int gy=0;

		// Row 0 theme selector
		TextLabel instructions=null;
		// index counts grid columns within a row and is reset to 0 at each new row, while gy
		// counts rows; together they set gridx and gridy.
		int index=0;
		instructions=new TextLabel(strings[18]);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.VERTICAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(0,10,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(instructions,gc);
		c.add(instructions);

		themeCombo=new ComboBoxField(Settings.getInstance().getStringArray(strings[14]));
		themeCombo.addItemListener(this);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.NONE;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(0,10,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(themeCombo,gc);
		c.add(themeCombo);
		instructions=new TextLabel();
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		// REMAINDER closes row 0, and this empty label is the only row-0 cell with a non-zero
		// weightx, so it takes the extra width while the label and combo keep their preferred
		// sizes.
		gc.gridwidth=GridBagConstraints.REMAINDER;gc.gridheight=1;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.weightx=0.1;gc.weighty=0;
		gc.insets=new Insets(0,0,0,0);
		gb.setConstraints(instructions,gc);
		c.add(instructions);
		gy++;

		// Row 1 language selector
		index=0;
		instructions=new TextLabel(strings[13]);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.VERTICAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,10);
		gc.weightx=0;gc.weighty=0;
		gb.setConstraints(instructions,gc);
		c.add(instructions);

		languageCombo=new ComboBoxField(Settings.getInstance().getStringArray(strings[4]));
		languageCombo.addItemListener(this);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(languageCombo,gc);
		c.add(languageCombo);
		gy++;

		// Row 2 startup selector
		index=0;
		instructions=new TextLabel(strings[0]);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.VERTICAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,10);
		gc.weightx=0;gc.weighty=0;
		gb.setConstraints(instructions,gc);
		c.add(instructions);

		startupCombo=new ComboBoxField(Settings.getInstance().getStringArray(strings[5]));
		startupCombo.addItemListener(this);
		gc.anchor=GridBagConstraints.NORTHWEST;
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(startupCombo,gc);
		c.add(startupCombo);

		// Message label
		messageLabel=new TextLabel();
		gc.anchor=GridBagConstraints.NORTHWEST;
		// After the label and the combo, index is 2, so the message sits in the third column of
		// the startup row.
		gc.gridx=index++;gc.gridy=gy;
		gc.fill=GridBagConstraints.VERTICAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,0,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(messageLabel,gc);
		c.add(messageLabel);

		add(c);
		// The default message is set before the preselection below; the listeners are already
		// attached, so any item event those calls raise reaches itemStateChanged after this text
		// is in place.
		messageLabel.setText(strings[1]);
		// Initialise form from current settings
		if (Settings.getInstance().getInt(strings[16],0) < themeCombo.getItemCount()) themeCombo.setSelectedIndex(Settings.getInstance().getInt(strings[16],0));
		if (Settings.getInstance().getInt(strings[9],0) < languageCombo.getItemCount()) languageCombo.setSelectedIndex(Settings.getInstance().getInt(strings[9],0));
		if (Settings.getInstance().getInt(strings[15],0) < startupCombo.getItemCount()) startupCombo.setSelectedIndex(Settings.getInstance().getInt(strings[15],0));
		// finishAllowed starts true here, but onShow turns finish off on the button bar each time
		// the page appears.
		finishAllowed=true;
	}

	@Override
	public void onShow()
	{
		OptionsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
	}

	/**
	 * Going back always succeeds and saves nothing. Going forward first calls prepare on the
	 * dialog's owner when it is an ImageExportPanel, then stores all three selections and binds
	 * the key value; it never returns false, so this page never blocks the wizard.
	 */
	@Override
	public boolean canLeave(boolean proceed)
	{
		// On Apply save user's changes
		if (!proceed)
		{
			return true;							// We're going backwards so let this page go without any problems
		}

		// Proceed
		if (owner.owner instanceof ImageExportPanel)
			((ImageExportPanel) owner.owner).prepare();
		// Each box writes its index and its item as a pair; each index goes under the same key the
		// constructor reads from Settings (strings[16], strings[9], strings[15]).
		getStore().putValue(strings[16],Integer.valueOf(themeCombo.getSelectedIndex()));
		getStore().putValue(strings[17],themeCombo.getSelectedItem());
		getStore().putValue(strings[9],Integer.valueOf(languageCombo.getSelectedIndex()));
		getStore().putValue(strings[12],languageCombo.getSelectedItem());
		getStore().putValue(strings[15],Integer.valueOf(startupCombo.getSelectedIndex()));
		getStore().putValue(strings[8],startupCombo.getSelectedItem());
		OptionsDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[10],strings[11]);
		return true;
	}

	@Override
	public String helpTopic()
	{
		// Return help topic indentifier for this panel
		switch (AppContext.getEdition()) {
			case 1:
				return strings[22];
			case 2:
				return strings[2];
			case 3:
				return strings[21];
			default:
				return strings[7];
		}
	}

	/**
	 * Only events from languageCombo change anything; theme and startup selections leave the
	 * message as it is.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		Component source=(Component)e.getSource();
		String message=null;
		if ((source == languageCombo))
		{
			switch (languageCombo.getSelectedIndex())
			{
				// Any index outside 0 to 2 gives null, which the blank check below treats as no
				// change, so the label keeps its previous text.
				default:
					message=null;
					break;
				case 0:
					message=strings[24];
					break;
				case 1:
					message=strings[3];
					break;
				case 2:
					message=strings[6];
				break;
			}
			if (!DateUtil.isBlank(message))
			{
				messageLabel.setText(message);
			}
		}
		return;
	}
	
    /**
     * Holds every label, settings key and help topic used by the class, read only by position and
     * filled once by the static initializer before any instance exists.
     */
    private static final String[] strings;
    static	{
        String[] table=new String[25];
        int count=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='\f';
        int pos=-1;
        int key=18;
        boolean lastBlock=false;
        // Each pass turns one chunk of packed into the next table slot; the chunks sit back to
        // back, each followed by one character that gives the length of the next chunk.
        while (true)
        {
            pos++;
            // Once pos runs past the end of packed, every slot is filled with the same value and
            // the loop ends.
            if (pos >= packed.length()) { java.util.Arrays.fill(table, ""); break; }
            char[] chars=packed.substring(pos,pos + chunkLength).toCharArray();
            int index=0;
            // Each character is XOR-ed with the block key and a rotating mask
            do
            {
                int mask;
                // The mask repeats every seven characters, so character 7 of a chunk uses the same
                // mask as character 0.
                switch (index % 7)
                {
                    case 0:
                        mask=28;
                        break;
                    case 1:
                        mask=8;
                        break;
                    case 2:
                        mask=82;
                        break;
                    case 3:
                        mask=57;
                        break;
                    case 4:
                        mask=78;
                        break;
                    case 5:
                        mask=2;
                        break;
                    default:
                        mask=114;
                        break;
                }
                chars[index]=(char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            table[count++]=new String(chars).intern();
            // pos now points at the length character; it becomes the next chunkLength, and the
            // pos++ at the top of the loop then steps over it.
            if ((pos+=chunkLength) < packedLength)
            {
                chunkLength=packed.charAt(pos);
                continue;
            }
            // Two blocks are processed: after the first, packed, chunkLength, pos and key are
            // reset for a second block, and lastBlock makes the end of that block stop the loop.
            if (lastBlock)
            {
                break;
            }
            packed="";
            packedLength="".length();
            chunkLength='\r';
            pos=-1;
            key=43;
            lastBlock=true;
        }
        strings=table;
    }
}
