package com.cynedor.ui2;

import com.cynedor.ui.SwingHelper;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.KeyValueStore;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A wizard page showing a summary of the values chosen in the wizard.
 */
class SummaryPanel extends WizardPage {

  /* Row 4 value */
  private TextLabel messageLabel;

  /* Row 1 value, taken from the owner's combo box */
  private TextLabel nameLabel;

  /* Row 2 value, shortened to fit the label */
  private TextLabel detailLabel;

  /* Row 3 value */
  private TextLabel statusLabel;

  /* The panel */
  protected JPanel panel;

  /* The panel's layout manager */
  protected GridBagLayout layout = new GridBagLayout();

  /* The panel's constraints */
  protected GridBagConstraints constraints = new GridBagConstraints();

  final OptionsDialog owner;

  /*
   * ===========================================================
   * Constructors
   * ===========================================================
   */

  /**
   * Ctor
   */
  public SummaryPanel(final OptionsDialog owner) {
    super(Settings.getInstance().getString(strings[12]), Settings.getInstance().getString(strings[15]));
    this.owner = owner;

    panel = new JPanel(layout);
    panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 5));

    // ===========================================================
    // Row 1: name
    // ===========================================================
    int x = 0;
    int y = 0;

    {
      TextLabel label = new TextLabel(strings[9]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(label, constraints);
      panel.add(label);
      x++;
    }

    nameLabel = new TextLabel();
    nameLabel.setFont(SwingHelper.boldFont(nameLabel.getFont()));
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10;
    constraints.weighty = 0;
    layout.setConstraints(nameLabel, constraints);
    panel.add(nameLabel);

    // ===========================================================
    // Row 2: detail
    // ===========================================================
    y++;
    x = 0;
    {
      TextLabel label = new TextLabel(strings[22]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(label, constraints);
      panel.add(label);
      x++;
    }

    detailLabel = new TextLabel();
    detailLabel.setFont(SwingHelper.boldFont(detailLabel.getFont()));
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10;
    constraints.weighty = 0;
    layout.setConstraints(detailLabel, constraints);
    panel.add(detailLabel);

    // ===========================================================
    // Row 3: status
    // ===========================================================
    y++;
    x = 0;
    {
      TextLabel label = new TextLabel(strings[2]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(label, constraints);
      panel.add(label);
      x++;
    }

    statusLabel = new TextLabel();
    statusLabel.setFont(SwingHelper.boldFont(statusLabel.getFont()));
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10;
    constraints.weighty = 0;
    layout.setConstraints(statusLabel, constraints);
    panel.add(statusLabel);

    // ===========================================================
    // Row 4: message
    // ===========================================================
    y++;
    x = 0;
    {
      TextLabel label = new TextLabel(strings[20]);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = new Insets(0, 0, 3, 20);
      constraints.weightx = 0;
      constraints.weighty = 0;
      layout.setConstraints(label, constraints);
      panel.add(label);
      x++;
    }

    messageLabel = new TextLabel();
    messageLabel.setFont(SwingHelper.boldFont(messageLabel.getFont()));
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = new Insets(0, 0, 3, 0);
    constraints.weightx = 0.10;
    constraints.weighty = 0;
    layout.setConstraints(messageLabel, constraints);
    panel.add(messageLabel);

    // ===========================================================
    // Final fill extra space
    // ===========================================================
    y++;
    x = 0;
    {
      TextLabel label = new TextLabel();
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = x;
      constraints.gridy = y;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.insets = new Insets(0, 0, 0, 0);
      constraints.weightx = 0;
      constraints.weighty = 0.10;
      layout.setConstraints(label, constraints);
      panel.add(label);
    }

    add(panel);

    detailLabel.addHierarchyBoundsListener(new DetailLabelListener(this, owner));
    finishAllowed = true;
  }

  /*
   * ===========================================================
   * WizardComponent interface
   * ===========================================================
   */

  /**
   * Fills the summary labels from the wizard's state.
   */
  @Override
  public void onShow() {
    owner.setChanged(false);
    ObservableStore store = OptionsDialog.contentOf(owner).getControls();
    int action = ((Integer) store.lookup(strings[11])).intValue();
    nameLabel.setText((String) owner.generalPage.modeBox.getSelectedItem());
    int client = AppContext.isClient();

    detailLabel.setText(SwingHelper.ellipsize(detailLabel,
      (String) store.lookup(strings[10])));

    int mode = ((Integer) store.lookup(strings[16])).intValue();
    modeText: {
      if (mode == 1) {
        statusLabel.setMessage(strings[5]);
        if (client != 0)
          break modeText;
      }
      if (mode == 2) {
        statusLabel.setMessage(strings[14]);
        if (client != 0)
          break modeText;
      }
      if (mode == 3) {
        statusLabel.setMessage(strings[21]);
      }
    }

    if (action == 3
      || action == 5
      || action == 9
      || action == 8
      || action == 10
      || action == 11) {
      messageLabel.setMessage(strings[18]);
      KeyValueStore temporary = OptionsDialog.contentOf(owner).getKeyValueStore();
      temporary.bindKeyValue(strings[25], strings[8]);
      return;
    }

    if (action == 6) {
      Object args[] = {store.lookup(strings[19]),
        store.lookup(strings[26]),
        store.lookup(strings[6])};
      messageLabel.setText(Settings.getInstance().format(strings[1], args));
      KeyValueStore temporary = OptionsDialog.contentOf(owner).getKeyValueStore();
      temporary.bindKeyValue(strings[25], strings[8]);
      return;
    }

    if (((Boolean) store.lookup(strings[3])).booleanValue()) {
      messageLabel.setMessage(strings[17]);
    } else {
      messageLabel.setMessage(strings[4]);
    }

    KeyValueStore temporary = OptionsDialog.contentOf(owner).getKeyValueStore();
    temporary.bindKeyValue(strings[25], strings[8]);
  }

  /**
   * Returns the page's help topic tag
   */
  @Override
  public String helpTopic() {
    switch (AppContext.getEdition()) {
    case 1:
      return strings[13];
    case 2:
      return strings[23];
    case 3:
      return strings[7];
    default:
      return strings[0];
    }
  }

  static TextLabel getDetailLabel(SummaryPanel page) {
    return page.detailLabel;
  }

  static final String[] strings;

  // Decodes the string table: each part is XORed with a seed and a key cycling every seven characters
  static {
    String[] decoded = new String[27];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\t';
    int offset = -1;
    parts: while (true) {
      int seed = 50;
      offset++;
      if (offset >= data.length()) { java.util.Arrays.fill(decoded, ""); strings = decoded; break parts; }
      String part = data.substring(offset, offset + partLength);
      int stage = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int pos = 0;
        do {
          int key;
          switch (pos % 7) {
            case 0:
              key = 92;
              break;
            case 1:
              key = 99;
              break;
            case 2:
              key = 74;
              break;
            case 3:
              key = 97;
              break;
            case 4:
              key = 19;
              break;
            case 5:
              key = 109;
              break;
            default:
              key = 56;
              break;
          }
          chars[pos] = (char) (chars[pos] ^ (seed ^ key));
          pos++;
        } while (pos < chars.length);
        decoded[count++] = new String(chars).intern();
        offset += partLength;
        if (stage == 0) {
          if (offset < dataLength) {
            partLength = data.charAt(offset);
          } else {
            strings = decoded;
            break parts;
          }
        } else {
          if (offset < dataLength) {
            partLength = data.charAt(offset);
            continue parts;
          }
          data = "";
          dataLength = "".length();
          partLength = '\u0006';
          offset = -1;
        }
        seed = 42;
        offset++;
        part = data.substring(offset, offset + partLength);
        stage = 0;
      }
    }
  }
}
