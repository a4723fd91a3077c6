/*
 * Builds the startup settings page: one radio group that encodes two boolean settings, a checkbox,
 * and a second radio group for a choice from 1 to 3. The constructor derives each radio button's
 * initial state from Settings, and every row is stacked in one GridBagLayout column. save() runs
 * validateInput first, writes the booleans and the choice back through the inherited settings
 * object, and then calls super.save().
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;
import com.cynedor.ui.TrackedRadioButton;

public class StartupSettingsPanel extends SettingsBase2 {

  /**
   * The three radio buttons stand for the pairs (strings[0], strings[7]) = (true, true), (true,
   * false) and (false, true); when both values are false, none of them starts selected.
   */
  private TrackedRadioButton firstRadio;

  private TrackedRadioButton secondRadio;

  private TrackedRadioButton thirdRadio;

  private ResettableCheckBox checkBox;

  /**
   * choiceOne, choiceTwo and choiceThree correspond to the values 1, 2 and 3 of the int setting
   * strings[17].
   */
  private TrackedRadioButton choiceOne;

  private TrackedRadioButton choiceTwo;

  private TrackedRadioButton choiceThree;

  private static final String[] strings;

  // decode the packed string table
  static {
    // Fills 21 slots with the same chunked XOR loop used by ListSettingsPanel, but with its own
    // keys, masks and chunk lengths.
    String[] decoded = new String[21];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 13;
    int pos = -1;
    int key = 63;
    boolean secondPart = false;
    while (true) {
      pos++;
      if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 7) {
          case 0:
            mask = 81;
            break;
          case 1:
            mask = 126;
            break;
          case 2:
            mask = 73;
            break;
          case 3:
            mask = 91;
            break;
          case 4:
            mask = 72;
            break;
          case 5:
            mask = 97;
            break;
          default:
            mask = 122;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 16;
      pos = -1;
      key = 123;
      secondPart = true;
    }
    strings = decoded;
  }

  public StartupSettingsPanel() {
    super(strings[9], strings[14]);
    JPanel layoutPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    layoutPanel.setLayout(layout);

    TitledPanel startupPanel = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[10]);
    ButtonGroup group = new ButtonGroup();
    // Both booleans default to true, so when neither setting exists the first button starts
    // selected.
    firstRadio = new TrackedRadioButton(strings[4], Settings.getInstance().getBoolean(strings[0], true) && Settings.getInstance().getBoolean(strings[7],
        true));
    group.add(firstRadio);
    startupPanel.add(firstRadio);
    secondRadio = new TrackedRadioButton(strings[11], Settings.getInstance().getBoolean(strings[0], true)
        && !Settings.getInstance().getBoolean(strings[7], true));
    group.add(secondRadio);
    startupPanel.add(secondRadio);
    thirdRadio = new TrackedRadioButton(strings[15], !Settings.getInstance().getBoolean(strings[0], true)
        && Settings.getInstance().getBoolean(strings[7], true));
    group.add(thirdRadio);
    startupPanel.add(thirdRadio);
    checkBox = new ResettableCheckBox(strings[13], strings[3]);

    TitledPanel colorLabels = new TitledPanel(new FlowLayout(FlowLayout.LEFT), strings[19]);
    ButtonGroup group2 = new ButtonGroup();
    // The default of 2 selects choiceTwo when the setting is absent; a stored value outside 1 to 3
    // leaves all three buttons unselected.
    int colorFormat = Settings.getInstance().getInt(strings[17], 2);
    choiceOne = new TrackedRadioButton(strings[20], (colorFormat == 1));
    group2.add(choiceOne);
    colorLabels.add(choiceOne);
    choiceTwo = new TrackedRadioButton(strings[2], (colorFormat == 2));
    group2.add(choiceTwo);
    colorLabels.add(choiceTwo);
    choiceThree = new TrackedRadioButton(strings[6], (colorFormat == 3));
    group2.add(choiceThree);
    colorLabels.add(choiceThree);

    int row = 0;
    // The rows share the same constraints and differ only in gridy, so the components stack top to
    // bottom in the order they are added.
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(10, 10, 5, 10);
    layout.setConstraints(startupPanel, constraints);
    layoutPanel.add(startupPanel);
    row++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(10, 10, 5, 10);
    layout.setConstraints(checkBox, constraints);
    layoutPanel.add(checkBox);


    row++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(10, 10, 5, 10);
    layout.setConstraints(colorLabels, constraints);
    layoutPanel.add(colorLabels);


    // label to accomodate vertical stretching
    row++;
    TextLabel label = new TextLabel();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    // This label is the only component with a nonzero weighty, so it absorbs all the extra height
    // and keeps the rows above it at the top.
    constraints.fill = GridBagConstraints.VERTICAL;
    constraints.weightx = 0.0;
    constraints.weighty = 0.1;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(label, constraints);
    layoutPanel.add(label);

    // add panels
    add(layoutPanel, strings[12]);
  }

  @Override
  public String getTitle() {
    return strings[8];
  }

  @Override
  public boolean save() {
    int ui2BuildFlag = AppContext.getFlag();
    // When validation fails, false is returned before any setting is written.
    if (!validateInput()) return false;
    // The two booleans are rebuilt from the selected radio button; for example, secondRadio writes
    // true under strings[1] and false under strings[16]. They are written under different keys
    // from the ones the constructor reads.
    settings.setBoolean(strings[1], firstRadio.isSelected() || secondRadio.isSelected());
    settings.setBoolean(strings[16], firstRadio.isSelected() || thirdRadio.isSelected());

    settings.setBoolean(strings[18], checkBox.isSelected());

    // choiceOne writes 1 under strings[5] and, when ui2BuildFlag is 0, finishes at once. Otherwise
    // it falls through to the else branch below, which also writes 2 under strings[17].
    if (choiceOne.isSelected()) {
      settings.setInt(strings[5], 1);
      if (ui2BuildFlag == 0) {
        super.save();
        return true;
      }
    }
    // choiceThree writes 3, which a nonzero ui2BuildFlag then replaces with 2; choiceTwo, or no
    // choice at all, writes 2.
    if (choiceThree.isSelected()) {
      settings.setInt(strings[17], 3);
      if (ui2BuildFlag != 0) {
        settings.setInt(strings[17], 2);
      }
    } else {
      settings.setInt(strings[17], 2);
    }
    // super.save() is called on every successful path, and this method returns true whatever it
    // returns.
    super.save();
    return true;
  }
}
