/*
 * Shows three radio buttons stacked in one column, sharing the inherited button group, and reports
 * which one is chosen. Their texts come from a static label table filled by the class initializer.
 * The first button's text is formatted from a dimension that the mode picks. getValue returns the
 * chosen button's text and getSelectedOption its 1-based position, while getText always gives
 * null.
 */
package com.cynedor.ui2;

import com.cynedor.ui.TrackedRadioButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

public class RadioGroupOption extends ColumnHandler {
  /**
   * Only a mode of 2 changes behaviour: it picks a different settings key for the first button's
   * dimension.
   */
  protected int mode;
  protected TrackedRadioButton firstRadio;
  protected TrackedRadioButton secondRadio;
  protected TrackedRadioButton thirdRadio;

  public RadioGroupOption(int mode) {
    // save mode
    this.mode = mode;

    // lay out buttons
    layoutButtons();
  }

  private void layoutButtons() {
    // initialize layout position variables
    row = 0;
    column = 0;

    // setup primary radio button
    Dimension tab = settings.getDimension(labels[0]);
    if (mode == 2) {
      tab = settings.getDimension(labels[3]);
    }
    // The dimension's width and height are passed, in that order, as format arguments to the
    // pattern held in labels[2].
    Object[] args1 = new Object[]{tab.width, tab.height};
    firstRadio = new TrackedRadioButton(settings.format(labels[2], args1), true);
    firstRadio.addActionListener(this);
    buttonGroup.add(firstRadio);

    // Define component position relative to previously added components
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = column;
    constraints.gridy = row;
    // A REMAINDER width, with row advanced after each button, places every radio alone on its own
    // row, stretched horizontally, with a 10-pixel right inset.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;

    // Activate component subject to restraints set above
    layout.setConstraints(firstRadio, constraints);
    add(firstRadio);

    // Row moves down before the next button, so the shared constraints, which are fully reset each
    // time, place it below the previous one.
    row++;
    column = 0;

    // setup second radio button
    secondRadio = new TrackedRadioButton(labels[1], false);
    secondRadio.addActionListener(this);
    buttonGroup.add(secondRadio);

    // Define component position relative to previously added components
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = column;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;

    // Activate component subject to restraints set above
    layout.setConstraints(secondRadio, constraints);
    add(secondRadio);

    row++;
    column = 0;

    // setup third radio button
    thirdRadio = new TrackedRadioButton(labels[4], false);
    thirdRadio.addActionListener(this);
    buttonGroup.add(thirdRadio);

    // Define component position relative to previously added components
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = column;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 0, 10);
    constraints.weightx = 0.1;
    constraints.weighty = 0;

    // Activate component subject to restraints set above
    layout.setConstraints(thirdRadio, constraints);
    add(thirdRadio);

  }

  @Override
  public String getValue() {
    if (firstRadio.isSelected())
      return firstRadio.getText();
    else if (secondRadio.isSelected())
      return secondRadio.getText();
    else if (thirdRadio.isSelected())
      return thirdRadio.getText();
    else
      return null;
  }

  @Override
  public String getText() {
    return null;
  }

  /**
   * Positions are counted from 1 in layout order; -1 means no button in the group is selected.
   */
  public int getSelectedOption() {
    if (firstRadio.isSelected())
      return 1;
    else if (secondRadio.isSelected())
      return 2;
    else if (thirdRadio.isSelected())
      return 3;
    else
      return -1;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Component source = (Component) event.getSource();
    if (source == firstRadio) {
    }
    if (source == secondRadio) {
    } else if (source == thirdRadio) {
    }
  }

  private static final String[] labels;

  // decode the string table, stored in two parts with different masks
  static {
    // Fills a five-entry table from two encoded parts; count runs on across both parts, so the
    // second part's strings follow the first's.
    String[] decoded = new String[5];
    int count = 0;
    String[] parts = {"", ""};
    int[] masks = {80, 100};
    for (int part = 0; part < parts.length; part++) {
      String data = parts[part];
      int dataLength = data.length();
      int chunkLength = 14;
      int pos = -1;
      // The first chunk of each part has a fixed length. After each chunk, the next character
      // gives the following chunk's length and is skipped by the pos++ at the top of the loop.
      while (true) {
        pos++;
        // Running out of data before a chunk sets every table entry to an empty string and ends
        // that part.
        if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
        char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
        int index = 0;
        do {
          int key;
          switch (index % 7) {
            case 0:
              key = 16;
              break;
            case 1:
              key = 104;
              break;
            case 2:
              key = 47;
              break;
            case 3:
              key = 9;
              break;
            case 4:
              key = 17;
              break;
            case 5:
              key = 43;
              break;
            default:
              key = 114;
              break;
          }
          // Each character is XORed with the part's mask combined with a key chosen by index mod
          // 7, so index 9 uses the case-2 key.
          chars[index] = (char) (chars[index] ^ (masks[part] ^ key));
          index++;
        } while (index < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos >= dataLength)
          break;
        chunkLength = data.charAt(pos);
      }
    }
    labels = decoded;
  }
}
