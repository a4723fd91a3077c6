/*
 * Builds a modal choice dialog on top of MessageDialog2: the default mode adds three extra
 * buttons, and simple mode adds one. A click on an added button stores its position in
 * selectedIndex (0, 1 or 2) and disposes the dialog, so callers read the choice afterwards through
 * isCancelled or selectedIndex. The labels and titles come from the static strings table, which is
 * filled once at class load.
 */
package com.cynedor.combo;

import com.cynedor.help.Help;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.MessageDialog2;
import com.cynedor.ui2.Database;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class ChoiceDialog3 extends MessageDialog2{
	private LocalizedButton	yesButton, noButton, cancelButton2;
	/**
	 * Set in each constructor before initUi runs, because initUi reads it to choose which buttons
	 * to add.
	 */
	protected boolean		simple;

	public ChoiceDialog3(MainFrame mainFrame){
		super(mainFrame, strings[0], strings[6], strings[7], true);
		simple = false;
		initUi();
	}

	public ChoiceDialog3(Environment owner){
		super(owner, strings[0], strings[6], strings[7], true);
		simple = false;
		initUi();
	}

	public ChoiceDialog3(MainFrame mainFrame,boolean simple){
		super(mainFrame, strings[10], strings[5], strings[2], true);
		this.simple = simple;
		initUi();
	}
	/**
	 * Buttons must be added before pack so the packed size includes them. When the platform
	 * setting is 2, the size is then grown by 15 by 5 pixels, and recenter comes last so that the
	 * final size is centred.
	 */
	private void initUi(){
		String[] custom=Database.getStringTable();
		if( !simple){
			yesButton = addButton(strings[8]);
			noButton = addButton(strings[1]);
			cancelButton2 = addButton(strings[4]);
			if(custom!=null){
				noButton = addButton(strings[3]);
			}
		}else{
			noButton = addButton(strings[3]);
		}
		this.pack();
		if( settings.getPlatform() == 2){
			Dimension size = getSize();
			setSize(new Dimension(size.width + 15, size.height + 5));
		}
		recenter();
	}
	/** True if the dialog was closed or cancelled without a choice. */
	public boolean isCancelled(){
		// Index 2 is the cancel button added in initUi. The value -1 is not assigned by any button
		// here, so it means no added button was pressed.
		return selectedIndex == 2 || selectedIndex == -1;
	}

	@Override
	public void actionPerformed(ActionEvent event){
		String[] custom=Database.getStringTable();
		Component source = (Component) event.getSource();
		if( source == yesButton){
			selectedIndex = 0;
			dispose();
			if(custom==null){return;}
		}
		if( source == noButton){
			selectedIndex = 1;
			dispose();
			if(custom==null){return;}
		}
		if( source == cancelButton2){
			selectedIndex = 2;
			dispose();
			if(custom==null){return;}
		}
		// The inherited OK button sets confirmed and leaves selectedIndex unchanged.
		if( source == okButton){
			dispose();
			confirmed = true;
			if(custom==null){return;}
		}
		// The inherited cancel button shows a help message instead of closing the dialog.
		if( source == cancelButton){
			if( simple){
				Help.showMessage(this, strings[11]);
				if(custom==null){return;}
			}
			Help.showMessage(this, strings[9]);
		}
	}
	private static final String[]	strings;

	// decodes the packed string table: two blocks, each chunk XORed with a block key and a 7-entry mask
	static{
		// Any slots the loop does not reach are filled with empty strings on the exit path, so no
		// entry stays null.
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0010';
		int offset = -1;
		int key = 113;
		boolean secondPart = false;
		while(true){
			offset++;
			if (offset >= packed.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do{
				int mask;
				switch(index % 7){
					case 0:
						mask = 92;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 53;
						break;
					case 3:
						mask = 55;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 5;
						break;
				}
				// Each char is XORed with the block key combined with one of seven masks, picked
				// by the char's position modulo 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if(offset < packedLength){
				// The char right after a chunk gives the next chunk's length.
				chunkLength = packed.charAt(offset);
				continue;
			}
			if(secondPart){
				break;
			}
			// After the first block, decoding restarts on the second block with a new key.
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0010';
			offset = -1;
			key = 26;
			secondPart = true;
		}
		strings = decoded;
	}
}
