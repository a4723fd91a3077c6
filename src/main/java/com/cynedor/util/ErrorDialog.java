/*
 * Shows a throwable in a dialog as one read-only text block. buildLayout assembles a report from
 * settings values, memory figures from Runtime and optional extra info, then appends the printed
 * stack trace. The report and its parts live in static fields, so setApplicationName and
 * setExtraInfo must be called before a dialog is built for their values to appear, and each new
 * dialog overwrites the report that every instance copies. showErrorDialog and showErrorDialogFor
 * put a title line ahead of the stack trace and show the dialog. Its OK button copies the text to
 * the clipboard, Cancel disposes it and Help shows a message.
 */
package com.cynedor.util;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

import java.awt.Container;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class ErrorDialog extends BaseDialog implements ActionListener {


    /**
     * Read only while the report is built; if setApplicationName was never called, string
     * concatenation writes "null" at the report's start.
     */
    protected static String applicationName;
    protected EditTextArea textArea;
    protected Throwable throwable;
    protected static String systemInfo;
    protected static String runtimeInfo;
    protected static String hostInfo;
    /**
     * Static, so it holds the report of the most recently built dialog; the show methods and
     * actionPerformed read it after construction.
     */
    protected static String report;
    protected String stackTrace;
    /**
     * Appended to the report only when DateUtil.isBlank says it is not blank.
     */
    protected static String extraInfo;

	private static final String[] strings;

    // Decodes the dialog's string table.
    static {
        String[] decoded = new String[33];
        int count = 0;
        String[] blocks = { "", "" };
        int[] firstLengths = { 12, 10 };
        int[] keys = { 108, 4 };
        int[] mask = { 1, 57, 89, 118, 33, 64, 51 };
        // Each block is cut into chunks: the first chunk's length comes from firstLengths, and the
        // char right after each chunk gives the next chunk's length. Every char is XORed with the
        // block key combined with a mask entry that cycles every seven positions.
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int chunkLength = firstLengths[block];
            int position = 0;
            while (true) {
                // When a block's data runs out before a chunk starts, every remaining slot of the
                // table is filled with "" and that block ends.
                if (position >= data.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = data.charAt(position);
                position++;
            }
        }
        strings = decoded;
        report = "";
    }

    /**
     * Both constructors differ only in owner type and title key; the throwable must be stored
     * before buildLayout, which prints its stack trace.
     */
    public ErrorDialog(MainFrame owner, Throwable throwable) {
        super(owner, Settings.getInstance().getString(strings[23]), true);
        this.throwable = throwable;
        buildLayout();
    }

    public ErrorDialog(Environment owner, Throwable throwable) {
        super(owner, Settings.getInstance().getString(strings[3]), true);
        this.throwable = throwable;
        buildLayout();
    }

    private void buildLayout() {
        TextLabel messageArea = new TextLabel(strings[27]);
        messageArea.setBorder(BorderFactory.createEmptyBorder(5,10,5,10));
        getContentPane().add(messageArea);
        systemInfo = settings.getSystemInfo();
        runtimeInfo = settings.getString(strings[0], strings[1])
                + strings[18] + settings.getString(strings[32]) + "";
        hostInfo = settings.getString(strings[30]) + "" + settings.getString(strings[13])
                + "" + settings.getString(strings[10]);
        report = applicationName + strings[2] + systemInfo
                + strings[12] + runtimeInfo + strings[5] + hostInfo
                + strings[16];
        // The figures are bytes as Runtime returns them, e.g. total 268435456 and free 58720256
        // give a used value of 209715200 for the second MessageFormat call.
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        report += strings[24]
                + MessageFormat.format(strings[25], total)
                + strings[15] + MessageFormat.format(strings[31], total - free)
                + strings[6] + MessageFormat.format(strings[31], free)
                + strings[8];
        if (!DateUtil.isBlank(extraInfo)) {
            report += strings[29] + extraInfo + strings[8];
        }
        textArea = new EditTextArea(10, 40);
        textArea.setBorder(BorderFactory.createLoweredBevelBorder());
        textArea.setEditable(false);
        textArea.setBackground(messageArea.getBackground());
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Auto-flush makes printStackTrace's println calls reach the byte buffer before toString
        // reads it.
        PrintWriter writer = new PrintWriter(os, true);
        throwable.printStackTrace(writer);
        stackTrace = os.toString();
        textArea.setText(report + stackTrace);

        JScrollPane textPane = new JScrollPane(textArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);


        Container contentPane = getContentPane();
        contentPane.add(textPane);
        setCenteredSize(500, 500);
        okButton.setText(Settings.getInstance().getString(strings[19]));
        okButton.setActionCommand(strings[20]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(strings[7]);
        cancelButton.addActionListener(this);
        helpButton
                .setActionCommand(strings[21]);
        helpButton.addActionListener(this);
    }

    public static void setApplicationName(final String applicationName) {
        ErrorDialog.applicationName = applicationName;
    }

    public static void showErrorDialog(final String title, final Throwable throwable) {
        LogConfig.debugLogger.debug(title, throwable);
        // The null is cast so that the MainFrame constructor is chosen over the Environment one.
        ErrorDialog dlg = new ErrorDialog((MainFrame) null, throwable);
        // The title is looked up through settings with itself as the second argument and put ahead
        // of the stack trace; the text is set again because the constructor set it without the
        // title.
        dlg.stackTrace = settings.getString(title, title) + strings[14]
                + dlg.stackTrace;
        dlg.textArea.setText(report + dlg.stackTrace);
        // Moves the caret to the start so the first line of the report is in view.
        dlg.textArea.setCaretPosition(0);
        dlg.setVisible(true);
    }

    /**
     * Same steps as showErrorDialog, with an Environment owner and a different separator string
     * after the title.
     */
    public static void showErrorDialogFor(final Environment env, final String title, final Throwable throwable) {
        LogConfig.debugLogger.debug(title, throwable);
        ErrorDialog dlg = new ErrorDialog(env, throwable);
        dlg.stackTrace = settings.getString(title, title) + strings[26]
                + dlg.stackTrace;
        dlg.textArea.setText(report + dlg.stackTrace);
        dlg.textArea.setCaretPosition(0);
        dlg.setVisible(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // the commands are blank: each button is told by itself
        Object ac = e.getSource();
        if (ac == okButton) {
            // Copies rather than closes; report plus stackTrace matches the shown text, including
            // the title line added by the show methods.
            getToolkit().getSystemClipboard().setContents(
                    new StringSelection(report + stackTrace), null);
        }
        else if (ac == cancelButton) {
            dispose();
        }
        else if (ac == helpButton) {
            Help.showMessage(this, strings[28]);
        }
    }

    public static void setExtraInfo(final String extraInfo) {
        ErrorDialog.extraInfo = extraInfo;
    }
}
