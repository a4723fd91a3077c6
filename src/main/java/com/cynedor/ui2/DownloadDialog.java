package com.cynedor.ui2;

import com.cynedor.help.Help;
import com.cynedor.download.DownloadListener;
import com.cynedor.download.DownloadProgress;
import com.cynedor.http.DownloadTask;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.Environment;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * DownloadDialog downloads a file in the background and shows its progress
 */
public class DownloadDialog extends BaseDialog implements ActionListener, DownloadListener {
    private JPanel panel;
    /**
     * the title
     */
    protected String title;
    /**
     * the file name
     */
    protected String fileName;
    /**
     * the action button
     */
    protected LocalizedButton actionButton;
    /**
     * the progress bar showing percentage complete
     */
    protected JProgressBar progressBar;
    /**
     * the label showing status info
     */
    protected TextLabel statusLabel;
    /**
     * a text area for large messages
     */
    protected EditTextArea messageArea;
    /**
     * the background task performing the download
     */
    protected DownloadTask worker;

    /**
     * construct a download dialog
     *
     * @param frame the parent frame
     * @param title the title
     * @param fileName the file name
     */
    public DownloadDialog(MainFrame frame, String title, String fileName) {
        super(frame, strings[7], true);
        this.title = title;
        this.fileName = fileName;
        buildLayout();
    }

    /**
     * construct a download dialog
     *
     * @param environment the parent
     * @param title the title
     * @param fileName the file name
     */
    public DownloadDialog(Environment environment, String title, String fileName) {
        super(environment, strings[20], true);
        this.title = title;
        this.fileName = fileName;
        buildLayout();
    }


    /**
     * build the dialog layout
     */
    private void buildLayout() {
        setCenteredSize(500, 400);
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        panel = new JPanel(gridBag);
        String text = settings.format(strings[32],new Object[]{fileName,title});
        TextLabel textLabel = new TextLabel(text);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.1;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 10, 20, 10);
        gridBag.setConstraints(textLabel, constraints);
        panel.add(textLabel, constraints);
        statusLabel = new TextLabel();
        statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 20, 5, 20);
        gridBag.setConstraints(statusLabel, constraints);
        panel.add(statusLabel, constraints);
        progressBar = new JProgressBar(0, 100);
        progressBar.setStringPainted(true);
        progressBar.setValue(0);
        progressBar.setString(settings.getString(strings[9]));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 20, 5, 20);
        gridBag.setConstraints(progressBar, constraints);
        panel.add(progressBar, constraints);
        messageArea = new EditTextArea();
        messageArea.setEnabled(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setBackground(getBackground());
        messageArea.setDisabledTextColor(Color.black);
        messageArea.setRows(3);
        JScrollPane scrollPane = new JScrollPane(messageArea);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 10, 0, 0);
        gridBag.setConstraints(scrollPane, constraints);
        panel.add(scrollPane, constraints);
        textLabel = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.1;
        constraints.insets = new Insets(0, 0, 0, 0);
        gridBag.setConstraints(textLabel, constraints);
        panel.add(textLabel, constraints);
        getContentPane().add(panel);
        okButton.setLabel(strings[11]);
        okButton.setActionCommand(strings[23]);
        okButton.addActionListener(this);
        actionButton = addButton(strings[35]);
        actionButton.setActionCommand(strings[29]);
        actionButton.addActionListener(this);
        cancelButton.setActionCommand(strings[15]);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(strings[13]);
        helpButton.addActionListener(this);
    }


    /**
     * start the download
     */
    protected void startDownload() {
        okButton.setEnabled(false);
        actionButton.setEnabled(false);
        boolean alternate = false;
        if (System.getProperty(strings[8]).indexOf(strings[12]) != -1) {
            alternate = true;
        }
        String url = null;
        if (alternate == true) {
            url = settings.getString(strings[34], null);
            LogConfig.debugLogger.debug(strings[18] + url);
        }
        else {
            url = settings.getString(strings[10], null);
            LogConfig.debugLogger.debug(strings[14] + url);
        }
        String savePath = settings.getDataDirectory() + System.getProperty(strings[0]);
        try {
            progressBar.setValue(0);

            worker = new DownloadTask(this, url, savePath);
            worker.execute();
        }
        catch (Exception e) {
            messageArea.setText(settings.format(strings[19], new Object[]{e.getMessage()}));
        }
    }


    /**
     * the action event handler
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals(strings[4])) {
            dispose();
            return;
        }
        if (command.equals( strings[1])) {
            startDownload();
            return;
        }
        if (command.equals(strings[21])) {
            try {
                BrowserLauncher.open(settings.getString(strings[2]));
            }
            catch (Exception e1) {
                LogConfig.debugLogger.debug(e1,e1);
            }
            dispose();
            return;
        }
        if (command.equals(strings[17])) {
            if (worker != null && !worker.isDone()) {
                worker.cancel(true);
            }
            settings.remove(strings[22]);
            dispose();
            return;
        }
        if (command.equals(strings[36])) {
            Help.showHelp(this, strings[3]);
        }
    }

    /**
     * the download is in progress
     */
    @Override
    public void onProgress(DownloadProgress progress) {
        int pct = progress.getPercentCompleted();
        Object[] args = new Object[]{pct, Float.valueOf(progress.getSpeed()).longValue()};
        progressBar.setValue(pct);
        progressBar.setString(settings.format(strings[26], args));
        args[0] = progress.getFileName();
        args[1] = progress.getFileSize();
        statusLabel.setText(settings.format(strings[30], args));
        if (progress.isError()) {
            messageArea.setText(settings.getString(strings[31]));
        }

        if (pct == 100) {
            statusLabel.setText("");
            okButton.setLabel(strings[5]);
            okButton.setActionCommand(strings[24]);
            okButton.setEnabled(true);
            actionButton.setEnabled(true);
            args[0] = fileName;
            settings.format(strings[27], args);
            messageArea.setText(settings.format(strings[28], args));
            String installer;
            installer = settings.getDataDirectory() + System.getProperty(strings[16]) + progress.getFileName();

            LogConfig.debugLogger.debug(strings[33] + installer);
            settings.setString(strings[6], installer);
        }

    }

    /**
     * the download failed
     */
    @Override
    public void onFailure(DownloadProgress progress) {
       Exception e = progress.getException();
        if (e != null) {
            LogConfig.debugLogger.debug(e,e);
        }
        if (!DateUtil.isBlank(progress.getMessage())) {
            messageArea.setText(progress.getMessage());
        }

        okButton.setEnabled(true);
        actionButton.setEnabled(true);
    }

    private static final String[] strings;

    // decodes the two encoded sections into the string table
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunkLength = '\u000e';
        int base = 20;
        int position = -1;
        boolean second = false;
        while (true) {
            position++;
            if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            data = "";
            length = data.length();
            chunkLength = '\r';
            base = 50;
            position = -1;
        }
        strings = decoded;
    }
}
