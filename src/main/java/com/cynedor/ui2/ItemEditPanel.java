/*
 * Swing panel that edits one Contributor record through a grid of text fields and a three-entry
 * combo box. The constructor builds the layout once; loadRecord or loadByName then fill the
 * fields, and save or delete write the record back. The record field holds the current
 * Contributor, and save inserts when it is null and updates otherwise. Label texts, message keys,
 * log prefixes and the delete command all come from a static string table built once at class
 * load. After a successful save or delete, lookup 24 is reloaded and the owner's navigator is
 * flagged as modified.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.cynedor.ui2.Database;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.Environment;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

public class ItemEditPanel extends JPanel {
  /**
   * Static settings source, reassigned by every instance's initLayout and shared by all panels;
   * applyFont and the dialogs read it, so it must be set before either runs.
   */
  protected static Settings messages;
  protected AppContext owner;
  protected Environment parentPane;
  /**
   * Contributor being edited; null means no stored record, so save inserts a new row and delete
   * does nothing.
   */
  protected Contributor record;
  private ClipboardTextField nameField;
  private ClipboardTextField prefixField;
  private ClipboardTextField identifierField;
  private ComboBoxField kindCombo;
  private ClipboardTextField publisherField;
  private ClipboardTextField yearField;
  private ClipboardTextField editionField;
  private ClipboardTextField pagesField;
  private ClipboardTextField noteField;
  private ClipboardTextField summaryField;
  private ClipboardTextField subtitleField;
  private ClipboardTextField locationField;
  private ClipboardTextField codeField;
  private ClipboardTextField countField;
  /**
   * Extra modified flag, reset by initLayout and clearFields and consulted first by isModified.
   */
  private boolean dirty;
  /**
   * Table of 22 strings built by the static initializer; every lookup below indexes into it by
   * position.
   */
  private final static String[] labels;

  // the labels are packed as length-prefixed chunks in two parts, each part with its own key
  static {
    // Holds the 22 decoded entries; count is the next free slot and advances once per chunk.
    String[] decoded = new String[22];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk of each part is 12 chars long (the form-feed value); later chunk lengths are
    // read from the char that follows each chunk.
    char chunkLength = '\f';
    int key = 12;
    boolean lastPart = false;
    int pos = -1;
    while (true) {
      pos++;
      // Reaching or passing the end of the packed text at the top of the loop fills every slot and
      // stops decoding.
      if (pos >= packed.length()) { java.util.Arrays.fill(decoded, ""); break; }
      decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
      // Skip past the chunk just decoded; if text remains, the char there is the next chunk's
      // length, and the loop's pos++ steps over it.
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      // A part has ended exactly on a chunk boundary; after the second part the table is complete.
      if (lastPart) {
        break;
      }
      // Switch to the second part, which restarts at position -1 with a fresh 12-char first chunk
      // and key 21 instead of 12.
      packed = "";
      packedLength = packed.length();
      chunkLength = '\f';
      pos = -1;
      key = 21;
      lastPart = true;
    }
    labels = decoded;
  }

  /**
   * XORs every char with key ^ mask, where mask cycles through seven fixed values by position, and
   * returns the interned result. For example, with key 12 the char at index 8 uses mask 30 (8 % 7
   * = 1), so it is XORed with 12 ^ 30 = 18.
   */
  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    int index = 0;
    // a chunk of at most one char is decoded once before any length check
    boolean check = chars.length > 1;
    while (true) {
      if (check && chars.length <= index) {
        break;
      }
      int mask;
      switch (index % 7) {
        case 0:
          mask = 73;
          break;
        case 1:
          mask = 30;
          break;
        case 2:
          mask = 55;
          break;
        case 3:
          mask = 32;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 125;
          break;
        default:
          mask = 21;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
      check = true;
    }
    // Interning returns the canonical String instance, so equal table entries share one object.
    return new String(chars).intern();
  }

  /**
 * Constructor
 *
 * @param owner
 * @param parentPane
 */
public ItemEditPanel(AppContext owner, Environment parentPane) {
    this.owner = owner;
    this.parentPane = parentPane;
    initLayout();
  }
  private void initLayout() {
    messages = Settings.getInstance();
    // Only access level 0 makes the text fields editable; the combo box is set non-editable below
    // regardless of level.
    boolean editable = (AppContext.getDatabase().getAccessLevel() == 0);
    // set the layout
    setLayout(new BorderLayout());
    // make a panel for name and related fields
    JPanel panel = new JPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 5));
    GridBagLayout gb = new GridBagLayout();
    // One GridBagConstraints object is reused for every component. Each add sets all of its
    // properties first, and setConstraints stores a copy, so changing c afterwards does not affect
    // components already added.
    GridBagConstraints c = new GridBagConstraints();
    panel.setLayout(gb);
    int row = 0, col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 10, 5);
    // Row 0 holds a label and the kind combo, which spans the rest of the row (REMAINDER).
    TextLabel debugTextLabel = new TextLabel(labels[10]);
    applyFont(debugTextLabel);
    gb.setConstraints(debugTextLabel, c);
    panel.add(debugTextLabel);
    // add it
    Vector values = new Vector();
    // The combo's three entries come from settings; their positions 0–2 are the role values that
    // loadRecord selects and save stores.
    values.addElement(messages.getString(labels[14]));
    values.addElement(messages.getString(labels[8]));
    values.addElement(messages.getString(labels[3]));
    kindCombo = new ComboBoxField(values);
    kindCombo.setEditable(false);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 10, 5);
    gb.setConstraints(kindCombo, c);
    panel.add(kindCombo);
    // next line
    row++;
    // assume one column span
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    TextLabel firstNameLabel = new TextLabel(labels[11]);
    applyFont(firstNameLabel);
    gb.setConstraints(firstNameLabel, c);
    panel.add(firstNameLabel);
    // add it
    nameField = new ClipboardTextField(20, 100);
    nameField.setEditable(editable);
    applyFont(nameField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(nameField, c);
    panel.add(nameField);
    // prefix
    prefixField = new ClipboardTextField(20, 100);
    prefixField.setEditable(editable);
    applyFont(prefixField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(prefixField, c);
    panel.add(prefixField);
    // drop down to the next row
    row++;
    // assume one column span
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    TextLabel identifierLabel = new TextLabel(labels[9]);
    applyFont(identifierLabel);
    gb.setConstraints(identifierLabel, c);
    panel.add(identifierLabel);
    // add it
    identifierField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
    identifierField.setEditable(editable);
    applyFont(identifierField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(identifierField, c);
    panel.add(identifierField);
    // Note
    // drop down to the next row
    row++;
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    TextLabel addressLabel = new TextLabel(labels[16]);
    applyFont(addressLabel);
    gb.setConstraints(addressLabel, c);
    panel.add(addressLabel);
    // add it
    noteField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
    noteField.setEditable(editable);
    applyFont(noteField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    gb.setConstraints(noteField, c);
    panel.add(noteField);
    // Summary
    // drop down to the next row
    row++;
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    // The summary label spans three rows (4–6), so the subtitle and location rows below start at
    // column 1 with no label of their own.
    c.gridheight = 3;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    TextLabel summaryLabel = new TextLabel(labels[4]);
    applyFont(summaryLabel);
    gb.setConstraints(summaryLabel, c);
    panel.add(summaryLabel);
    // add it
    summaryField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
    summaryField.setEditable(editable);
    applyFont(summaryField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    gb.setConstraints(summaryField, c);
    panel.add(summaryField);
    // Subtitle
    // drop down to the next row
    row++;
    col = 1;
    // Row 5 holds only subtitleField, spanning the rest of the row under the summary label.
    subtitleField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
    subtitleField.setEditable(editable);
    applyFont(subtitleField);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(subtitleField, c);
    panel.add(subtitleField);
    // Location
    // drop down to the next row
    row++;
    col = 1;
    // Row 6 holds locationField, which stretches horizontally, followed by codeField and
    // countField.
    locationField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
    locationField.setEditable(editable);
    applyFont(locationField);
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(locationField, c);
    panel.add(locationField);
    // code
    codeField = new ClipboardTextField(3, 32);
    codeField.setEditable(editable);
    applyFont(codeField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    // FILL NONE with zero weight keeps codeField and, below, countField at their preferred widths
    // instead of stretching.
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(codeField, c);
    panel.add(codeField);
    countField = new ClipboardTextField(10, 32);
    countField.setEditable(editable);
    applyFont(countField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(countField, c);
    panel.add(countField);
    // drop down to the next row
    row++;
    // assume one column span
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    // Row 7 holds a label, yearField and editionField.
    TextLabel yearLabel = new TextLabel(labels[0]);
    applyFont(yearLabel);
    gb.setConstraints(yearLabel, c);
    panel.add(yearLabel);
    // add it
    yearField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
    yearField.setEditable(editable);
    applyFont(yearField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    gb.setConstraints(yearField, c);
    panel.add(yearField);
    // add it
    editionField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
    editionField.setEditable(editable);
    applyFont(editionField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(7, 5, 0, 5);
    gb.setConstraints(editionField, c);
    panel.add(editionField);
    // drop down to the next row
    row++;
    // assume one column span
    col = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    // Row 8 holds a label, publisherField and pagesField.
    TextLabel publisherLabel = new TextLabel(labels[12]);
    applyFont(publisherLabel);
    gb.setConstraints(publisherLabel, c);
    panel.add(publisherLabel);
    // add it
    publisherField = new ClipboardTextField(ThemeMetrics.rowHeight(), 100);
    publisherField.setEditable(editable);
    applyFont(publisherField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(publisherField, c);
    panel.add(publisherField);
    // add it
    pagesField = new ClipboardTextField(ThemeMetrics.rowHeight(), 32);
    pagesField.setEditable(editable);
    applyFont(pagesField);
    col++;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 0.1;
    c.weighty = 0.0;
    c.insets = new Insets(2, 5, 0, 5);
    gb.setConstraints(pagesField, c);
    panel.add(pagesField);
    // drop down to the next row
    row++;
    col = 0;
    // this label takes up the remaining vertical space
    TextLabel dummy = new TextLabel();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    // This is the only component with a nonzero weighty, so it takes all spare height and keeps
    // the rows above packed against the top.
    c.weighty = 0.1;
    c.insets = new Insets(0, 0, 0, 0);
    gb.setConstraints(dummy, c);
    panel.add(dummy);
    // wrap the panel in a scroll pane
    JScrollPane scroller = new JScrollPane(panel);
    scroller.getHorizontalScrollBar().setUnitIncrement(10);
    scroller.getVerticalScrollBar().setUnitIncrement(10);
    add(scroller);
    // nothing modified yet
    dirty = false;
  }
  /**
   * Returns null when nothing is loaded, after a delete, or after a failed insert.
   */
  public Contributor getRecord() {
    return record;
  }
  /**
 * Clear the fields and fill the name fields from the given text.
 *
 * @param name
 */
  public void loadByName(String name) {
    // Clears first, so record stays as it was but every field is emptied before setName fills the
    // name fields; a blank name leaves them all empty.
    LogConfig.debugLogger.debug(labels[13] + name);
    clearFields();
    setName(name);
  }
  /**
 * Look up the record and move its data into the fields
 */
  public void loadRecord(long id) {
    // clear old stuff
    clearFields();
    // look up the record
    record = Contributor.loadById(AppContext.getActiveDatabase(), id);
    // An unknown id leaves the fields cleared and record null, so a later save inserts a new row.
    if (record == null) {
      return;
    }
    LogConfig.debugLogger.debug(labels[18] + record.getLastName() + labels[2] + record.getFirstName());
    // fill fields
    nameField.setText(record.getFirstName());
    prefixField.setText(record.getLastName());
    identifierField.setText(record.getMiddleName());
    // The role value is used directly as the combo index, so it must be one of the three positions
    // 0–2.
    kindCombo.setSelectedIndex(record.getRole());
    publisherField.setText(record.getTitle());
    yearField.setText(record.getSuffix());
    editionField.setText(record.getOrganization());
    pagesField.setText(record.getWebsite());
    noteField.setText(record.getEmail());
    summaryField.setText(record.getPhone());
    subtitleField.setText(record.getAddress());
    locationField.setText(record.getHonorific());
    codeField.setText(record.getCompanyName());
    countField.setText(record.getNote());
  }
  /**
 * Just clear the fields
 */
  public void clearFields() {
    // Texts are reset first; the saveText and setModified calls that follow then act on the
    // cleared contents.
    nameField.setText(null);
    prefixField.setText(null);
    identifierField.setText(null);
    // Index 0 is the first of the three kind entries, not an empty selection.
    kindCombo.setSelectedIndex(0);
    publisherField.setText(null);
    yearField.setText(null);
    editionField.setText(null);
    pagesField.setText(null);
    noteField.setText(null);
    summaryField.setText(null);
    subtitleField.setText(null);
    locationField.setText(null);
    codeField.setText(null);
    countField.setText(null);
    nameField.saveText(false);
    prefixField.saveText(false);
    identifierField.saveText(false);
    kindCombo.setModified(false);
    publisherField.saveText(false);
    yearField.saveText(false);
    editionField.saveText(false);
    pagesField.saveText(false);
    noteField.saveText(false);
    summaryField.saveText(false);
    subtitleField.saveText(false);
    locationField.saveText(false);
    codeField.saveText(false);
    countField.saveText(false);
    // nothing modified yet
    dirty = false;
  }
  /**
 * Delete the current item
 */
  public void delete() {
    // Nothing to delete when no record is loaded or it was already deleted.
    if (record == null) {
      return;
    }
    // delete the record
    Statement statement = null;
    try {
      Database database = AppContext.getDatabase();
      statement = database.createStatement();
      // The command is the table entry followed by the record id as text.
      String command = labels[1] + record.getId() + "";
      database.executeUpdate(statement, command);
      // record is cleared only after the update succeeds; on an SQLException it keeps pointing at
      // the row.
      record = null;
      // Refresh lookup 24 and flag the navigator so other views reflect the removal.
      AppContext.getDatabase().getLookup(24).reload();
      if (owner != null) {
        owner.getNavigator().setModified(true);
      }
    } catch (SQLException e) {
      // Failures are only printed; the caller gets no return value to tell success from failure.
      e.printStackTrace();
    }
    // close the statement
    try {
      // Runs after both success and a caught SQLException, since the catch above does not rethrow.
      if (statement != null) {
        statement.close();
      }
    } catch (SQLException e) {
      LogConfig.debugLogger.debug(e, e);
    }
  } // delete()
  /**
   * Returns prefixField, the field that loadRecord fills from getLastName.
   */
  public String getGivenName() {
    return prefixField.getText();
  }
  /**
   * Only the dirty flag and the name, prefix and identifier fields are consulted; edits to any
   * other field alone return false.
   */
  public boolean isModified() {
    if (dirty) {
      return true;
    } else if (nameField.isModified() || prefixField.isModified() || identifierField.isModified()) {
      return true;
    } else {
      return false;
    }
  }
  /**
 * Set the focus in the name field
 */
  @Override
  public void requestFocus() {
    // Sends focus to nameField instead of the panel itself.
    nameField.requestFocus();
  }
  /**
 * Applies the configured font to a component.
 *
 * @param component Base component.
 */
  protected void applyFont( Component component ) {
    // When settings hold no font for this key, the component keeps its default font.
    Font font = messages.getFont(labels[5]);
    if (font != null) component.setFont(font);
  }
  /**
 * Set the name
 *
 * @param name
 */
  @Override
  public void setName(String name) {
    // Overrides Component.setName, so the component's own name property is never set; a blank
    // argument changes nothing.
    if (DateUtil.isBlank(name)) {
      return;
    }
    // Splits at the last occurrence of the separator: text before it goes to prefixField, text
    // from index+1 on goes to nameField, and both are trimmed.
    int index = name.lastIndexOf("");
    if (index == -1) {
      // no separator, put everything in the name field
      nameField.setText(name.trim());
    } else {
      prefixField.setText(name.substring(0,index).trim());
      nameField.setText(name.substring(index + 1).trim());
    }
  }
  /**
 * Save or update
 *
 * @return
 */
  public boolean save() {
    // warn if no name
    int method = AppContext.getMode();
    // The name and prefix texts are joined, so either one being non-blank is enough to pass this
    // check.
    String name = nameField.getText() + prefixField.getText();
    if (DateUtil.isBlank(name)) {
      Dialogs.showError(parentPane, null, messages.getString(labels[19]), messages.getString(labels[17]));
      nameField.requestFocus();
      return false;
    }
    Database database = AppContext.getActiveDatabase();
    boolean adding = false;
    // see if the identifier already exists
    if (record == null) {
      // Adding a row: a fresh Contributor receives the field values below.
      record = new Contributor();
      adding = true;
      Contributor existing;
      // Rejects a new item whose identifier text already matches an existing record. record is
      // reset to null first, so the next save still takes the insert path.
      if ((existing = Contributor.loadByName(database, identifierField.getText())) != null) {
        Object[] args = {identifierField.getText(),existing.getSortName()};
        Dialogs.showError(parentPane, null, messages.format(labels[15],args), messages.getString(labels[21]));
        identifierField.requestFocus();
        record = null;
        return false;
      }
    }
    // Runs for every update and also for an insert when the mode is not 0. It searches by
    // identifier together with the current record id, so the record being edited does not count as
    // its own duplicate.
    if (!adding || method != 0) {
      // see if another item with the same identifier exists
      Contributor existing;
      if ((existing = Contributor.loadByNameAndId(database, identifierField.getText(), record.getId())) != null) {
        Object[] args = {identifierField.getText(),existing.getSortName()};
        Dialogs.showError(owner, null, messages.format(labels[20],args), messages.getString(labels[21]));
        identifierField.requestFocus();
        return false;
      }
    }
    // copy the data
    record.setFirstName(nameField.getText());
    record.setLastName(prefixField.getText());
    record.setMiddleName(identifierField.getText());
    record.setRole(kindCombo.getSelectedIndex());
    record.setTitle(publisherField.getText());
    record.setSuffix(yearField.getText());
    record.setOrganization(editionField.getText());
    record.setWebsite(pagesField.getText());
    record.setEmail(noteField.getText());
    record.setPhone(summaryField.getText());
    record.setAddress(subtitleField.getText());
    record.setHonorific(locationField.getText());
    record.setCompanyName(codeField.getText());
    record.setNote(countField.getText());
    // do the insert or update
    PreparedStatement statement = null;
    try {
      // The insert statement comes from prepareSave and the update statement from prepareFind;
      // both are built from the values copied above.
      if (adding) {
        statement = record.prepareSave();
      } else {
        statement = record.prepareFind();
      }
      statement.executeUpdate();
      // and set the id
      if (adding) record.setId(database.lastInsertId(statement));
      AppContext.getDatabase().getLookup(24).reload();
      if (owner != null) {
        owner.getNavigator().setModified(true);
      }
    } catch (SQLException e) {
      // On failure, a new record is discarded so a retry inserts again, while an existing record
      // keeps its copied-in edits.
      ErrorDialog.showErrorDialog(labels[6], e);
      if (adding) record = null;
      return false;
    }
    return true;
  } // save()
}
