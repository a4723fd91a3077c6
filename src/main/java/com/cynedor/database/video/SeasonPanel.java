/*
 * Runs a season editor frame on a MainFrame session: each row is an ActionButton created with the
 * value 4. Pressing the add button shows a help message instead of adding a row, and all other
 * events go to the SetEditorFrame handling. Closing clears the flag before the inherited close
 * runs.
 */
package com.cynedor.database.video;

import com.cynedor.help.Help;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.SetEditorFrame;
import com.cynedor.ui.Dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A view of a season
 */
public class SeasonPanel extends SetEditorFrame implements ActionListener {
    public SeasonPanel(MainFrame session) {
        super(session);
    }

    @Override
    public BaseEditorPanel createRow() {
        // Each row shares this frame's MainFrame session.
        return new ActionButton((MainFrame) session, 4);
    }

    @Override
    public void closeWindow() {
        // The flag is cleared before the inherited close so it is already false when the window
        // goes.
        setFlag(false);
        super.closeWindow();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The add button is intercepted here and shows the first XLATE message.
        if (event.getSource() == addButton) {
            Help.showMessage(this, XLATE[0]);
            return;
        } else
            super.actionPerformed(event);
    }

    private static final String XLATE[];

    static {
        // Works like the table in Season, but in one pass with mask 53: each chunk's chars are
        // XORed with 53 ^ key, where key cycles on index % 7. Slots left over are set to "".
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= data.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 63;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 26;
                        break;
                    case 5:
                        key = 33;
                        break;
                    default:
                        key = 70;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (53 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        XLATE = strings;
    }
}
