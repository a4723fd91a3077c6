package com.cynedor.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class PageNavigatorDialog extends Environment implements ActionListener{
	
	/** The remember check box. */
	protected ResettableCheckBox rememberCheckBox;	

	/** The next button. */
	protected LocalizedButton nextButton;

	/** The previous button. */
	protected LocalizedButton previousButton;

	/** The close button. */
	protected LocalizedButton closeButton;

	/** The page label */
	protected TextLabel pageLabel;
	
	/** Packed string table. */
	private static final String[] STRINGS;
	
	static {
		String[] decoded = new String[18];
		int count = 0;
		
		// each block holds length-prefixed chunks, decoded with its own key
		String[] blocks = { "", "" };
		char[] firstLengths = { '\u0010', '\r' };
		int[] keys = { 30, 61 };
		int[] mask = { 109, 40, 38, 92, 79, 88, 16 };
		
		for (int block = 0; block < blocks.length; block++) {
			String packed = blocks[block];
			int length = packed.length();
			char chunkLength = firstLengths[block];
			int pos = 0;
			while (true) {
				if (pos >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int k = 0;
				do {
					chars[k] = (char) (chars[k] ^ (keys[block] ^ mask[k % 7]));
					k++;
				} while (k < chars.length);
				decoded[count++] = new String(chars).intern();
				
				pos += chunkLength;
				if (pos >= length) {
					break;
				}
				chunkLength = packed.charAt(pos);
				pos++;
			}
		}
		STRINGS = decoded;
	}
	
	/**	
	 * constructor for the PageNavigatorDialog.
	 * 
	 * class in which to show the next and previous pages popup box
	 */
	public PageNavigatorDialog(MainFrame parent_) {
		super(parent_, STRINGS[16], true);
		buildLayout();
	}	
	
	private void buildLayout() {
				
		/** Main panel **/
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel panel = new JPanel(gridbag);
		int x = 0; // column
		int y = 0; // row
		
		/** Icon in left corner **/
		
		TextLabel icon_label = new TextLabel(settings.getIcon(STRINGS[9]));
		
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 5, 0, 0);
		gridbag.setConstraints(icon_label, c);	
		panel.add(icon_label);
		
		x++;
		
		/** Title label with icon **/
		
		TextLabel title_label = new TextLabel(STRINGS[17]);
		title_label.setIcon(settings.getIcon(STRINGS[11]));
		Font tlpage_font = title_label.getFont();
		Font new_font_tlpage = tlpage_font.deriveFont(Font.BOLD, 24);
		title_label.setFont(new_font_tlpage);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 10, 0, 10);
		gridbag.setConstraints(title_label, c);
		panel.add(title_label);		
		
		++y;
		x = 1;
  
		/** Line under title **/
		
		TextLabel grayline = new TextLabel();
		grayline.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(3, 10, 0, 10);
		gridbag.setConstraints(grayline, c);
		panel.add(grayline);
		
		++y;
		x = 1;
	
		/** Current page label **/
		
		pageLabel = new TextLabel();
		pageLabel.setForeground(Color.darkGray);
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.insets = new Insets(10, 15, 3, 15);
		gridbag.setConstraints(pageLabel, c);
		panel.add(pageLabel);
		
		++y;
		x = 1;
		
		/** Space between current page label and bottom line **/

		TextLabel spacebelowpagelabel = new TextLabel();
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.VERTICAL;
		c.weightx = 0.0;
		c.weighty = 0.1;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(spacebelowpagelabel, c);
		panel.add(spacebelowpagelabel);
		
		++y;
		x = 1;
		
		/** Line at bottom **/
		
		TextLabel grayline2 = new TextLabel();
		grayline2.setBorder(BorderFactory.createLineBorder(new Color(169, 195, 221)));
		
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(3, 10, 0, 10);
		gridbag.setConstraints(grayline2, c);
		panel.add(grayline2);
		
		// add panel to shell for main panel
		getContentPane().add(panel);
		
		
		/** Panel for buttons at the bottom **/
		
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		
		JPanel buttonPanel = new JPanel(gridbag);
		y = 0; // row
		x = 0; // column
		
		/** Remember check box **/
		
		rememberCheckBox = new ResettableCheckBox(STRINGS[8],settings.getBoolean(STRINGS[0], true));
		
		c.anchor = GridBagConstraints.WEST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 0, 0);
		gridbag.setConstraints(rememberCheckBox, c);
		buttonPanel.add(rememberCheckBox);
		
		x++;
		
		/** space between check box and buttons **/
		
		TextLabel buttonSpace = new TextLabel();
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0.1;
		c.weighty = 0.0;
		c.insets = new Insets(0, 0, 0, 0);
		gridbag.setConstraints(buttonSpace, c);
		buttonPanel.add(buttonSpace);
		
		x++;
		
		/** Previous page button **/
		
		previousButton = new LocalizedButton(STRINGS[6]);
		previousButton.setMnemonic('P');
		previousButton.addActionListener(this);
						
		c.anchor = GridBagConstraints.EAST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 5, 5);
		gridbag.setConstraints(previousButton, c);
		buttonPanel.add(previousButton);
		
		x++;
		
		/** Next page button **/
		
		nextButton = new LocalizedButton(STRINGS[2]);
		nextButton.setMnemonic('N');
		nextButton.addActionListener(this);
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 5, 5);
		gridbag.setConstraints(nextButton, c);
		buttonPanel.add(nextButton);
		
		x++;
		
		/** Close button **/
		
		closeButton = new LocalizedButton(STRINGS[5]);
		closeButton.setMnemonic('C');
		closeButton.setDefaultCapable(true);
		closeButton.addActionListener(this);
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = x; 
		c.gridy = y; 
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = new Insets(5, 0, 5, 10);
		gridbag.setConstraints(closeButton, c);
		buttonPanel.add(closeButton);
		
		// add panel to shell for button panel
		getContentPane().add(buttonPanel);
		
		/**
		 * Map Escape key to the button click relay.
		 */
		ButtonClickRelay buttonClickRelay = new ButtonClickRelay(this);
		getRootPane().registerKeyboardAction(buttonClickRelay, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		/** Show the next page in the pageLabel **/
		nextPage();
		
		setCenteredSize(550, 450);
		
		/**Set the focus on Close button**/
		
		closeButton.requestFocus();
		getRootPane().setDefaultButton(closeButton);
	}
	
	/**
	 * Goes to previous page.
	 */
	protected void previousPage() {
		
		/**Get the total number of pages**/
		int totalPages = settings.getInt(STRINGS[3], 0);
		if (totalPages <1) return;
		
		/**Get the current page**/
		int currentPage = settings.getInt(STRINGS[10], 0);
		currentPage --;
		
		/**if you are on the first page, go to the last**/
		
		if ( currentPage <= 0 ){
			currentPage = totalPages;
		}
		String firstPageLabel = settings.getString(STRINGS[7] + currentPage, null);
		pageLabel.setText(firstPageLabel);
		
		/**Save the current page in the settings**/
		settings.setInt(STRINGS[1], currentPage);		
	}
	
	/**
	 * Goes to next page.
	 */
	protected void nextPage() {
		
		/**Get the total number of pages**/
		int totalPages = settings.getInt(STRINGS[13], 0);
		if (totalPages <1) return;
		
		/**Get the current page**/
		int currentPage = settings.getInt(STRINGS[1], 0);
		currentPage ++;
		
		/**if you are on the last page, go to the first**/
		if ( currentPage > totalPages) currentPage = 1; 		
			
		/**Update the new label**/
		String secondPageLabel = settings.getString(STRINGS[12] + currentPage, null);
		pageLabel.setText(secondPageLabel);
		
		/**Save the current page in the settings**/
		settings.setInt(STRINGS[1], currentPage);	
	}
	
	/**
	 * Process the actions performed in the Page Navigation Dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Component source = (Component) actionEvent.getSource();
		
		/**check if the source is close button**/
		if (source==closeButton) {
			settings.setBoolean(STRINGS[4], rememberCheckBox.isSelected());
			dispose();
		}
		
		/**check if next button was clicked**/
		if (source==nextButton) nextPage();
		
		/**check if previous button was clicked**/
		if (source==previousButton) previousPage();
	}
}
