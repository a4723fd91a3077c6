package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import com.cynedor.ui.LocalizedButton;

/**
 * Combo box editor made of a text field and a button beside it.
 */
public class PathComboEditor extends com.cynedor.ui.ComboEditor implements javax.swing.ComboBoxEditor {

    /** The panel. */
    protected JPanel panel;

    /** The button. */
    protected com.cynedor.ui.LocalizedButton button;

    /** The combo box that owns this editor. */
    final LocationComboBox outer;

    /** User interface strings, stored encoded. */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int key = 126;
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
                    mask = 86;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 83;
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
                chunkLength = '\u000f';
                key = 6;
                lastBlock = true;
                offset = -1;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Returns the text field.
     * 
     * @return the text field
     */
    public com.cynedor.ui.ClipboardTextField getTextField() {
        return textField;
    }

    /**
     * Returns the button.
     * 
     * @return the button
     */
    public com.cynedor.ui.LocalizedButton getButton() {
        return button;
    }

    /* (non-Javadoc)
     * @see javax.swing.ComboBoxEditor#getEditorComponent()
     */
    @Override
    public Component getEditorComponent() {
        return panel;
    }

    /**
     * Instantiates a new path combo editor.
     * 
     * @param owner the owner
     * @param component the component
     */
    public PathComboEditor(LocationComboBox owner, com.cynedor.ui.ClipboardTextField component) {
        super(owner);
        this.outer = owner;
        this.textField = component;
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel = new JPanel(gridbag);
        panel.setBorder(null);
        // add text field.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 0.1;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(textField, c);
        panel.add(textField);
        // Add open button.
        button = new LocalizedButton();
        button.setIcon(LocationComboBox.getSettings().getIcon(STRINGS[2]));
        button.setDisabledIcon(LocationComboBox.getDefaultSettings().getIcon(STRINGS[0]));
        button.setIconTextGap(0);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFocusPainted(false);
        button.setDefaultCapable(false);
        button.setTooltip(STRINGS[3], STRINGS[1]);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.weighty = 0.1;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(button, c);
        panel.add(button);
    }

  }
