/*
 * Maps menu actions to application commands on the frame. Each action command, with a fixed
 * prefix, is looked up in Settings. A blank result is ignored, and an unfocused frame only beeps.
 * Otherwise the result is compared against a static table of command keys to pick a frame method,
 * and unmatched keys go to the frame's generic handler. The action disables itself while it runs,
 * so a repeated trigger cannot re-enter before the current one finishes.
 */
package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.util.Settings;
import com.cynedor.event.ActionState;
import com.cynedor.ui.Dialogs;
import com.cynedor.util.DateUtil;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
class MenuCommandAction extends AbstractAction {

    /**
     * Frame whose panels, buttons, menu items and methods every dispatched command reads or calls.
     */
    final AppContext frame;

    MenuCommandAction(final AppContext frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // A nonzero flow flag lets a handled command fall through to the checks that follow it.
        final int flag = AppContext.getFlowFlag();
        // Each early return below re-enables the action itself, because returning skips the final
        // setEnabled(true).
        setEnabled(false);
        try {
            // The action command is appended to a prefix from the table to form the settings key;
            // a blank mapping means the command is not bound, so nothing runs.
            final String key = Settings.getInstance().getString(commandKeys[10] + e.getActionCommand());
            if (DateUtil.isBlank(key)) {
                setEnabled(true);
                return;
            }
            if (!frame.isFocused()) {
                Toolkit.getDefaultToolkit().beep();
                setEnabled(true);
                return;
            }
            // Each matched branch leaves this block when the flag is 0, which also skips
            // handleCommand. For example, with flag 0 and the key for showPreferences, only that
            // dialog opens. With a nonzero flag, the remaining checks still run and
            // handleCommand(key) is also called.
            dispatch: {
                if (key.equals(commandKeys[19])) {
                    frame.quit();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[17])) {
                    frame.showPreferences();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[12])) {
                    frame.showStatistics();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[14])) {
                    // Help topic depends on which panel is currently shown.
                    if (frame.getContentPane().isAncestorOf(frame.listPanel)) {
                        Help.showHelp(frame, commandKeys[8]);
                        if (flag == 0) {
                            break dispatch;
                        }
                    }
                    if (frame.getContentPane().isAncestorOf(frame.detailPanel)) {
                        Help.showHelp(frame, commandKeys[5]);
                        if (flag == 0) {
                            break dispatch;
                        }
                    }
                    Help.showHelp(frame, commandKeys[21]);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[1])) {
                    frame.showFind();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[0])) {
                    frame.showFilterDialog();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[3])) {
                    // Both the button and the menu item must be enabled. Either one disabled
                    // leaves the block whatever the flag, so no add and no fallback handler.
                    if (!frame.addButton.isEnabled()) {
                        break dispatch;
                    }
                    if (!frame.addMenuItem.isEnabled()) {
                        break dispatch;
                    }
                    frame.addItem();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[15])) {
                    if (!frame.editButton.isEnabled()) {
                        break dispatch;
                    }
                    if (!frame.editMenuItem.isEnabled()) {
                        break dispatch;
                    }
                    frame.editItem();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[6])) {
                    if (!frame.deleteButton.isEnabled()) {
                        break dispatch;
                    }
                    if (!frame.deleteMenuItem.isEnabled()) {
                        break dispatch;
                    }
                    frame.deleteItem();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                // Refresh only proceeds if the frame may close and saving succeeds; either refusal
                // leaves the block.
                if (key.equals(commandKeys[11])) {
                    if (!frame.canClose()) {
                        break dispatch;
                    }
                    if (!frame.saveChanges(true)) {
                        break dispatch;
                    }
                    // Input is disabled before the refresh task is queued; invokeLater runs that
                    // task after the current event has been handled.
                    frame.setInputEnabled(false);
                    final Runnable command = new RefreshTask4(this);
                    SwingUtilities.invokeLater(command);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[18])) {
                    // Select-all applies only while the list panel is part of the content pane.
                    if (!frame.getContentPane().isAncestorOf(frame.listPanel)) {
                        break dispatch;
                    }
                    frame.listPanel.getTable().selectAll();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[4])) {
                    if (!frame.canClose()) {
                        // Restore the toggles when the view cannot be switched.
                        frame.detailViewButton.setSelected(true);
                        AppContext.detailViewItem.setSelected(true);
                        break dispatch;
                    }
                    // An unselected detail item leads to setDetailView(true); a selected one leads
                    // to setDetailView(false). With a nonzero flag both calls run, in that order.
                    if (!AppContext.detailViewItem.isSelected()) {
                        frame.setDetailView(true);
                        if (flag == 0) {
                            break dispatch;
                        }
                    }
                    frame.setDetailView(false);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[7])) {
                    // These commands are routed through runAction with an ActionState built on the
                    // matching view menu item, rather than by calling the view switch directly.
                    final ActionState a = new ActionState(AppContext.detailViewItem);
                    a.setCommand(commandKeys[13]);
                    frame.runAction(a);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[22])) {
                    final ActionState a = new ActionState(frame.summaryViewItem);
                    a.setCommand(commandKeys[20]);
                    frame.runAction(a);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[9])) {
                    frame.listPanel.refresh();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[23])) {
                    frame.showReports();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[2])) {
                    frame.showHistory();
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                if (key.equals(commandKeys[16])) {
                    frame.openSearch((String) null);
                    if (flag == 0) {
                        break dispatch;
                    }
                }
                // Fallback for keys that none of the checks above matched, and for any key whose
                // branch did not break out early when the flag is nonzero.
                frame.handleCommand(key);
            }
        }
        catch (final Exception ex) {
            // Exceptions are printed and not rethrown, so the action is still re-enabled below.
            ex.printStackTrace();
        }
        setEnabled(true);
    }

    /**
     * Table of 24 keys built once in the static initializer; dispatch refers to entries by index
     * and compares them with equals.
     */
    private static final String commandKeys[];

    static {
        final String[] keys = new String[24];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 11;
        int seed = 123;
        boolean secondPart = false;
        int pos = -1;
        while (true) {
            pos++;
            // Once the read position passes the end of the source, every slot gets the same value
            // and building stops.
            if (pos >= packed.length()) { java.util.Arrays.fill(keys, ""); break; }
            // Each chunk is copied to a char array so it can be transformed in place.
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven constants by index mod 7. Example: index 9 gives 9
                // % 7 = 2, so mask 7, and with seed 123 the char is XORed with 123 ^ 7 = 124.
                switch (index % 7) {
                case 0: mask = 2;
                    break;
                case 1: mask = 64;
                    break;
                case 2: mask = 7;
                    break;
                case 3: mask = 74;
                    break;
                case 4: mask = 26;
                    break;
                case 5: mask = 44;
                    break;
                default: mask = 9;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are stored in decoding order, so count is also the index the dispatch code
            // uses.
            keys[count++] = new String(chars).intern();
            // The char right after a chunk holds the next chunk's length; the pos++ at the loop
            // top then steps past it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // The first source is exhausted, so decoding restarts on the second with chunk length
            // 12 and seed 108; after that source ends the loop stops.
            packed = "";
            packedLength = "".length();
            chunkLength = 12;
            pos = -1;
            seed = 108;
            secondPart = true;
        }
        // The field is assigned only after the array is fully built.
        commandKeys = keys;
    }

}
