package com.cynedor.database.video;

import com.cynedor.help.Help;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.TextFileFrame;
import com.cynedor.util.DateUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class ScraperMenuAction extends TextFileFrame {
	private static final String exportKey;

    // Decodes the encrypted help key
    static {
        char[] chars = ("").toCharArray();
        int i = 0;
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
        setBusy(true);
        Preferences pref = new Preferences(this);
        pref.setData(preAssociate);
        pref.start();
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
        Component source = (Component) e.getSource();
        e.getActionCommand();
		if (source == helpButton) {
            Help.showHelp(this,exportKey);
            return;
        }
		// each button and menu item reaches its own action; the commands are blank
		if (source == openButton || source == exportItem) {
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

	/** The report of the selected template over the videos of the catalog. */
	String buildReport() {
		String form = textArea.getText();
		if (DateUtil.isBlank(form))
			return null;
		ReaderView view = app.getCurrentView();
		itemCount = view == null ? 0 : view.getIndex();
		sortOrder = new int[itemCount];
		for (int i = 0; i < itemCount; i++)
			sortOrder[i] = itemCount - 1 - i;
		StringBuffer page = new StringBuffer();
		for (int i = 0; i < itemCount; i++) {
			MediaObject item = (MediaObject) view.getItemAt(sortAscending ? i : sortOrder[i]);
			page.append(expandIndex(item.expandTemplate(form), i + 1));
		}
		String text = expandDate(page.toString());
		if (view != null)
			text = expandValue(text, sumItemValues(view, itemCount));
		return text;
	}

	/** Shows the report in the window; reflow wraps its lines. */
	void showReport(String text, boolean reflow) {
		setBusy(false);
		if (text == null)
			return;
		textArea.setLineWrap(reflow);
		textArea.setText(text);
		textArea.setCaretPosition(0);
		saveItem.setEnabled(true);
	}
}
