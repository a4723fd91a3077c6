package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.VectorList;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;
import com.cynedor.util.MainWindow;

public class FileImportDialog extends EscapeDialog {

    private static final String[] strings;

    protected FileChooserDialog parentDialog;
    protected ClipboardTextField itemList;

    protected String title;
    protected boolean detectEncoding;
    protected boolean skipBom;

    protected VectorList listener;
    protected DefaultListModel listModel;
    protected JScrollPane scrollPane;

    // decode the string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0016';
        int pos = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            pos++;
            if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 76;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < length) {
                partLength = encoded.charAt(pos);
            } else if (!lastBlock) {
                encoded = "";
                length = "".length();
                partLength = '\u0003';
                pos = -1;
                key = 122;
                lastBlock = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    public FileImportDialog(MainFrame dialog, String title) {
        super(dialog, title, true);

        this.detectEncoding = true;
        switch (Settings.getInstance().getPlatform()) {
            case 1:
                this.title = FileUtil.joinPath(settings.getDataDirectory(), strings[8]);
                break;
            case 2:
                this.title = FileUtil.joinPath(settings.getDataDirectory(), strings[5]);
                break;
            case 3:
                this.title = FileUtil.joinPath(settings.getDataDirectory(), strings[4]);
                break;
            default:
                break;
        }
        this.skipBom = false;
    }

    private boolean busy;

    /** Marks the dialog busy while a list is read, with the wait cursor. */
    public void setBusy(boolean busy) {
        this.busy = busy;
        setWaitCursor(busy);
    }

    /** The wizard may be left while no list is being read. */
    public boolean isCancelAllowed() {
        return !busy;
    }

    protected FileImportDialog getDialog() {
        return this;
    }

    public void setDetectEncoding(boolean detectEncoding) {
        this.detectEncoding = detectEncoding;
    }

    protected void chooseFile() {
        final MainWindow chooser = new MainWindow(getDialog());

        chooser.setVisible(true);
        if (!chooser.isConfirmed()) {
            return;
        }
        final String fileName = chooser.getTempPath();
        startImport(fileName);
    }

    protected void startImport(String fileName) {
        getDialog().setBusy(true);
        CancelableTask task = new ImportTask(this);
        task.setData(fileName);
        task.start();
    }

    protected DefaultListModel readLines(String fileName) {
        LogConfig.debugLogger.debug(strings[0] + fileName);
        DefaultListModel model = new DefaultListModel();

        File file = new File(fileName);
        // characters beyond the buffer are dropped from a line
        byte[] data = new byte[300];

        Object[] args = {""};
        boolean overrideAll = false;
        int option = PromptDialog.DEFAULT;

        try {
            FileInputStream stream = new FileInputStream(file);
            int pos = -1;
            while (true) {
                int c;
                pos++;
                if (stream.available() != 0) {
                    c = stream.read();
                } else {
                    if (pos == 0) {
                        break;
                    }
                    // end of input: finish the pending line
                    c = '\n';
                }

                if (c == '\n' || c == '\r') {
                    String lineOfData = new String(data, 0, pos);
                    // first field only
                    int idx = lineOfData.indexOf(strings[10]);
                    if (idx != -1 && !DateUtil.isBlank(strings[10])) {
                        lineOfData = lineOfData.substring(0, idx);
                    }

                    // trim off extra '\r'
                    if (lineOfData.endsWith("\r")) {
                        lineOfData = lineOfData.substring(0, lineOfData.length() - 1);
                    }
                    lineOfData = lineOfData.trim();

                    if (lineOfData.equals("")) {
                        pos = -1;
                        continue;
                    }

                    String isbn;
                    boolean serialNumber = false;
                    if (detectEncoding) {
                        isbn = IsbnUtils.parseSerialNumber(getDialog(), lineOfData);
                        if (isbn != null) {
                            serialNumber = true;
                        } else {
                            isbn = IsbnUtils.resolveIsbn(getDialog(), lineOfData);
                            String normalized = IsbnUtils.normalizeIsbn(isbn);
                            if (normalized != null) {
                                isbn = normalized;
                            } else {
                                if (!overrideAll) {
                                    args[0] = isbn;
                                    PromptDialog dialog = new PromptDialog(getDialog(), strings[6], settings.format(strings[2], args));
                                    dialog.setVisible(true);

                                    option = dialog.getOption();
                                    overrideAll = dialog.isApplyToAll();
                                }
                                if (option == PromptDialog.SKIP) {
                                    pos = -1;
                                    continue;
                                }
                                // cancel the import
                                if (option == PromptDialog.CANCEL) {
                                    stream.close();
                                    return null;
                                }
                            }
                        }
                    } else {
                        isbn = IsbnUtils.normalizeCheckDigit(lineOfData);
                        if (!IsbnUtils.isValidCheckDigit(isbn)) {
                            if (!overrideAll) {
                                args[0] = isbn;
                                PromptDialog dialog = new PromptDialog(getDialog(), strings[3], settings.format(strings[11], args));
                                dialog.setVisible(true);

                                option = dialog.getOption();
                                overrideAll = dialog.isApplyToAll();
                            }
                            if (option == PromptDialog.SKIP) {
                                pos = -1;
                                continue;
                            }
                            // cancel the import
                            if (option == PromptDialog.CANCEL) {
                                stream.close();
                                return null;
                            }
                        }
                    }

                    ListItem item;
                    if (detectEncoding) {
                        item = new ListItem(isbn, 1);
                        if (serialNumber) {
                            if (skipBom) {
                                item = new ListItem(IsbnUtils.insertHyphen(isbn), 8);
                            }
                        } else {
                            String hyphens = IsbnUtils.hyphenateIsbn(isbn);
                            if (!hyphens.equals(isbn)) {
                                String checkDigit = IsbnUtils.stripHyphens(IsbnUtils.toCheckedIsbn(isbn));
                                if (!checkDigit.equals(isbn)) {
                                    item = new ListItem(hyphens + strings[1] + checkDigit + "", 7);
                                } else {
                                    item = new ListItem(hyphens, 7);
                                }
                            }
                        }
                    } else {
                        item = new ListItem(isbn, 1);
                        if (IsbnUtils.isValidCheckDigit(isbn)) {
                            item = new ListItem(isbn, 7);
                        }
                    }
                    model.addElement(item);
                    pos = -1;
                    continue;
                }

                try {
                    data[pos] = (byte) c;
                } catch (ArrayIndexOutOfBoundsException e) {
                    LogConfig.debugLogger.debug(strings[9] + data.length + strings[7]);
                    pos--;
                }
            }

            stream.close();
            return model;
        } catch (IOException e) {
            LogConfig.debugLogger.debug(e, e);
            return null;
        }
    }
}
