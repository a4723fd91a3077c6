package com.cynedor.ui2;

import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

/**
 * A wizard page with a mode selection and a group of check boxes that is only shown for some modes.
 */
class ViewOptionsPanel extends WizardPage implements ItemListener {
    // options
    protected ComboBoxField modeBox;
    protected JPanel checkPanel;
    protected ResettableCheckBox reopenBox;
    protected ResettableCheckBox bookmarkBox;
    protected ResettableCheckBox sizeBox;

	@Override
	public String helpTopic() {
	    switch( AppContext.getEdition())
	    {
	    case 1:
	        return strings[21];
	    case 2:
	        return strings[20];
	    case 3:
	        return strings[0];
	    }
	    return strings[12];
	}

    final OptionsDialog owner;

    /**
     * Constructs the page for the given dialog.
     */
    public ViewOptionsPanel( OptionsDialog parent) {
        super(Settings.getInstance().getString( strings[1]), Settings.getInstance().getString( strings[5]));
        owner = parent;
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        // layout parts
        JPanel p = new JPanel(layout);
        TextLabel label;
        int x = 0, y = 0;

        label = new TextLabel(strings[26]);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.insets = new Insets( 20, 10, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(label, gc);
        p.add(label);
        x++;

		// mode combo box
        modeBox = new ComboBoxField(Settings.getInstance().getList( strings[11]));
        modeBox.addItemListener(this);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.insets = new Insets( 20, 10, 0, 10);
        gc.weightx = 0;
        gc.weighty = 0;
        layout.setConstraints(modeBox, gc);
        p.add(modeBox);
		x++;

        // column filler label
        label = new TextLabel();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 0.1;
        gc.weighty = 0;
        gc.insets = new Insets( 0, 0, 0, 0);
        layout.setConstraints(label, gc);
        p.add(label);

        y++;
        x = 1;
        // checkbox panel
        checkPanel = new JPanel( new GridLayout(3,1));

        reopenBox = new ResettableCheckBox( strings[19], strings[7]);

		bookmarkBox = new ResettableCheckBox( strings[3], strings[16]);

        sizeBox = new ResettableCheckBox( strings[8], strings[9]);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.insets = new Insets( 5, 10, 0, 0);
        layout.setConstraints(checkPanel, gc);

        p.add(checkPanel);

        // filler row
        label = new TextLabel();
        y++;
        x = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = x;
        gc.gridy = y;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weightx = 0;
        gc.weighty = 0.1;
        gc.insets = new Insets( 0, 0, 0, 0);
        layout.setConstraints(label, gc);
        p.add(label);

        add( p);
        nextAllowed = false;
        finishAllowed = true;

        // initialize visual state
        int mode = Settings.getInstance().getInt( strings[24]);
        if( mode < modeBox.getItemCount())
            modeBox.setSelectedIndex( mode);
        if( mode == 0 || mode == 1 || mode == 11)
    	{
	        checkPanel.add(reopenBox);
	        checkPanel.add(bookmarkBox);
	        checkPanel.add(sizeBox);
    	}
    }

    @Override
    public void onShow() {
		OptionsDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
    }

    @Override
    public boolean canLeave(boolean forward)
    {
        String sk=strings[22], su = strings[4],vk=strings[14], vu=strings[23];
        int app=AppContext.getFlags();
        if (!forward) {
            return true;
        }
        // modes 3 and 5 are refused while the environment is not available
        if( !Settings.getInstance().isRegistered() && (modeBox.getSelectedIndex() == 3 || modeBox.getSelectedIndex() == 5))
        {
			Settings s = Settings.getInstance();
        	String msg = s.getString( strings[10]);
            Dialogs.showInfo( this, null,  msg, Settings.getInstance().getString( strings[13]));
            return false;
        }

		int mode = modeBox.getSelectedIndex();
		getStore().putValue( strings[6], mode);

		getStore().putValue( strings[15], reopenBox.isSelected());
		getStore().putValue( strings[25], bookmarkBox.isSelected());
		getStore().putValue( strings[2], sizeBox.isSelected());

		if( mode == 3 || mode == 11)
			getStore().putValue( strings[18], 1);

        if( mode == 3 || mode == 4 || mode == 6)
        {
            owner.pathPage.loadPath();
            KeyValueStore sp = OptionsDialog.contentOf(owner).getKeyValueStore();
            sp.bindKeyValue(sk, su);
			return true;
        }

		owner.displayPage.updatePath();
		KeyValueStore dp = OptionsDialog.contentOf(owner).getKeyValueStore();
		dp.bindKeyValue(vk, vu);
		return true;
    }

    /**
	 * Listens to changes in the mode combo box.
	 */
    @Override
    public void itemStateChanged( ItemEvent e) {
        int state = AppContext.getStateFlag();
		Component src = (Component)e.getSource();
		if( src == modeBox)
		{
			switch( modeBox.getSelectedIndex())
			{
				case 0:
				case 1:
	            	if( ! checkPanel.isAncestorOf(reopenBox))
	            	{
    	            	checkPanel.add(reopenBox);
        	        	checkPanel.add(bookmarkBox);
            	    	checkPanel.add(sizeBox);
            	    	if( state != 0 && checkPanel.isAncestorOf(reopenBox))
            	    		checkPanel.removeAll();
                	}
            	    break;

				default:
	            	if( checkPanel.isAncestorOf(reopenBox))
	            	{
        	        	checkPanel.removeAll();
                	}
				  break;
			}

			// re-layout the page
			if( owner.generalPage != null)
				owner.generalPage.validate();
		}
    }

    private static final String[] strings;

	static
	{
		String[] decoded = new String[27];
		int pos = 0;

		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u000b';
		int offset = -1;
		outer:
		while( true)
		{
			int key = 118;
			offset++;
			if (offset >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break outer; }
			String part = encoded.substring( offset, offset + partLength);
			int stage = -1;
			while( true)
			{
				char[] chars = part.toCharArray();
				int index = 0;
				do
				{
					int mask;
					switch( index % 7)
					{
					case 0:	mask = 6; break;
					case 1:	mask = 19; break;
					case 2:	mask = 40; break;
					case 3:	mask = 58; break;
					case 4:	mask = 110; break;
					case 5:	mask = 114; break;
					default: mask = 89; break;
					}
					chars[index] = (char)( chars[index] ^ ( key ^ mask));
					index++;
				}
				while( index < chars.length);
				String value = new String( chars).intern();

				switch( stage)
				{
				case 0:
					decoded[pos++] = value;
					if( ( offset += partLength) < encodedLength)
					{
						partLength = encoded.charAt( offset);
						break;
					}
					break outer;
				default:
					decoded[pos++] = value;
					if( ( offset += partLength) < encodedLength)
					{
						partLength = encoded.charAt( offset);
						continue outer;
					}
					// switch to the second encoded block
					encoded = "";
					encodedLength = "".length();
					partLength = '\u0013';
					offset = -1;
					break;
				}
				key = 111;
				offset++;
				part = encoded.substring( offset, offset + partLength);
				stage = 0;
			}
		}

		strings = decoded;
	}


}
