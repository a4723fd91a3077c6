package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class LocationPanel extends WizardPage {
    final MainWindow owner;
    private TextLabel pathLabel;

    /** string table, decoded once when the class is loaded */
    private static final String[] KEY;

    static {
        final String[] keys = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int pos = -1;
        int seed = 61;
        boolean lastPart = false;
        while (true) {
            pos++;
            if (pos >= packed.length()) { java.util.Arrays.fill(keys, ""); break; }
            final char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 115;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (seed ^ mask));
                n++;
            } while (n < chars.length);
            keys[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                partLength = '\f';
                pos = -1;
                seed = 45;
                lastPart = true;
            } else {
                break;
            }
        }
        KEY = keys;
    }

    public LocationPanel(final MainWindow owner) {
        super(Settings.getInstance().getString(KEY[5]),
                Settings.getInstance().getString(KEY[2]));
        this.owner = owner;

        final GridBagLayout layout = new GridBagLayout();
        final GridBagConstraints constraints = new GridBagConstraints();
        final JPanel panel = new JPanel(layout);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

        final int c0 = 0, c1 = 1;
        int r = 0;
        TextLabel label = new TextLabel(KEY[6]);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c0;
        constraints.gridy = r;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 3, 20);
        constraints.weightx = 0;
        constraints.weighty = 0;
        layout.setConstraints(label, constraints);
        panel.add(label);

        this.pathLabel = new TextLabel();
        pathLabel.setFont(SwingHelper.boldFont(pathLabel.getFont()));
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c1;
        constraints.gridy = r;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 3, 0);
        constraints.weightx = 0.1;
        constraints.weighty = 0;
        layout.setConstraints(pathLabel, constraints);
        panel.add(pathLabel);
        r++;

        //--- filler
        final TextLabel filler = new TextLabel();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = c0;
        constraints.gridy = r;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.weightx = 0;
        constraints.weighty = 0.1;
        layout.setConstraints(filler, constraints);
        panel.add(filler);

        add(panel);

        //--- listen for resizes of the label's ancestors
        this.pathLabel.addHierarchyBoundsListener(new HierarchyResizeListener(this, owner));

        finishAllowed = true;
        MainWindow.contentOf(owner).getControls().putValue(KEY[0], KEY[3]);
    }

    @Override
    public void onShow() {
        pathLabel.setText(SwingHelper.ellipsize(pathLabel, (String) getStore().lookup(KEY[4])));
    }

    @Override
    public String helpTopic() {
        return KEY[7];
    }

    @Override
    public boolean canCancel() {
        return true;
    }

    /** gives the resize listener access to the path label */
    static TextLabel getPathLabel(LocationPanel panel) {
        return panel.pathLabel;
    }
}
