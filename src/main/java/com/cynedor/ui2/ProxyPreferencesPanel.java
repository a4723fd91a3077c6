/*
 * Builds a preferences page for proxy settings: a checkbox that turns the proxy on, host and port
 * fields, and user and password fields, all laid out by one GridBagLayout on an inner panel that
 * is added to the BasePanel. The fields start from values read through the inherited settings
 * object. The panel registers itself as the checkbox's ItemListener, so itemStateChanged enables
 * or disables the four fields as the box changes. save() validates the input, writes all five
 * values back to settings, and then either sets or removes system properties depending on the
 * checkbox and a flag from AppContext. Every label, key and property name is taken from the
 * strings table built at class load.
 */
package com.cynedor.ui2;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;

/**
 * The proxy preferences panel
 */
public class ProxyPreferencesPanel extends BasePanel implements ItemListener {
    /**
     * Read in the constructor, in save() and in itemStateChanged; its selection decides whether
     * the four text fields can be edited.
     */
    private ResettableCheckBox proxyEnabledBox;
    private ClipboardTextField hostField;
    private ClipboardTextField portField;
    private ClipboardTextField userField;
    private ClipboardTextField passwordField;

    //===============================================================================================================
    // ProxyPreferencesPanel implementation
    //===============================================================================================================
	private static final String[] strings;
	static {
		// decodes the packed string table, the first pack with key 91, the second with key 46
		final String[] s = new String[25];
		// Seven-entry key cycled by j % 7 and XORed with the current pack key, which is 91 for the
		// first pack and 46 for the second.
		final int[] mask = {23, 27, 19, 21, 90, 6, 69};
		String packed = "";
		int packedLength = packed.length();
		int key = 91;
		boolean lastPack = false;
		int count = 0;
		// Each pack starts with a record of 16 characters; each later record length is read from
		// the character that follows the previous record.
		char len = 16;
		int pos = -1;
		while (true) {
			pos++;
			// Running past the input sets every slot of the array to the empty string, including
			// slots already decoded, and ends decoding.
			if (pos >= packed.length()) { java.util.Arrays.fill(s, ""); break; }
			char[] chars = packed.substring(pos, pos + len).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			}
			s[count++] = new String(chars).intern();
			if ((pos += len) < packedLength) {
				len = packed.charAt(pos);
				continue;
			}
			// When the first pack is used up, the loop reloads with the second pack and key 46;
			// lastPack makes the loop stop once that pack is done.
			if (lastPack) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			len = 16;
			pos = -1;
			key = 46;
			lastPack = true;
		}
		strings = s;
	}

	public ProxyPreferencesPanel() {
		super(strings[23], strings[0]);
        JPanel proxyPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        // set layout
        proxyPanel.setLayout(layout);

        // row and col track the grid cell. The finished grid has four columns: the checkbox and
        // row labels in 0, the host and user fields in 1, the port and password fields in 2, and a
        // stretching blank label in 3.
        int row = 0, col = 0;

        // proxy enabled checkbox
        proxyEnabledBox = new ResettableCheckBox(strings[11], strings[7]);
        proxyEnabledBox.addItemListener(this);
        // One GridBagConstraints object is reused for every component. setConstraints stores a
        // copy of it, so each block sets every field again before calling it, and a value left
        // unset would carry over from the previous component.
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.NONE; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,10,10,10);
        layout.setConstraints(proxyEnabledBox, constraints);
        proxyPanel.add(proxyEnabledBox);

        // column header labels
        row++; col=1;
        TextLabel potentialLabel = new TextLabel(strings[6], 0);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,0,5,0);
        layout.setConstraints(potentialLabel, constraints);
        proxyPanel.add(potentialLabel);
        col++;
        potentialLabel = new TextLabel(strings[22], 0);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,0,5,0);
        layout.setConstraints(potentialLabel, constraints);
        proxyPanel.add(potentialLabel);

        row++; col=0;
        TextLabel hostLabel= new TextLabel(strings[3]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.BOTH; constraints.weightx=0; constraints.weighty=0;
        // The left inset of 50 indents the label column under the checkbox, which has a left inset
        // of only 10.
        constraints.insets = new Insets(10,50,5,0);
        layout.setConstraints(hostLabel, constraints);
        proxyPanel.add(hostLabel);
        col++;
        // Seeded from settings under key strings[8], the same key save() reads back when it sets
        // the host system property; the field is 20 columns wide.
        hostField = new ClipboardTextField(settings.getString(strings[8]), 20);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,5,5,10);
        layout.setConstraints(hostField, constraints);
        proxyPanel.add(hostField);
        col++;
        // Seeded from settings under key strings[12], which save() also reads back for its system
        // property.
        portField = new ClipboardTextField(settings.getString(strings[12]), 5);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,10,5,10);
        layout.setConstraints(portField, constraints);
        proxyPanel.add(portField);
        col++;
        TextLabel blankLabel = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row;
        // REMAINDER together with weightx .2 lets this blank label take the row's leftover width,
        // so the fields to its left keep their preferred widths.
        constraints.gridwidth=GridBagConstraints.REMAINDER; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=.2; constraints.weighty=0;
        constraints.insets = new Insets(0,0,0,0);
        layout.setConstraints(blankLabel, constraints);
        proxyPanel.add(blankLabel);

        // user and password row
        row ++; col=0;
        TextLabel userLabel= new TextLabel(strings[18]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.BOTH; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,50,5,0);
        layout.setConstraints(userLabel, constraints);
        proxyPanel.add(userLabel);

        col++;
        // Seeded under strings[15], the key save() reads back for the user system property.
        userField = new ClipboardTextField(settings.getString(strings[15]), 20);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,5,5,10);
        layout.setConstraints(userField, constraints);
        proxyPanel.add(userField);

        col++;
        passwordField = new ClipboardTextField(settings.getString(strings[10]), 5);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row; constraints.gridwidth=1; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.HORIZONTAL; constraints.weightx=0; constraints.weighty=0;
        constraints.insets = new Insets(10,10,5,10);
        layout.setConstraints(passwordField, constraints);
        proxyPanel.add(passwordField);

        // add a blank row at the end
        row++; col=0;
        // weighty .1 on this last row takes any extra height, so the rows above stay at the top of
        // the panel.
        TextLabel verticalGlue = new TextLabel();
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=col; constraints.gridy=row;
        constraints.gridwidth=GridBagConstraints.REMAINDER; constraints.gridheight=1;
        constraints.fill=GridBagConstraints.BOTH; constraints.weightx=0; constraints.weighty=.1;
        constraints.insets = new Insets(0,0,0,0);
        layout.setConstraints(verticalGlue, constraints);
        proxyPanel.add(verticalGlue);

        // add the panel
		this.add(proxyPanel, strings[4]);

        // initially disabled unless proxy selected
        if (!proxyEnabledBox.isSelected()) {
            hostField.setEnabled(false);
            portField.setEnabled(false);
            userField.setEnabled(false);
            passwordField.setEnabled(false);
        }
    }

    @Override
    public String getTitle() {
        return strings[20];
    }

    //===============================================================================================================
    // Preferences implementation
    //===============================================================================================================

    /**
     * Save the preferences panel settings
     *
     * @return false if the input is not valid, true otherwise
     */
    @Override
    public boolean save() {
		// The flag is read before validation but is only consulted when the proxy is enabled and a
		// property name is present.
		int flag = AppContext.getSaveFlag();
        // Invalid input returns false before anything is written, so neither settings nor system
        // properties change.
        if (!validateInput()) return false;
        settings.setBoolean(strings[17], proxyEnabledBox.isSelected());
        settings.setString(strings[1], hostField.getText());
        settings.setString(strings[13], portField.getText());
        settings.setString(strings[14], userField.getText());
        settings.setString(strings[21], passwordField.getText());
        // the names of the system properties are blank here: nothing to set
        if (proxyEnabledBox.isSelected() && strings[24].length() > 0) {
            // Property values are read back from settings, which now hold the values just written
            // from the fields.
            System.setProperty(strings[24], settings.getString(strings[8]));
            System.setProperty(strings[5], settings.getString(strings[12]));
            System.setProperty(strings[2], settings.getString(strings[15]));
            System.setProperty(strings[16], settings.getString(strings[10]));
			// A non-zero flag returns and keeps the properties just set; a zero flag falls through
			// to the removals below.
			if (flag != 0) return true;
        }
        // Reached when the proxy is off, when the property name is blank, or when the flag is
        // zero; the four entries are removed from the live system Properties object.
        Properties props = System.getProperties();
        props.remove(strings[9]);
        props.remove(strings[19]);
        props.remove(strings[15]);
        props.remove(strings[10]);
        return true;
    }

	//===============================================================================================================
	// ItemListener implementation
	//===============================================================================================================

	/**
	 * Toggle disabled/enabled state based on the status of the proxy enabled checkbox
	 *
	 * @param itemEvent the item event
	 */
	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		// The AppContext flag decides whether the method returns after enabling the fields or goes
		// on into the disabling steps below.
		int flag = AppContext.getEventFlag();
		final Component source = (Component) itemEvent.getSource();
		// Only events from the proxy checkbox are handled; events from any other source are
		// ignored.
		if (source == proxyEnabledBox) {
			if (proxyEnabledBox.isSelected()) {
				hostField.setEnabled(true);
				portField.setEnabled(true);
				userField.setEnabled(true);
				passwordField.setEnabled(true);
				// Focus moves to the host field, the first one to fill in once the proxy is turned
				// on.
				hostField.requestFocus();
				if (flag == 0) return;
			}
			// Reached when the box is cleared, and also after the enabling steps when the flag is
			// non-zero; the four fields end up disabled.
			hostField.setEnabled(false);
			portField.setEnabled(false);
			userField.setEnabled(false);
			passwordField.setEnabled(false);
		}
	}
}
