/*
 * Builds a settings page with two sortable lists and one checkbox, and writes them back on save.
 * Each list is loaded from numbered Settings entries (a key prefix plus 0, 1, 2, …), and reading
 * stops at the first missing index. Each entry is parsed as a semicolon-delimited record of three
 * fields, and the fields are joined into one list label. Both lists are built inactive. save()
 * runs validateInput first and writes nothing if it fails; otherwise it stores both lists' labels
 * and the checkbox state through the inherited settings object.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.csvreader.CsvReader;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.BasePanel;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.SortableListPanel;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui.TitledPanel;

/**
 * A panel to configure sortable lists.
 */
public class ListSettingsPanel extends BasePanel {

  /**
   * Filled from the entries under the strings[12] prefix and shown in the upper titled panel;
   * save() stores its labels unchanged under strings[5].
   */
  private SortableListPanel secondList;

  /**
   * Filled from the entries under the strings[1] prefix and shown in the lower titled panel;
   * save() may rewrite one label before storing the list under strings[3].
   */
  private SortableListPanel firstList;

  /**
   * Its selection is stored under strings[15] by save().
   */
  private ResettableCheckBox checkBox;


  /**
   * Fixed text table filled once by the static initializer below; every title, settings key and
   * label in this class is read from it by index.
   */
  private static final String[] strings;

  // decode the packed string table
  static {
    // Room for 18 results; count is the next slot and is not reset between the two packed parts,
    // so the second part continues after the first.
    String[] decoded = new String[18];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // Only the first chunk's length is given here; each later length is read from the character
    // that follows the previous chunk.
    int chunkLength = 22;
    int pos = -1;
    int key = 104;
    boolean secondPart = false;
    while (true) {
      pos++;
      // This test runs before substring, so a chunk is never cut past the end of the text; on
      // reaching the end, every slot is overwritten and the loop exits at once.
      if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int mask;
        // The mask cycles with period 7 over the character's position in the chunk, and each
        // character is XORed with key ^ mask; for example j = 9 gives 9 % 7 = 2, mask 52, and an
        // XOR with 104 ^ 52 = 92.
        switch (j % 7) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 6;
            break;
          case 2:
            mask = 52;
            break;
          case 3:
            mask = 52;
            break;
          case 4:
            mask = 107;
            break;
          case 5:
            mask = 31;
            break;
          default:
            mask = 29;
            break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
      }
      decoded[count++] = new String(chars).intern();
      // After this step pos points at the length character; the pos++ at the top of the next pass
      // steps over it, so with a first chunk of 22 the length is at 22 and the next chunk starts
      // at 23.
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // When the first packed part runs out, the loop restarts on a second part with its own key
      // and first chunk length; when the second part runs out, the loop ends.
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 18;
      pos = -1;
      key = 31;
      secondPart = true;
    }
    strings = decoded;
  }

  public ListSettingsPanel() {
    super(strings[17], strings[2]);
    JPanel layoutPanel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    layoutPanel.setLayout(layout);

    // configure sub-panels for each list
    int row = 0;

    JPanel summaryPanel = new TitledPanel(strings[0]);
    GridBagLayout layout0 = new GridBagLayout();
    int col0 = 0;
    int buildFlag = AppContext.getLevel();
    GridBagConstraints layoutConstraints0 = new GridBagConstraints();
    summaryPanel.setLayout(layout0);
    Vector data = new Vector();
    String datum;
    int i = 0;
    // Reads key+0, key+1, … until getString returns null, so a gap in the numbering ends the list.
    // A record that fails to parse is logged and skipped, but i still advances.
    do {
      datum = Settings.getInstance().getString(strings[1] + i);
      if (datum == null) {
        break;
      }
      String attr = null;
      try {
        CsvReader reader = CsvReader.parse(datum);
        reader.setDelimiter(';');
        reader.readRecord();
        attr = reader.get(0);
        int k = Integer.parseInt(reader.get(1));
        boolean show = Boolean.parseBoolean(reader.get(2));
        reader.close();
        // A code k from 27 to 36 takes its first field from another numbered setting instead; for
        // example k = 30 reads strings[16] + 3.
        if (k >= 27 && k <= 36) {
          attr = Settings.getInstance().getString(strings[16] + (k - 27));
        }
        // Each list element is one string built from the three fields.
        data.addElement(attr + "" + k + "" + show);
      } catch (Exception _e) {
        _e.printStackTrace();
      }
      i++;
    } while (true);
    firstList = new SortableListPanel(strings[8], data);
    firstList.setActive(false);
    // The list sits at column 0 at its natural width, with weightx 0, and fills only vertically.
    layoutConstraints0.anchor = GridBagConstraints.NORTHWEST;
    layoutConstraints0.gridx = col0;
    layoutConstraints0.gridy = row;
    layoutConstraints0.gridwidth = 1;
    layoutConstraints0.gridheight = 1;
    layoutConstraints0.fill = GridBagConstraints.VERTICAL;
    layoutConstraints0.weightx = 0.0;
    layoutConstraints0.weighty = 0.0;
    layoutConstraints0.insets = new Insets(5, 20, 0, 0);
    layout0.setConstraints(firstList, layoutConstraints0);
    summaryPanel.add(firstList);
    col0++;
    // filler
    TextLabel label0a = new TextLabel();
    // The filler takes the rest of the row with weightx 0.1, so the extra width goes to it and the
    // list stays pinned to the left.
    layoutConstraints0.anchor = GridBagConstraints.NORTHWEST;
    layoutConstraints0.gridx = col0;
    layoutConstraints0.gridy = row;
    layoutConstraints0.gridwidth = GridBagConstraints.REMAINDER;
    layoutConstraints0.gridheight = 1;
    layoutConstraints0.fill = GridBagConstraints.HORIZONTAL;
    layoutConstraints0.weightx = 0.1;
    layoutConstraints0.weighty = 0.0;
    layoutConstraints0.insets = new Insets(0, 0, 0, 0);
    layout0.setConstraints(label0a, layoutConstraints0);
    summaryPanel.add(label0a);

    // Built the same way as the first list, except that no code remapping is done.
    JPanel additionalPanel = new TitledPanel(strings[9]);
    GridBagLayout layout1 = new GridBagLayout();
    GridBagConstraints layoutConstraints1 = new GridBagConstraints();
    additionalPanel.setLayout(layout1);
    int row1 = 0, col1 = 0;
    data = new Vector();
    i = 0;
    do {
      datum = Settings.getInstance().getString(strings[12] + i);
      if (datum == null) {
        break;
      }
      String attr = null;
      try {
        CsvReader reader = CsvReader.parse(datum);
        reader.setDelimiter(';');
        reader.readRecord();
        attr = reader.get(0);
        int k = Integer.parseInt(reader.get(1));
        boolean show = Boolean.parseBoolean(reader.get(2));
        reader.close();
        data.addElement(attr + "" + k + "" + show);
      } catch (Exception _e) {
        _e.printStackTrace();
      }
      i++;
    } while (true);
    secondList = new SortableListPanel(strings[14], data);
    secondList.setActive(false);
    layoutConstraints1.anchor = GridBagConstraints.NORTHWEST;
    layoutConstraints1.gridx = col1;
    layoutConstraints1.gridy = row1;
    layoutConstraints1.gridwidth = 1;
    layoutConstraints1.gridheight = 1;
    layoutConstraints1.fill = GridBagConstraints.VERTICAL;
    layoutConstraints1.weightx = 0.0;
    layoutConstraints1.weighty = 0.0;
    layoutConstraints1.insets = new Insets(5, 20, 0, 0);
    layout1.setConstraints(secondList, layoutConstraints1);
    additionalPanel.add(secondList);
    col1++;
    // filler
    TextLabel label1a = new TextLabel();
    layoutConstraints1.anchor = GridBagConstraints.NORTHWEST;
    layoutConstraints1.gridx = col1;
    layoutConstraints1.gridy = row1;
    layoutConstraints1.gridwidth = GridBagConstraints.REMAINDER;
    layoutConstraints1.gridheight = 1;
    layoutConstraints1.fill = GridBagConstraints.HORIZONTAL;
    layoutConstraints1.weightx = 0.1;
    layoutConstraints1.weighty = 0.0;
    layoutConstraints1.insets = new Insets(0, 0, 0, 0);
    layout1.setConstraints(label1a, layoutConstraints1);
    additionalPanel.add(label1a);

    // add the lists
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(additionalPanel, constraints);
    layoutPanel.add(additionalPanel);
    row++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.1;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    layout.setConstraints(summaryPanel, constraints);
    layoutPanel.add(summaryPanel);

    checkBox = new ResettableCheckBox(strings[11], strings[13]);
    row++;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridx = 0;
    constraints.gridy = row;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    // The extra top and bottom insets set the checkbox apart from the two list panels.
    constraints.insets = new Insets(10, 0, 5, 10);
    layout.setConstraints(checkBox, constraints);
    layoutPanel.add(checkBox);
    // add panels
    add(layoutPanel, strings[7]);
  }

  @Override
  public String getTitle() {
    return strings[10];
  }

  @Override
  public boolean save() {
    // Validation comes first; when it fails, false is returned and no setting is written.
    int ui2BuildFlag = AppContext.getFlag();
    if (!validateInput()) return false;

    // save properties
    Vector data = firstList.getLabels();
    int n = data.size();
    // Labels that contain strings[6] get strings[4] appended. When ui2BuildFlag is nonzero, only
    // element 0 is examined. When it is zero, the scan stops after the first matching label is
    // rewritten.
    for (int i = 0; i < n; i++) {
      String string = (String) data.elementAt(i);
      if (string.indexOf(strings[6]) != -1) {
        int j = string.lastIndexOf("");
        if (j == -1) {
          break;
        }
        string = string.substring(0, j) + strings[4];
        data.setElementAt(string, i);
        if (ui2BuildFlag == 0) {
          break;
        }
      }
      if (ui2BuildFlag != 0) {
        break;
      }
    }
    // The first list is stored with any rewritten label, while the second list's labels are stored
    // as returned by getLabels.
    settings.setList(strings[3], data);
    data = secondList.getLabels();
    settings.setList(strings[5], data);
    settings.setBoolean(strings[15], checkBox.isSelected());
    return true;
  }

}
