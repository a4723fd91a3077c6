package com.cynedor.ui2;

import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class PreferencesPanel extends WizardPage implements ItemListener
{
	private ClipboardTextField nameField;
	private ComboBoxField choiceOne;
	private ComboBoxField choiceTwo;
	private ComboBoxField choiceThree;
	private TextLabel statusLabel;
	final OptionsDialog owner;
	private static final String[] strings;
	//constructor
	public PreferencesPanel(final OptionsDialog owner)
	{
		//call the superclass version
		super(Settings.getInstance().getString(strings[25]), Settings.getInstance().getString(strings[14]));
		//save owner
		this.owner = owner;
		//declare a reference to the strings array
		final String[] strings = PreferencesPanel.strings;
		//create a layout manager
		final GridBagLayout layout = new GridBagLayout();
		//create a gridbag constraints
		final GridBagConstraints constraints = new GridBagConstraints();
		//create our panel
		final JPanel panel = new JPanel(layout);
		//calculate the grid
		int gridX = 0;
		int gridY = 0;
		//create the name label
		final TextLabel nameLabel = new TextLabel(strings[7]);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set constraints
		layout.setConstraints(nameLabel,constraints);
		//add it to the panel
		panel.add(nameLabel);
		//adjust grid
		gridX += 1;
		//create the name text field
		nameField = new ClipboardTextField(20);
		//set constraints
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.gridheight = 1;
		constraints.insets = new Insets(0,10,0,10);
		constraints.weightx = 0.1;
		constraints.weighty = 0.0;
		//set the constraints
		layout.setConstraints(nameField,constraints);
		//add it to the panel
		panel.add(nameField);
		//adjust the grid
		gridX = 0;
		gridY += 1;
		//create the choice prompt
		final TextLabel choiceOneLabel = new TextLabel(strings[0]);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceOneLabel,constraints);
		//add it to the panel
		panel.add(choiceOneLabel);
		//adjust grid
		gridX += 1;
		//create the first choice
		choiceOne = new ComboBoxField(Settings.getInstance().getList(strings[26]));
		//spy on item change
		choiceOne.addItemListener(this);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.NONE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceOne,constraints);
		//add it to the panel
		panel.add(choiceOne);
		//adjust grid
		gridX = 0;
		gridY += 1;
		//create the choice prompt
		final TextLabel choiceTwoLabel = new TextLabel(strings[23]);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceTwoLabel,constraints);
		//add it to the panel
		panel.add(choiceTwoLabel);
		//adjust grid
		gridX += 1;
		//create the choice
		choiceTwo = new ComboBoxField(Settings.getInstance().getList(strings[24]));
		//spy on item change
		choiceTwo.addItemListener(this);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceTwo,constraints);
		//add it to the panel
		panel.add(choiceTwo);
		//adjust grid
		gridX = 0;
		gridY += 1;
		//create the choice prompt
		final TextLabel choiceThreeLabel = new TextLabel(strings[2]);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceThreeLabel,constraints);
		//add it to the panel
		panel.add(choiceThreeLabel);
		//adjust grid
		gridX += 1;
		//create the choice
		choiceThree = new ComboBoxField(Settings.getInstance().getList(strings[29]));
		//spy on item change
		choiceThree.addItemListener(this);
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,10,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(choiceThree,constraints);
		//add it to the panel
		panel.add(choiceThree);
		//adjust grid
		gridX += 1;
		//create the status label
		statusLabel = new TextLabel();
		//set constraints
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridx = gridX;
		constraints.gridy = gridY;
		constraints.fill = GridBagConstraints.VERTICAL;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(20,0,0,10);
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		//set them
		layout.setConstraints(statusLabel,constraints);
		//add it to the panel
		panel.add(statusLabel);
		//add the panel to ourself
		add (panel);
		//set default status text
		statusLabel.setText(strings[20]);
		//set default choice if applicable
		if (Settings.getInstance().getInt(strings[26],0) < choiceOne.getItemCount()) choiceOne.setSelectedIndex(Settings.getInstance().getInt(strings[26],0));
		//set default choice if applicable
		if (Settings.getInstance().getInt(strings[24],0) < choiceTwo.getItemCount()) choiceTwo.setSelectedIndex(Settings.getInstance().getInt(strings[24],0));
		//set default choice if applicable
		if (Settings.getInstance().getInt(strings[29],0) < choiceThree.getItemCount()) choiceThree.setSelectedIndex(Settings.getInstance().getInt(strings[29],0));
		//can go home without going anywhere
		finishAllowed = true;
	}
	//prepare the page as it comes on screen
	@Override
	public void onShow()
	{
		//set name
		this.nameField.setText(Settings.getInstance().getString(strings[9]));	
		//start the loader for this page
		(new PreferencesLoader(this)).start();
	}
	//called to see if we can go home
	@Override
	public boolean canLeave(final boolean forward)
	{
		//if we're going back
		if (!forward)
			//allow it
			return true;
		//if blank
		else if (DateUtil.isBlank(this.nameField.getText()))
		{
			//tell the user the error
			Dialogs.showError(owner,null,Settings.getInstance().getString(strings[8]),Settings.getInstance().getString(strings[5]));
			//put cursor there
			this.nameField.requestFocus();
			//stay on this page
			return false;
		}
		else
		{
			//store the name
			this.getStore().putValue(strings[1],this.nameField.getText());
			//notify the owner's updater
			owner.setChanged(true);
			//put choice one index
			this.getStore().putValue(strings[12],
				Integer.valueOf(this.choiceOne.getSelectedIndex()));
			//get the first choice string
			this.getStore().putValue(strings[28],
				this.choiceOne.getSelectedItem());
			//put choice two index
			this.getStore().putValue(strings[6],
				Integer.valueOf(this.choiceTwo.getSelectedIndex()));
			//get the second choice string
			this.getStore().putValue(strings[10],
				this.choiceTwo.getSelectedItem());
			//put choice three index
			this.getStore().putValue(strings[15],
				Integer.valueOf(this.choiceThree.getSelectedIndex()));
			//get the third choice string
			this.getStore().putValue(strings[17],
				this.choiceThree.getSelectedItem());
			//tell config manager to store the value
			Settings.getInstance().setString(strings[18],
				strings[22]);
			//ok
			return true;
		}
	}
	//get help topic based on our context
	@Override
	public String helpTopic()
	{
		//get the help topic by context
		switch (AppContext.getEdition())
		{
			case 1:
				return strings[4];
			case 2:
				return strings[16];
			case 3:
				return strings[11];
			default:
				return strings[13];
		}
	}
	//state changed
	@Override
	public void itemStateChanged(final ItemEvent event)
	{
		//the text to show
		String string = null;
		//get the target
		final Component target = (Component)event.getSource();
		//if the second choice
		if(target == choiceTwo)
		{
			//based on selection
			switch(choiceTwo.getSelectedIndex())
			{
				//first choice
				case 0:
					//set the string
					string = strings[3];
					//done
					break;
				//second choice
				case 1:
					//set the string
					string = strings[27];
					//done
					break;
				//third choice
				case 2:
					//set the string
					string = strings[21];
					//done
					break;
				//done
				default:
					break;
			}
			
			//if not blank
			if (!DateUtil.isBlank(string))
				//show it
				statusLabel.setText(string);
		}
		
	}
	
	static ClipboardTextField getNameField(final PreferencesPanel panel)
	{
		return panel.nameField;
	}
	static {
	    strings = decodeStrings();
	}
	//decode the two encoded string blocks, each with its own key
	private static String[] decodeStrings() {
	    String[] strings = new String[30];
	    int index = 0;
	    int decodeIndex = -1;
	    String encoded = "";
	    int encodedSize = encoded.length();
	    char count = '\f';
	    int key = 85;
	    boolean secondBlock = false;
	    while (true) {
	        if (decodeIndex + 1 >= encoded.length()) { java.util.Arrays.fill(strings, ""); break; }
	        String string = encoded.substring(decodeIndex += 1, decodeIndex + count);
	        char[] chars = string.toCharArray();
	        for (int i = 0; i < chars.length; ++i) {
	            switch (i % 7) {
	                case 0: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x7B);
	                    break;
	                }
	                case 1: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x3);
	                    break;
	                }
	                case 2: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x2F);
	                    break;
	                }
	                case 3: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x38);
	                    break;
	                }
	                case 4: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0xE);
	                    break;
	                }
	                case 5: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x7B);
	                    break;
	                }
	                default: {
	                    chars[i] = (char)(chars[i] ^ key ^ 0x74);
	                }
	            }
	        }
	        strings[index++] = new String(chars).intern();
	        if ((decodeIndex += count) < encodedSize) {
	            count = encoded.charAt(decodeIndex);
	            continue;
	        }
	        if (secondBlock) {
	            break;
	        }
	        //switch to the second block
	        encoded = "";
	        encodedSize = "".length();
	        count = '\u0003';
	        decodeIndex = -1;
	        key = 92;
	        secondBlock = true;
	    }
	    return strings;
	}
}
