package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.Reader;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

/**
 * Editable file path field with a browse button and an open button.
 */
public class FilePathField extends JPanel implements ActionListener, DocumentListener, java.awt.dnd.DropTargetListener {

    /** Shared application settings and resources. */
    protected static Settings resources;

    /** User interface strings, stored encoded. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[24];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int key = 53;
        boolean lastBlock = false;
        int offset = -1;
        // Each chunk after the first is preceded by a character holding its length.
        while (true) {
            offset++;
            if (offset >= encoded.length()) { java.util.Arrays.fill(decoded, ""); break; }
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 97;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
            } else if (lastBlock) {
                break;
            } else {
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0006';
                key = 35;
                lastBlock = true;
                offset = -1;
            }
        }
        STRINGS = decoded;
        resources = Settings.getInstance();
    }

    /** The text field. */
    private com.cynedor.ui.ClipboardTextField textField;

    /** The browse button. */
    private com.cynedor.ui.LocalizedButton browseButton;

    /** The open button. */
    private com.cynedor.ui.LocalizedButton openButton;

    /** If true, the path is opened with the handler, otherwise with the browser launcher. */
    private boolean handlerEnabled;

    /** The handler used to open the path; null if it could not be created. */
    private AudioPlayer handler;

    /**
     * Create an editable file path display component.
     */
    public FilePathField() {
        buildLayout();
    }

    /**
     * Create an editable file path display component.
     * 
     * @param columns the number of text columns to display
     * @param maxLength the maximum number of characters in the path
     */
    public FilePathField(int columns, int maxLength) {
        buildLayout();
        textField.setColumns(columns);
        textField.setMaxLength(maxLength);
    }

    /**
     * Build layout.
     */
    private void buildLayout() {
        if (resources.getPlatform() == 3) {
            setOpaque(true);
        }
        GridBagLayout constraints = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(constraints);
        // Open button
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        openButton = new LocalizedButton();
        openButton.putClientProperty(STRINGS[5], STRINGS[22]);
        openButton.setIcon(resources.getIcon(STRINGS[23]));
        openButton.setDisabledIcon(resources.getIcon(STRINGS[4]));
        openButton.setTooltip(STRINGS[7], STRINGS[3]);
        openButton.setIconTextGap(0);
        openButton.setMargin(new Insets(0, 0, 0, 0));
        openButton.setFocusPainted(false);
        openButton.setDefaultCapable(false);
        openButton.setEnabled(false);
        openButton.addActionListener(this);
        constraints.setConstraints(openButton, gbc);
        add(openButton);
        // Browse button
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 2);
        browseButton = new LocalizedButton(STRINGS[14]);
        browseButton.putClientProperty(STRINGS[13], STRINGS[11]);
        browseButton.setTooltip(STRINGS[20], STRINGS[1]);
        browseButton.setIconTextGap(0);
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setFocusPainted(false);
        browseButton.setDefaultCapable(false);
        browseButton.addActionListener(this);
        constraints.setConstraints(browseButton, gbc);
        add(browseButton);
        // Text field follows in the grid.
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.0;
        gbc.insets = new Insets(0, 0, 0, 0);
        textField = new ClipboardTextField(30);
        textField.getDocument().addDocumentListener(this);
        constraints.setConstraints(textField, gbc);
        add(textField);
        try {
            handler = new AudioPlayer();
        } catch (NoClassDefFoundError e) {
            handler = null;
        }
        handlerEnabled = true;
        // Accept drops on the panel as well as on the text field.
        new DropTarget(this, this);
        new DropTarget(textField, this);
    }

    /**
     * @see JTextField#getText()
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * @see JTextField#setText(String)
     */
    public void setText(String fileName) {
        textField.setText(fileName);
    }

    /**
     * @see JTextField#setEditable(boolean)
     */
    public void setEditable(boolean editable) {
        textField.setEditable(editable);
    }

    /**
     * @see JTextField#setBorder(Border)
     */
    public void removeBorder(boolean opaque) {
        textField.setBorder(null);
    }

    /**
     * Set the editing state of the field.
     * 
     * @param editing true to enable editing, false to disable
     */
    public void setEditing(boolean editing) {
        textField.setEditable(editing);
        browseButton.setEnabled(editing);
    }

    /**
     * Show or hide the browse button (a field that only displays or opens a path has none).
     * 
     * @param enabled true to show the browse button
     */
    public void setBrowseEnabled(boolean enabled) {
        browseButton.setVisible(enabled);
    }

    /**
     * Set the font for all the text displayed here.
     * 
     * @param font the new font
     */
    @Override
    public void setFont(Font font) {
        if (textField != null) {
            textField.setFont(font);
        }
    }

    /**
     * Returns the modified state reported by the text field.
     * 
     * @return true if the text field reports its text as modified
     */
    public boolean isTextValid() {
        return textField.isModified();
    }

    /**
     * Passes the given flag on to the text field.
     * 
     * @param wrap the flag for the text field
     */
    public void setWrapped(boolean wrap) {
        textField.saveText(wrap);
    }

    /**
     * Enables or disables use of the handler to open the path. If disabled, the path is opened with the browser
     * launcher.
     * 
     * @param enabled true to enabled
     */
    public void setHandlerEnabled(boolean enabled) {
        this.handlerEnabled = enabled;
    }

    /**
     * Set the background color for this and the text field widget
     * 
     * @see Component#setBackground(Color)
     */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);
        if (textField != null) {
            textField.setBackground(color);
        }
    }

    /**
     * Handles the browse and open buttons.
     * 
     * @param event the button event
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == browseButton) {
            String fromPath = textField.getText();
            if (DateUtil.isBlank(fromPath)) {
                fromPath = resources.getString(STRINGS[0]);
            }
            if (!DateUtil.isBlank(fromPath)) {
                File fromFile = new File(fromPath);
                if (!fromFile.isDirectory()) {
                    fromPath = fromFile.getParent();
                }
            }
            FileChooserDialog chooser = new FileChooserDialog(null, resources.getString(STRINGS[19]), fromPath);
            chooser.setDialogType(1);
            chooser.show();
            String selectedFile = chooser.getSelectedPath();
            if (selectedFile == null) {
                return;
            }
            textField.setText(selectedFile);
            textField.saveText(true);
            resources.setString(STRINGS[9], selectedFile);
            return;
        }
        if (source == openButton) {
            String path = textField.getText();
            if (!DateUtil.isBlank(path)) {
                if (handlerEnabled) {
                    // Handler.
                    if (handler == null) {
                        return;
                    }
                    handler.play(path);
                } else {
                    // Browser.
                    BrowserLauncher.openInBrowser(path);
                }
            }
        }
    }

    /**
     * Enable or disable the primary open command button when changes are made to the text property.
     * 
     * @param e ignored
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        if (DateUtil.isBlank(textField.getText())) {
            openButton.setEnabled(false);
        } else {
            openButton.setEnabled(true);
        }
    }

    /**
     * Calls changed update when text is inserted.
     * 
     * @param e passed to changed update
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Enable or disable the primary open command button when characters are removed from the document.
     * 
     * @param e ignored
     */
    @Override
    public void removeUpdate(DocumentEvent e) {
        changedUpdate(e);
    }

    /**
     * Logs the drop action and the offered flavors, then accepts the drag as a copy.
     * 
     * @param dtde used to get the drop action code
     */
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        Logger logger = LogConfig.debugLogger;
        logger.debug(STRINGS[16] + dtde.getDropAction());
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            logger.debug(STRINGS[12] + name);
        }
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        dtde.acceptDrag(DnDConstants.ACTION_COPY);
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        Logger logger = LogConfig.debugLogger;
        logger.debug(STRINGS[10] + dtde.getDropAction());
        DataFlavor[] flavors = dtde.getCurrentDataFlavors();
        logger.debug(STRINGS[17] + flavors.length);
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            logger.debug(STRINGS[18] + name);
            if (flavors[i].isFlavorJavaFileListType()) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    DataFlavor flavor = flavors[i];
                    Transferable trans = dtde.getTransferable();
                    List files = (List) trans.getTransferData(flavor);
                    File file = (File) files.get(0);
                    String path = file.getCanonicalPath();
                    dtde.dropComplete(true);
                    logger.debug(STRINGS[6] + path + "");
                    // This will cause a change event.
                    textField.setText(path);
                    return;
                } catch (Exception e) {
                    logger.debug(e, e);
                    dtde.dropComplete(false);
                }
            }
        }
        for (int i = 0; i < flavors.length; i++) {
            String name = flavors[i].getHumanPresentableName();
            logger.debug(STRINGS[12] + name);
            if (name.equals(STRINGS[15]) || name.equals(STRINGS[8]) || name.equals(STRINGS[21])) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    DataFlavor flavor = flavors[i];
                    Reader in = flavor.getReaderForText(dtde.getTransferable());
                    char[] buf = new char[1024];
                    in.read(buf, 0, buf.length);
                    String text = new String(buf).trim();
                    dtde.dropComplete(true);
                    logger.debug(STRINGS[2] + text + "");
                    // This will cause a change event.
                    textField.setText(text);
                    return;
                } catch (Exception e) {
                    logger.debug(e, e);
                    dtde.dropComplete(false);
                }
            }
        }
        dtde.rejectDrop();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
}
