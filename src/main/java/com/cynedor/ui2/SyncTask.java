package com.cynedor.ui2;

import com.cynedor.ui.PopupListener;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.LogConfig;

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
            if (owner.dialog.openDatabase) {
                if (owner.dialog.databaseType == 0) {
                    if (!owner.dialog.createNew) {
                        database = AppContext.getDatabaseManager().openLocal(owner.dialog.databaseName, owner.dialog.databasePath,
                                owner.dialog.options, (PopupListener) getProgressListener());
                    } else {
                        database = AppContext.getDatabaseManager().createLocal(owner.dialog.databaseName, owner.dialog.databasePath,
                                owner.dialog.options, (PopupListener) getProgressListener());
                    }
                } else if (!owner.dialog.createNew) {
                    database = AppContext.getDatabaseManager().openRemote(owner.dialog.databaseName, owner.dialog.host, owner.dialog.port,
                            owner.dialog.userName, owner.dialog.password, owner.dialog.schema, owner.dialog.connectionOptions,
                            (PopupListener) getProgressListener());
                } else {
                    database = AppContext.getDatabaseManager().createRemote(owner.dialog.databaseName, owner.dialog.host, owner.dialog.port,
                            owner.dialog.userName, owner.dialog.password, owner.dialog.schema, owner.dialog.connectionOptions,
                            (PopupListener) getProgressListener());
                }
            }
            if (owner.dialog.upgrade) {
                OptionsDialog2.getUpgrader().upgrade(owner.dialog.databaseName, (PopupListener) getProgressListener());
            }
            if (owner.dialog.verify) {
                owner.dialog.verifyResult = OptionsDialog2.getVerifier().verify(owner.dialog.databaseName, (PopupListener) getProgressListener());
            }
        } catch (Exception ex) {
            LogConfig.debugLogger.debug(ex, ex);
        }
        return database;
    }

    @Override
    public void onStart() {
        owner.dialog.database = (Database) getValue();
        int i = AppContext.getStateFlag();
        owner.dialog.progressPanel.stop();
        if (owner.dialog.openDatabase) {
            if (owner.dialog.database != null) {
                owner.dialog.progressPanel.setMessage(keys[6]);
                OptionsDialog2.getSuccessPanel(owner.dialog).getHeader().setText(keys[3], keys[4]);
                ChoiceBox.setOpened(owner, true);
                OptionsDialog2.getSuccessActions(owner.dialog).getButtons().select(keys[1]);
                if (i != 0)
                    return;
            }
            owner.dialog.progressPanel.setMessage(keys[0]);
            OptionsDialog2.getFailurePanel(owner.dialog).getHeader().setText(keys[1], "");
            OptionsDialog2.getFailureActions(owner.dialog).getButtons().setAllEnabled(true);
            if (i != 0)
                return;
        }
        owner.dialog.progressPanel.setMessage(keys[5]);
        OptionsDialog2.getSkipPanel(owner.dialog).getHeader().setText(keys[1], keys[2]);
        ChoiceBox.setFinished(owner, true);
        OptionsDialog2.getSkipActions(owner.dialog).getButtons().select(keys[1]);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

}
