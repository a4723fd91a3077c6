package com.cynedor.ui2;

import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Wizard page offering a choice between four radio buttons.
 */
class OptionsPanel3 extends WizardPage implements ActionListener {

	public OptionsPanel3(final ProgressDialog dialog) {
		super(Settings.getInstance().getString(STRINGS[9]), Settings.getInstance().getString(STRINGS[11]));
		this.dialog = dialog;
        GridBagLayout layout = new GridBagLayout();
		GridBagConstraints c= new GridBagConstraints();
        JPanel background = new JPanel(layout);
        int ypos = 0;
		//
		// first option
		//
		ButtonGroup gathering = new ButtonGroup();
		optionOne = new TrackedRadioButton(
				Settings.getInstance().getString(STRINGS[5]),
				Settings.getInstance().getInt(STRINGS[6], 1)==1);
		optionOne.addActionListener(this);
		gathering.add(optionOne);
		c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = ypos;
        c.gridwidth = c.REMAINDER;
        c.gridheight =  1 ;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(10, 20, 0, 10);
        c.weightx = 0.1d;
		c.weighty = 0.0d;
        layout.setConstraints(optionOne, c);
        background.add(optionOne);
		ypos++;
		//
		// second option
		//
		optionTwo = new TrackedRadioButton(
				Settings.getInstance().getString(STRINGS[0]),
				Settings.getInstance().getInt(STRINGS[12])==2);
		optionTwo.addActionListener(this);
		gathering.add(optionTwo);
		c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = ypos;
        c.gridwidth = c.REMAINDER;
        c.gridheight =  1 ;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1d;
		c.weighty = 0.0d;
        layout.setConstraints(optionTwo, c);
        background.add(optionTwo);
		ypos++;
		//
		// third option
		//
		optionThree = new TrackedRadioButton(
				Settings.getInstance().getString(STRINGS[16]),
				Settings.getInstance().getInt(STRINGS[12])==3);
		optionThree.addActionListener(this);
		gathering.add(optionThree);
		c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = ypos;
        c.gridwidth = c.REMAINDER;
        c.gridheight =  1 ;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1d;
		c.weighty = 0.0d;
        layout.setConstraints(optionThree, c);
        background.add(optionThree);
		ypos++;
		//
		// fourth option
		//
		optionFour = new TrackedRadioButton(
				Settings.getInstance().getString(STRINGS[19]),
				Settings.getInstance().getInt(STRINGS[12])==4);
		optionFour.addActionListener(this);
		gathering.add(optionFour);
		c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = ypos;
        c.gridwidth = c.REMAINDER;
        c.gridheight =  1 ;
        c.fill = c.HORIZONTAL;
        c.insets = new Insets(0, 20, 0, 10);
        c.weightx = 0.1d;
		c.weighty = 0.0d;
        layout.setConstraints(optionFour, c);
        background.add(optionFour);
		ypos++;
		// fill with empty space
        TextLabel fill = new TextLabel();
		c.anchor = c.NORTHWEST;
        c.gridx = 0;
        c.gridy = ypos;
        c.gridwidth = c.REMAINDER;
        c.gridheight = c.REMAINDER;
        c.fill = c.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 0.1d;
		c.weighty = 0.1d;
        layout.setConstraints(fill, c);
        background.add(fill);
        add(background);
        nextAllowed = false;
        finishAllowed = true;
        ProgressDialog.contentOf(dialog).getKeyValueStore().bindKeyValue(
                STRINGS[13], STRINGS[3]);
	}

	@Override
	public void onShow() {
		ProgressDialog.contentOf(dialog).getButtonBar().setFinishAllowed(false);
		// disabled
		optionOne.setEnabled(false);
		optionTwo.setEnabled(false);
		optionThree.setEnabled(false);
		optionFour.setEnabled(false);
		// we will enable
		finishAllowed = false;
		// count items in the data source
		dialog.totalCount = AppContext.getDatabase().getCount();
		Object [] args = {dialog.totalCount};
		optionOne.setText(Settings.getInstance().format(STRINGS[15], args));
		if(dialog.totalCount>0){
			optionOne.setEnabled(true);
			optionFour.setEnabled(true);
			finishAllowed = true;
		}
		// values from the current item list
		ReaderView itemList = ((AppContext)dialog.getParentWindow()).getCurrentView();
		if(itemList!=null){
			dialog.listIndex = itemList.getIndex();
			args[0] = dialog.listIndex;
			optionTwo.setText(Settings.getInstance().format(STRINGS[17], args));
			if(dialog.listIndex>0){
				optionTwo.setEnabled(true);
			}
			dialog.listCount= itemList.getCount();
			args[0] = dialog.listCount;
			optionThree.setText(Settings.getInstance().format(STRINGS[8], args));
			if(dialog.listCount>0){
				optionThree.setEnabled(true);
			}
		}
	}

	@Override
	public boolean canLeave(boolean isNext) {
        int flag = AppContext.getCheckFlag();
		// apply option
		int option = ((Integer) getStore().lookup(STRINGS[1]))
				.intValue();
		if (option == 4) {
			ProgressDialog.contentOf(dialog)
					.getKeyValueStore().bindKeyValue(STRINGS[7], STRINGS[18]);
            if (flag == 0) {
                return true;
            }
		}
		ProgressDialog.contentOf(dialog).getKeyValueStore().bindKeyValue(
                STRINGS[13], STRINGS[10]);
		return true;
	}

	@Override
	public String helpTopic() {
		return STRINGS[14];
	}

	/** ActionListener method **/
	@Override
	public void actionPerformed(ActionEvent e) {
		finishAllowed = true;
        int flag = AppContext.getActionFlag();
		Object o = e.getSource();
		if (o == optionOne) {
			getStore().putValue(STRINGS[2],
					Integer.valueOf(1));
            if (flag != 0) {
                return;
            }
		}
		if (o == optionTwo) {
			getStore().putValue(STRINGS[2],
					Integer.valueOf(2));
            if (flag != 0) {
                return;
            }
		}
		if (o == optionThree) {
			getStore().putValue(STRINGS[2],
					Integer.valueOf(3));
            if (flag != 0) {
                return;
            }
		}
		if (o == optionFour) {
			getStore().putValue(STRINGS[2],
					Integer.valueOf(4));
		}
	}

	/** The four choices of this page */
	protected TrackedRadioButton optionOne;
	protected TrackedRadioButton optionTwo;
	protected TrackedRadioButton optionThree;
	protected TrackedRadioButton optionFour;
	// dialog that owns this panel
	final ProgressDialog dialog;

	private static final String[] STRINGS;

	// decode the string table
	static {
		String[] decoded = new String[20];
		int count = 0;
		String source = "";
		int sourceLength = "".length();
		char chunkLength = '\u0011';
		int index = -1;
		int key = 71;
		boolean lastPart = false;
		while (true) {
			index++;
			if (index >= source.length()) { java.util.Arrays.fill(decoded, ""); break; }
			char[] chars = source.substring(index, index + chunkLength).toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 90;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 35;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 114;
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
			chunkLength = '\u0004';
			index = -1;
			key = 123;
			lastPart = true;
		}
		STRINGS = decoded;
	}

}
