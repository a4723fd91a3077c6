/*
 * A text-file frame that sends each button or menu-item event to help, viewing, saving, importing,
 * deleting or text-area copy and select-all actions. It picks the action by comparing the event
 * source, not the command string. Viewing refreshes the selection, marks the frame busy, then
 * hands the pre-associate flag to a Preferences worker and starts it.
 */
package com.cynedor.database.video;

import com.cynedor.help.Help;
import com.cynedor.ui2.TextFileFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ScraperMenuAction extends TextFileFrame {
	/**
	 * Help topic key passed to Help.showHelp; set once by the static block below.
	 */
	private static final String exportKey;

    // Decodes the encrypted help key
    static {
        char[] chars = ("").toCharArray();
        int i = 0;
        // The do-while runs only for a non-empty array; each character is XORed with 33 combined
        // with one of seven masks, chosen by its index modulo 7.
        if (chars.length > 0) do {
            int charMask;
            switch (i % 7) {
                case 0:
                    charMask = 56;
                    break;
                case 1:
                    charMask = 120;
                    break;
                case 2:
                    charMask = 109;
                    break;
                case 3:
                    charMask = 123;
                    break;
                case 4:
                    charMask = 4;
                    break;
                case 5:
                    charMask = 85;
                    break;
                default:
                    charMask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (33 ^ charMask));
            i++;
        } while (i < chars.length);
        exportKey = new String(chars).intern();
    }

	public ScraperMenuAction(MainFrame owner) {
		super(owner);
	}
	
	@Override
	public void viewFile(boolean preAssociate) {
        // The selection is refreshed and the frame set busy before the worker starts; setData must
        // come before start so the worker has the flag.
        refreshSelection();
        setBusy(true);
        Preferences pref = new Preferences(this);
        pref.setData(preAssociate);
        pref.start();
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        e.getActionCommand();
		// Help returns early, so a help click never reaches the branches below.
		if (source == helpButton) {
            Help.showHelp(this,exportKey);
            return;
        }
		// each button and menu item reaches its own action; the commands are blank
		if (source == openButton || source == exportItem) {
			// Settings are saved before viewing or saving with images, so both steps run on the
			// stored current settings.
			saveSettings();
			viewFile(true);
		} else if (source == saveItem) {
			saveSettings();
			saveWithImages();
		} else if (source == insertItem) {
			importFile();
		} else if (source == deleteButton) {
			deleteSelectedFile();
		} else if (source == copyItem) {
			textArea.copy();
		} else if (source == selectAllItem) {
			textArea.requestFocus();
			textArea.selectAll();
		}
	}
}
