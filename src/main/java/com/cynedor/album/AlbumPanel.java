/*
 * AlbumPanel is a set-editor window whose rows are RecordEditPanel editors, each built from the
 * MainWindow session with the argument 4. Closing clears the frame's flag before the normal close.
 * One action command shows a help message; every other command goes to the superclass handler. The
 * command strings come from a two-entry table filled when the class loads.
 */
package com.cynedor.album;

import com.cynedor.help.Help;
import com.cynedor.ui2.BaseEditorPanel;
import com.cynedor.ui2.SetEditorFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AlbumPanel extends SetEditorFrame implements ActionListener {

    public AlbumPanel(MainWindow main) {
        super(main);
    }

    @Override
    public BaseEditorPanel createRow() {
        return new RecordEditPanel(((MainWindow) session), 4);
    }

    @Override
    public void closeWindow() {
        // The flag is cleared before super.closeWindow runs.
        setFlag(false);
        super.closeWindow();
    }
    private static final String[] actionCommands;

// Decodes the string table: a run of length-prefixed parts (the first part
// is 5 chars long).
static {
    String[] parts = new String[2];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    int partLength = 5;
    int pos = -1;
    while (true) {
        pos++;
        // When the position passes the end of the block, the unfilled entries become empty
        // strings.
        if (pos >= block.length()) { java.util.Arrays.fill(parts, count, parts.length, ""); break; }
        char[] chars = block.substring(pos, pos + partLength).toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 105;
                    break;
            }
            // Each character is XORed with 65 XOR the mask, and the mask repeats every seven
            // characters.
            chars[j] = (char) (chars[j] ^ (65 ^ mask));
            j++;
        } while (j < chars.length);
        parts[count++] = new String(chars).intern();
        pos += partLength;
        if (pos >= blockLength) break;
        // The character after each part gives the length of the next part.
        partLength = block.charAt(pos);
    }
    actionCommands = parts;
}

    @Override
    public void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();
        // Entry 0 is matched as the help command, and entry 1 is the text shown for it.
        if (action.equals(actionCommands[0])) {
            Help.showMessage(this, actionCommands[1]);
            // The help command is passed on to super.actionPerformed as well when
            // AlbumTable.isLive() is false.
            if (AlbumTable.isLive())
                return;
        }
        super.actionPerformed(evt);
    }


}
