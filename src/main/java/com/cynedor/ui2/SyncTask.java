package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.io.File;

class SyncTask extends CancelableTask {
    final ChoiceBox owner;
    private static final String keys[];

    // Decodes the packed message table; the second part uses its own part length and mask.
    static {
        String values[] = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\r';
        int offset = -1;
        int mask = 104;
        boolean secondPart = false;
        do {
            offset++;
            if (offset >= packed.length()) { java.util.Arrays.fill(values, ""); break; }
            char chars[] = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int shift;
                switch (pos % 7) {
                    case 0:
                        shift = 55;
                        break;
                    case 1:
                        shift = 70;
                        break;
                    case 2:
                        shift = 83;
                        break;
                    case 3:
                        shift = 98;
                        break;
                    case 4:
                        shift = 127;
                        break;
                    case 5:
                        shift = 61;
                        break;
                    default:
                        shift = 127;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ shift));
                pos++;
            } while (pos < chars.length);
            values[count++] = (new String(chars)).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            partLength = '\u000f';
            offset = -1;
            mask = 28;
            secondPart = true;
        } while (true);
        keys = values;
    }

    SyncTask(ChoiceBox choiceBox) {

        this.owner = choiceBox;
    }

    @Override
    public Object compute() {
        Database database = null;
        try {
            if (owner.dialog.enabled) {
                Database current = AppContext.getDatabase();
                if (owner.dialog.pageIndex == 0) {
                    if (!owner.dialog.complete) {
                        // a zip archive chosen as the source is unpacked next to the collection first
                        String folder = new File(owner.dialog.outputPath).getAbsoluteFile().getParent();
                        if (!DateUtil.isBlank(owner.dialog.sourcePath) && folder != null)
                            Settings.getInstance().extractArchive(owner.dialog.sourcePath, folder);
                        database = current.load(owner.dialog.outputPath);
                    } else {
                        database = current.create(owner.dialog.outputPath);
                    }
                } else {
                    Database.setServer(owner.dialog.locale, owner.dialog.encoding);
                    if (!owner.dialog.complete) {
                        database = current.load(owner.dialog.language, owner.dialog.theme);
                    } else {
                        database = current.create(owner.dialog.language, owner.dialog.theme, owner.dialog.format,
                                owner.dialog.style, owner.dialog.sourcePath, owner.dialog.options, true);
                    }
                }
            }
            if (owner.dialog.active) {
                (database != null ? database : AppContext.getDatabase()).upgrade();
            }
            if (owner.dialog.visible) {
                owner.dialog.selectedTab = database != null && database.isOpen() ? 1 : 0;
            }
        } catch (Exception ex) {
            LogConfig.debugLogger.debug(ex, ex);
            database = null;
        }
        return database;
    }

    @Override
    public void onStart() {
        owner.dialog.selection = (Database) getResult();
        int i = AppContext.getStateFlag();
        owner.progressPanel.setIndeterminate(false);
        if (owner.dialog.enabled) {
            if (owner.dialog.selection != null) {
                owner.progressPanel.setMessage(keys[6]);
                OptionsDialog2.contentOf(owner.dialog).getKeyValueStore().bindKeyValue(keys[3], keys[4]);
                ChoiceBox.setFinished(owner, true);
                OptionsDialog2.contentOf(owner.dialog).getButtonBar().updateButtons(keys[1]);
                return;
            }
            owner.progressPanel.setMessage(keys[0]);
            OptionsDialog2.contentOf(owner.dialog).getKeyValueStore().bindKeyValue(keys[1], "");
            OptionsDialog2.contentOf(owner.dialog).getButtonBar().setCancelEnabled(true);
            return;
        }
        owner.progressPanel.setMessage(keys[5]);
        OptionsDialog2.contentOf(owner.dialog).getKeyValueStore().bindKeyValue(keys[1], keys[2]);
        ChoiceBox.setFinished(owner, true);
        OptionsDialog2.contentOf(owner.dialog).getButtonBar().updateButtons(keys[1]);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

}
