/*
 * Wraps two file pickers, a Swing chooser (ReaderFileChooser) and a native AWT FileDialog, behind
 * one interface and keeps them configured in step, so title, directory and selected file are
 * written to both. isNativeDialog decides on each call which of the two is shown and read back,
 * using the shared Settings mode and override flag. The class is also the AWT dialog's
 * FilenameFilter, judging names by the filterIndex set through setFilterType or cleared by
 * resetFilter. Callers configure the dialog, call showDialog, then read the result with
 * getSelectedPath or getSelectedFileName.
 */
package com.cynedor.ui;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;
import com.cynedor.util.DateUtil;

/**
 * A portable file chooser.
 */
public class FileChooserDialog extends JComponent implements FilenameFilter {
    /**
     * The order of steps matters: util must be set before any isNativeDialog check, and awtDialog
     * must exist before setDialogType, setTitle, resetFilter and setDirectoryPath, which all write
     * to it. The Window parent is given only to the Swing chooser.
     */
    public FileChooserDialog(Window parent, String title, String dir) {
        util = Settings.getInstance();
        swingChooser = new ReaderFileChooser(parent, title, dir);
        // FileDialog needs a Frame owner, so an invisible JFrame is created to serve as one.
        if (frame == null) {
            frame = new JFrame();
        }
        awtDialog = new FileDialog(frame, title);
        // Registers this object, so accept(File, String) decides which names the native dialog
        // lists.
        awtDialog.setFilenameFilter(this);
        setDialogType(1);
        setTitle(title);
        resetFilter();
        // With a blank dir, neither picker's directory is touched.
        if (!DateUtil.isBlank(dir)) {
            setDirectoryPath(dir);
        }
        // In native mode, two system properties named in the strings table are set before the
        // dialog is first shown.
        if (isNativeDialog()) {
            System.setProperty(strings[35], strings[51]);
            System.setProperty(strings[25], strings[51]);
        }
        // Files-only is the starting selection mode; callers may change it later.
        setFileSelectionMode(JFileChooser.FILES_ONLY);
    }

    public void setTitle(String title) {
        awtDialog.setTitle(title);
        swingChooser.setDialogTitle(title);
    }

    /**
     * Reads from whichever picker is active, so the answer follows the current Settings mode.
     */
    public File getDirectory() {
        if (isNativeDialog()) {
            return new File(awtDialog.getDirectory());
        } else {
            return swingChooser.getCurrentDirectory();
        }
    }

    /**
     * Both pickers are updated so either one can be shown afterwards with the same starting
     * folder.
     */
    public void setDirectoryPath(String dirpath) {
        awtDialog.setDirectory(dirpath);
        swingChooser.setCurrentDirectory(new File(dirpath));
    }

    /**
     * Same as setDirectoryPath but takes a File; the AWT dialog receives its absolute path string.
     */
    public void setDirectory(File dir) {
        awtDialog.setDirectory(dir.getAbsolutePath());
        swingChooser.setCurrentDirectory(dir);
    }

    // Type 1 uses the AWT load mode, types 2 and 3 the save mode.
    public void setDialogType(int type) {
        String state = Environment.getTag();
        // Type 2 leaves the switch through break and is handled by the shared save-mode code
        // below; values other than 1, 2 or 3 return without changing either picker.
        switch (type) {
            case 1:
                swingChooser.setDialogType(1);
                awtDialog.setMode(FileDialog.LOAD);
                if (state == null) {
                    break;
                }
                return;
            case 2:
                break;
            case 3:
                swingChooser.setDialogType(3);
                awtDialog.setMode(FileDialog.SAVE);
                return;
            default:
                return;
        }
        swingChooser.setDialogType(2);
        awtDialog.setMode(FileDialog.SAVE);
        if (state != null) {
            return;
        }
        swingChooser.setDialogType(3);
        awtDialog.setMode(FileDialog.SAVE);
    }

    public void setFilterType(int type) {
        String state = Environment.getTag();
        // The index is kept for accept to use and is also passed to the Swing chooser.
        this.filterIndex = type;
        swingChooser.setFileType(filterIndex);
        // System properties are set only in Settings mode 3; index 5 uses its own pair of keys.
        if (util.getMode() == 3) {
            if (filterIndex == 5) {
                System.setProperty(strings[34], strings[41]);
                System.setProperty(strings[50], strings[17]);
                if (state != null) {
                    return;
                }
            }
            System.setProperty(strings[35], strings[19]);
            System.setProperty(strings[25], strings[51]);
        }
    }

    public void setAcceptAllFileFilterUsed(boolean b) {
        swingChooser.setAcceptAllFileFilterUsed(b);
    }

    public void setApproveButtonText(String text) {
        // The text goes through util.getString, with the text itself as the second argument,
        // before it reaches the button.
        swingChooser.setApproveButtonText(util.getString(text, text));
    }

    public void setApproveButtonToolTipText(String tip) {
        swingChooser.setApproveButtonToolTipText(util.getString(tip, tip));
    }

    public void resetFilter() {
        // Index -1 makes accept admit every file that is not hidden; the Swing chooser's filter
        // list is cleared to match.
        this.filterIndex = -1;
        swingChooser.resetChoosableFileFilters();
    }

    public void setFileSelectionMode(int mode) {
        String state = Environment.getTag();
        // Only the native path sets system properties. DIRECTORIES_ONLY also switches to dialog
        // type 1, because the AWT dialog has no selection-mode setting of its own.
        if (isNativeDialog()) {
            if (mode == JFileChooser.DIRECTORIES_ONLY) {
                setDialogType(1);
                System.setProperty(strings[40], strings[17]);
                if (state != null) {
                    return;
                }
            }
            System.setProperty(strings[18], strings[51]);
            if (state != null) {
                return;
            }
        }
        swingChooser.setFileSelectionMode(mode);
    }

    public void setMultiple(boolean b) {
        swingChooser.setValidateFiles(b);
    }

    /**
     * Static, so a label for a filter index can be obtained without building a dialog.
     */
    public static String describeType(int mode) {
        return ReaderFileChooser.getFilterLabel(mode);
    }

    public String getDefaultExtension() {
        return swingChooser.getExtension();
    }

    public void showDialog() {
        String state = Environment.getTag();
        // Only the active picker is shown. The AWT FileDialog is modal, so setVisible(true) blocks
        // until the user closes it and the result can be read right afterwards.
        if (isNativeDialog()) {
            awtDialog.setVisible(true);
            if (state != null) {
                return;
            }
        }
        swingChooser.showChooser();
    }

    public String getSelectedPath() {
        String state = Environment.getTag();
        if (isNativeDialog()) {
            // getFile returns null when nothing was chosen in the native dialog.
            if (awtDialog.getFile() != null) {
                // The directory and file name are joined as plain strings, then split again
                // through File so that the parent can be given a trailing separator string from
                // util.getString when it lacks one.
                File file = new File(awtDialog.getDirectory() + awtDialog.getFile());
                String parent = file.getParent();
                if (!parent.endsWith(util.getString(strings[30]))) {
                    parent += util.getString(strings[24]);
                }
                String fileName = parent + file.getName();
                // The name is checked, and possibly extended, only when the Swing chooser reports
                // a default extension.
                if (getDefaultExtension() != null) {
                    int ixblank = fileName.lastIndexOf("");
                    if (ixblank != -1
                            && fileName.substring(ixblank).indexOf(util.getString(strings[24])) != -1) {
                        ixblank = -1;
                    }
                    if (ixblank == -1) {
                        fileName += "" + getDefaultExtension();
                    }
                }
                return fileName;
            }
            if (state != null) {
                return null;
            }
        }
        // In Swing mode, the path comes from ReaderFileChooser.getChosenPath.
        return swingChooser.getChosenPath();
    }

    public String getSelectedFileName() {
        String state = Environment.getTag();
        if (isNativeDialog()) {
            String selFile = awtDialog.getFile();
            if (selFile != null) {
                // Wrapping the name in a File and calling getName keeps only its last segment and
                // drops any directory part.
                return new File(selFile).getName();
            }
            if (state != null) {
                return null;
            }
        }
        return swingChooser.getSelectedName();
    }

    public void setSelectedFile(File file) {
        // A directory only moves both pickers to it; a plain file is preselected by name in the
        // AWT dialog and as a File in the Swing one.
        if (file.isDirectory()) {
            setDirectory(file);
        } else {
            awtDialog.setFile(file.getName());
            swingChooser.setSelectedFile(file);
        }
    }

    /**
     * The native AWT dialog is used only when the Settings mode is 3 and isOverridden is false;
     * every other combination uses the Swing chooser. Several methods call this on each use, so a
     * mode change takes effect without rebuilding the dialog.
     */
    private boolean isNativeDialog() {
        if (util.getMode() == 3) {
            if (util.isOverridden()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Called by the native dialog for each entry. Directories are always listed and hidden files
     * never are; when filterIndex is -1, every other file passes.
     */
    public boolean accept(File dir, String name) {
        String state = Environment.getTag();
        File fnobj = new File(dir, name);
        String[] ext = null;
        if (fnobj.isDirectory()) {
            return true;
        } else if (fnobj.isHidden()) {
            return false;
        }
        if (filterIndex == -1) {
            return true;
        }
        // Indexes 1 to 31, except 9, map to one to three suffixes from the strings table. Any
        // other index reaches the default case, which writes it to the debug logger and leaves ext
        // null.
        switch (filterIndex) {
            case 1:
                ext = new String[]{strings[20], strings[7]};
                break;
            case 2:
                ext = new String[]{strings[48], strings[37]};
                break;
            case 3:
                ext = new String[]{strings[23]};
                break;
            case 4:
                ext = new String[]{strings[27], strings[1]};
                break;
            case 5:
                ext = new String[]{strings[31]};
                break;
            case 6:
                ext = new String[]{strings[13], strings[14]};
                break;
            case 7:
                ext = new String[]{strings[38], strings[46], strings[44]};
                break;
            case 8:
                ext = new String[]{strings[22]};
                break;
            case 10:
                ext = new String[]{strings[16]};
                break;
            case 11:
                ext = new String[]{strings[47]};
                break;
            case 12:
                ext = new String[]{strings[27], strings[28]};
                break;
            case 13:
                ext = new String[]{strings[27], strings[3]};
                break;
            case 14:
                ext = new String[]{strings[45]};
                break;
            case 15:
                ext = new String[]{strings[27]};
                break;
            case 16:
                ext = new String[]{strings[27], strings[32], strings[43]};
                break;
            case 17:
                ext = new String[]{strings[42]};
                break;
            case 18:
                ext = new String[]{strings[6]};
                break;
            case 19:
                ext = new String[]{strings[21]};
                break;
            case 20:
                ext = new String[]{strings[8]};
                break;
            case 21:
                ext = new String[]{strings[26], strings[9]};
                break;
            case 22:
                ext = new String[]{strings[39]};
                break;
            case 23:
                ext = new String[]{strings[49]};
                break;
            case 24:
                ext = new String[]{strings[5], strings[33]};
                break;
            case 25:
                ext = new String[]{strings[0]};
                break;
            case 26:
                ext = new String[]{strings[29]};
                break;
            case 27:
                ext = new String[]{strings[10], strings[4]};
                break;
            case 28:
                ext = new String[]{strings[2]};
                break;
            case 29:
                ext = new String[]{strings[36]};
                break;
            case 30:
                ext = new String[]{strings[11]};
                break;
            case 31:
                ext = new String[]{strings[15]};
                break;
            default:
                LogConfig.debugLogger.debug(strings[12] + filterIndex);
                break;
        }
        String fname = fnobj.getName().toLowerCase();
        if (fname.indexOf("") == -1) {
            return true;
        }
        // A file passes when its lower-cased name ends with one of the suffixes chosen above.
        for (int i = 0; i < ext.length; i++) {
            if (fname.endsWith("" + ext[i])) {
                return true;
            }
            if (state == null) {
                break;
            }
        }
        return false;
    }

    /**
     * Built in the constructor and written together with awtDialog by every setter that affects
     * both.
     */
    protected ReaderFileChooser swingChooser;
    protected FileDialog awtDialog;
    /**
     * Serves only as the owner of awtDialog and is not made visible in this class.
     */
    protected JFrame frame;
    /**
     * -1 means no filter; any other value is an index from setFilterType that accept maps to
     * suffixes.
     */
    protected int filterIndex;
    /**
     * Static, yet reassigned from Settings.getInstance on every constructor call, so all instances
     * share the last one set.
     */
    protected static Settings util;
    private static final String[] strings;

    static {
        String[] clearTexts = new String[52];
        int i = 0;
        // encrypted strings, stored as length-prefixed segments in two chunks
        String ciphertext = "";
        int textLen = ciphertext.length();
        int segmentLength = 8;
        // decryption key
        int key = 38;
        boolean lastChunk = false;
        int pos = -1;
        while (true) {
            pos++;
            if (pos >= ciphertext.length()) { java.util.Arrays.fill(clearTexts, i, clearTexts.length, ""); break; }
            char[] chars = ciphertext.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 46;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            clearTexts[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < textLen) {
                segmentLength = ciphertext.charAt(pos);
                continue;
            }
            if (lastChunk) {
                break;
            }
            ciphertext = "";
            textLen = ciphertext.length();
            segmentLength = 34;
            key = 82;
            lastChunk = true;
            pos = -1;
        }
        strings = clearTexts;
    }
}
