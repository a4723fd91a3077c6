/*
 * A search bar: a combo box picks a search mode, and one input field for that mode sits in a
 * swappable panel beside an action button. The modes are read from numbered settings entries, and
 * the `keys` vector maps each combo row to its mode number. `setMode` swaps the matching field
 * into view. Pressing Enter in that field or clicking the button turns the field's text into a
 * mode-specific string through `buildValue`. That string goes to every registered
 * `SelectionListener` as the title of a `BookEvent`. A document listener on the mode-6 field keeps
 * the button disabled while that field is blank.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.csvreader.CsvReader;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.combo.Item;
import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Toolbar extends ActionToolBar implements ActionListener, DocumentListener, PopupListener
{
   protected TextLabel iconLabel; // icon
   protected String key;
   protected ClipboardTextField textField;
   protected EntryComboBox comboField;
   protected ClipboardTextField textField1;
   protected ClipboardTextField textField2;
   protected ClipboardTextField textField3;
   protected ClipboardTextField textField4;
   protected ClipboardTextField textField5;
   /**
    * Registered `SelectionListener`s, notified in the order they were added.
    */
   private Vector listeners;
   protected AppContext context;
   /**
    * The field now shown in `panel`; it is null only until the `setMode(0)` call at the end of
    * `init`.
    */
   protected JComponent current; // currently added component
   /**
    * Field chosen by the last `setMode`; it stays unchanged when mode 1 is asked for and no combo
    * field was built.
    */
   protected JComponent selected; // selected component
   protected JPanel panel;
   protected GridBagLayout layout;
   protected GridBagConstraints constraints;
   protected ComboBoxField comboBox; // select the search field
   protected LocalizedButton actionButton; // runs the search for the current mode
   protected Vector keys; // mode number for each combo item
   protected int mode; // the current search mode
   /**
    * Table of strings shared by the whole class and read only by index; the highest index used is
    * 58, inside the 59 slots.
    */
   private static final String[] STRINGS;

   /**
    * Runs once at class load, before any constructor can read `STRINGS`.
    */
   static
   {
      String[] strings = new String[59];
      int count = 0;
      String blob = "";
      int length = blob.length();
      char chunkLength = '\b';
      int position = -1;
      int base = 96;
      boolean secondBlob = false;
      while (true)
      {
         position++;
         if (position >= blob.length()) { java.util.Arrays.fill(strings, ""); break; }
         char[] chars = blob.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         // each char is xor-ed with the base and a mask that cycles every 7 chars
         do
         {
            int mask;
            switch (index % 7)
            {
            case 0:
               mask = 89;
               break;
            case 1:
               mask = 17;
               break;
            case 2:
               mask = 10;
               break;
            case 3:
               mask = 26;
               break;
            case 4:
               mask = 39;
               break;
            case 5:
               mask = 99;
               break;
            default:
               mask = 92;
               break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
         }
         while (index < chars.length);
         strings[count++] = new String(chars).intern();
         // Skips past the chunk just read; the character after it gives the length of the next
         // chunk.
         position += chunkLength;
         if (position < length)
         {
            chunkLength = blob.charAt(position);
            continue;
         }
         // The second source is read only once: `secondBlob` caps the loop at two passes, and the
         // second pass uses its own base and starting chunk length.
         if (secondBlob)
         {
            break;
         }
         secondBlob = true;
         blob = "";
         length = blob.length();
         chunkLength = '\n';
         position = -1;
         base = 112;
      }
      STRINGS = strings;
   }

    /**
     * Keeps the context for status text, error dialogs and `getListenerComponent` before `init`
     * builds the components.
     */
    public Toolbar(AppContext context)
   {
      this.context = context;
      init();
   }

   /**
    * Build order matters here. `loadItems`, run while the mode combo is created, fills `keys`
    * before `setMode(0)` reads it. The action button starts disabled, and `setMode` enables it.
    * The text fields are only created here; `setMode` decides which one is placed in `panel`.
    */
   private void init()
   {
      setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.lightGray), BorderFactory.createEmptyBorder(4, 2, 0, 2)));
      listeners = new Vector();
      key = null;
      iconLabel = addLabel(key, null);
      TextLabel label = new TextLabel(STRINGS[27]);
      label.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5), label.getBorder()));
      add(label);
      GridBagLayout layout = new GridBagLayout();
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel p = new JPanel(layout);
      // `loadItems` also replaces `keys`, so the combo rows and `keys` stay index-aligned.
      comboBox = new ComboBoxField(loadItems());
      comboBox.updateTooltip(STRINGS[35], STRINGS[23]);
      comboBox.setMaximumRowCount(25);
      comboBox.addActionListener(this);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 0, 0, 0);
      layout.setConstraints(comboBox, constraints);
      p.add(comboBox);
      add(p);
      TextLabel label2 = new TextLabel(STRINGS[29]);
      label2.setBorder(
            BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5), label2.getBorder()));
      add(label2);
      // These fields hold the layout of the swappable panel, not the local layout used just above
      // for the mode combo.
      this.layout = new GridBagLayout();
      this.constraints = new GridBagConstraints();
      panel = new JPanel(this.layout);
      add(panel);
      actionButton = addButton(STRINGS[31], STRINGS[25], STRINGS[55], STRINGS[28], this);
      actionButton.setVerticalAlignment(SwingConstants.BOTTOM);
      actionButton.setVerticalTextPosition(SwingConstants.CENTER);
      actionButton.setHorizontalAlignment(SwingConstants.CENTER);
      actionButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      actionButton.setEnabled(false);
      add(actionButton);
      Database db = AppContext.getDatabase();
      int columns = 20;
      textField = new ClipboardTextField(columns);
      textField.addActionListener(this);
      textField.setFireActionOnEnter(true);
      textField.setLocalizedToolTip(STRINGS[41], STRINGS[8]);
      // The combo field for mode 1 exists only when the database has lookup 24; otherwise
      // `comboField` stays null.
      if (db.getLookup(24) != null)
      {
         comboField = new EntryComboBox(db.getLookup(24));
         comboField.addActionListener(this);
         comboField.setEditable(true);
         comboField.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
         comboField.setEnabledAndEditable(false);
      }
      textField2 = new ClipboardTextField(columns);
      textField2.addActionListener(this);
      textField2.setFireActionOnEnter(true);
      textField2.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
      textField1 = new ClipboardTextField(columns);
      textField1.addActionListener(this);
      textField1.setFireActionOnEnter(true);
      textField1.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
      textField3 = new ClipboardTextField(columns);
      textField3.addActionListener(this);
      textField3.setFireActionOnEnter(true);
      textField3.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
      textField4 = new ClipboardTextField(columns);
      textField4.addActionListener(this);
      textField4.setFireActionOnEnter(true);
      textField4.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
      textField5 = new ClipboardTextField(columns);
      textField5.addActionListener(this);
      textField5.setFireActionOnEnter(true);
      // Only the mode-6 field reports document changes, so typing into it is the sole trigger for
      // `updateButtonState`.
      textField5.getDocument().addDocumentListener(this);
      textField5.setLocalizedToolTip(STRINGS[4], STRINGS[8]);
      setMode(0);
   }

   /**
    * Set the current mode, adjusting the action button accordingly.
    */
   public void setMode(int mode)
   {
      // `keys` holds mode numbers as strings. A mode with no visible combo row gives an index of
      // -1.
      String string = "" + mode;
      int index = keys.indexOf(string);
      this.mode = mode;
      switch (mode)
      {
      case 0:
         textField.selectAll();
         selected = textField;
         comboBox.setSelectedIndex(index);
         this.actionButton.setEnabled(true);
         break;
      case 1:
         selected = this.comboField;
         this.actionButton.setEnabled(true);
         comboBox.setSelectedIndex(index);
         break;
      case 2:
         textField2.selectAll();
         selected = textField2;
         comboBox.setSelectedIndex(index);
         this.actionButton.setEnabled(true);
         break;
      case 3:
         textField1.selectAll();
         selected = textField1;
         comboBox.setSelectedIndex(index);
         this.actionButton.setEnabled(true);
         break;
      case 4:
         textField3.selectAll();
         selected = textField3;
         comboBox.setSelectedIndex(index);
         this.actionButton.setEnabled(true);
         break;
      case 5:
         textField4.selectAll();
         selected = textField4;
         comboBox.setSelectedIndex(index);
         this.actionButton.setEnabled(true);
         break;
      // Mode 6 leaves the button's enabled state alone; `updateButtonState` sets it from this
      // field's text.
      case 6:
         textField5.selectAll();
         selected = textField5;
         comboBox.setSelectedIndex(index);
         break;
      }
      // Swaps fields only when the target differs. The old field is removed before the new one is
      // added with full-width horizontal fill, then the toolbar is re-laid out.
      if (selected != null && selected != current)
      {
         if (panel.isAncestorOf(current))
         {
            panel.remove(current);
         }
         current = selected;
         constraints.anchor = GridBagConstraints.CENTER;
         constraints.gridx = 0;
         constraints.gridy = 0;
         constraints.gridwidth = GridBagConstraints.REMAINDER;
         constraints.gridheight = 1;
         constraints.fill = GridBagConstraints.HORIZONTAL;
         constraints.weightx = 0.2;
         constraints.weighty = 0;
         constraints.insets = new Insets(0, 0, 0, 0);
         layout.setConstraints(current, constraints);
         panel.add(current);
         validate();
      }
      // Focus moves to the shown field even when no swap took place.
      current.requestFocus();
   }

   /**
    * Select the first entry.
    */
   public void selectFirst()
   {
      // no field is listed while the settings hold none: the first is passed over
      if (keys.isEmpty())
      {
         return;
      }
      // The first visible row decides the starting mode. A non-numeric key is logged and the mode
      // is left unchanged.
      String string = (String) keys.elementAt(0);
      try
      {
         setMode(Integer.parseInt(string));
      }
      catch (Exception e)
      {
         LogConfig.debugLogger.debug(e, e);
      }
   }

    /**
     * Set the text of the current field.
     */
   public void setText(String string)
   {
      // Combo fields take the text as an item name to select. Any other type of current component
      // ignores the call.
      if (current instanceof ClipboardTextField)
      {
         ((ClipboardTextField) current).setText(string);
      }
      else if (current instanceof EntryComboBox)
      {
         ((EntryComboBox) current).selectByName(string);
      }
   }

   /**
    * Set the key of the toolbar.
    */
   public void setKey(String key)
   {
      this.key = key;
      // The icon is found under the key plus the suffix from `getIconSuffix`.
      iconLabel.setIcon(Settings.getInstance().getIcon(key + getIconSuffix()));
   }

   /**
    * Follows the action button, so the toolbar counts as enabled exactly when searching is
    * possible. It returns false while the button has not yet been created.
    */
   @Override
   public boolean isEnabled()
   {
      if (actionButton == null)
      {
         return false;
      }
      return actionButton.isEnabled();
   }

    /**
     * Add a select listener.
     */
   public void addListener(SelectionListener listener)
   {
      listeners.addElement(listener);
   }

   /**
     * Notify the listeners.
     */
   public void refresh()
   {
      notifyListeners();
   }


   /**
    * Builds a single event whose title is the current value and hands that same event to each
    * listener in turn.
    */
   protected void notifyListeners()
   {
      int size = listeners.size();
      BookEvent event = new BookEvent(this);
      event.setTitle(currentValue());
      for (int i = 0; i < size; i++)
      {
         SelectionListener listener = (SelectionListener) listeners.elementAt(i);
         listener.onSelect(event);
      }
   }

   /**
    * Show the toolbar in a dialog.
    */
   public void showDialog()
   {
      ToolbarDialog dialog = new ToolbarDialog(this);
      dialog.open();
   }

   /**
    * Return the current value for the action button.
    */
   public String currentValue()
   {
      // Returns null when the current component is neither a text field nor an entry combo.
      if (current instanceof ClipboardTextField)
      {
         return buildValue(mode, ((ClipboardTextField) current).getText(), null);
      }
      else if (current instanceof EntryComboBox)
      {
         return buildValue(mode, null, (EntryComboBox) current);
      }
      return null;
   }

   /**
    * Return the string value for the specified mode, string and optional combo.
    * If the combo is null, the string will be used, otherwise string can be null.
    */
   protected String buildValue(int mode, String string, EntryComboBox combo)
   {
      // Each mode escapes the input with `Database.escape` before choosing a template. Modes 2 to
      // 5 share one shape: a pattern input, a plain non-blank input, or a fixed fallback for blank
      // input. Any mode outside 0 to 6 returns the empty string.
      String value = "";
      switch (mode)
      {
      // Mode 0 tests for a blank input first, then for a pattern, each with its own prefix and
      // suffix.
      case 0:
         string = Database.escape(string);
         if (DateUtil.isBlank(string))
         {
            value = STRINGS[10];
         }
         else if (Database.isPattern(string))
         {
            value = STRINGS[20] + string + STRINGS[54];
         }
         else if (!DateUtil.isBlank(string))
         {
            value = STRINGS[13] + string + STRINGS[36];
         }
         else
         {
            value = STRINGS[40];
         }
         break;
      case 1:
         // With no combo, the text names an item in lookup 24 and its formatted id is used. With a
         // combo, the list is built from `comboField`, and the argument serves only to pick this
         // branch.
         if (combo == null)
         {
            Item item = AppContext.getDatabase().getLookup(24).findByName(string);
            value = STRINGS[9] + Database.formatLong(item.getId()) + "";
         }
         else
         {
            value = buildList(this.comboField, new String[]{STRINGS[7]}, false);
         }
         break;
      case 2:
         string = Database.escape(string);
         if (Database.isPattern(string))
         {
            value = STRINGS[47] + string + STRINGS[36];
         }
         else if (!DateUtil.isBlank(string))
         {
            value = STRINGS[42] + string + STRINGS[36];
         }
         else
         {
            value = STRINGS[51];
         }
         break;
      case 3:
         string = Database.escape(string);
         if (Database.isPattern(string))
         {
            value = STRINGS[21] + string + STRINGS[36];
         }
         else if (!DateUtil.isBlank(string))
         {
            value = STRINGS[11] + string + STRINGS[36];
         }
         else
         {
            value = STRINGS[56];
         }
         break;
      case 4:
         string = Database.escape(string);
         if (Database.isPattern(string))
         {
            value = STRINGS[1] + string + STRINGS[36];
         }
         else if (!DateUtil.isBlank(string))
         {
            value = STRINGS[5] + string + STRINGS[36];
         }
         else
         {
            value = STRINGS[49];
         }
         break;
      case 5:
         string = Database.escape(string);
         if (Database.isPattern(string))
         {
            value = STRINGS[17] + string + STRINGS[36];
         }
         else if (!DateUtil.isBlank(string))
         {
            value = STRINGS[2] + string + STRINGS[36];
         }
         else
         {
            value = STRINGS[38];
         }
         break;
      // Mode 6 builds one inner piece, a pattern or a plain form, and repeats it eleven times. The
      // first copy sits in `z`, and the other ten each follow their own prefix; nine `STRINGS[50]`
      // separators join them.
      case 6:
         string = Database.escape(string);
         String z = null;
         String inner = null;
         if (Database.isPattern(string))
         {
            inner = STRINGS[33] + string + "";
         }
         else
         {
            inner = STRINGS[0] + string + STRINGS[45];
         }
         z = STRINGS[48] + inner;
         value = z + STRINGS[26] + STRINGS[57] + inner + STRINGS[50] + STRINGS[43] + inner + STRINGS[50] + STRINGS[58] + inner + STRINGS[50] + STRINGS[32] + inner + STRINGS[50] + STRINGS[34] + inner + STRINGS[50] + STRINGS[37] + inner + STRINGS[50] + STRINGS[3] + inner + STRINGS[50] + STRINGS[12] + inner + STRINGS[50] + STRINGS[46] + inner + STRINGS[50] + STRINGS[15] + inner;
         break;
     }
      LogConfig.debugLogger.debug(STRINGS[30] + value);
      return value;
   }

   /**
    * Build a list from the combo field (note this field need
    * not contain the actual item that the user is searching for).
    */
   protected String buildList(EntryComboBox combo, String fields[], boolean expandSubparts)
   {
      // With a selection and no expansion, the selected item's id is the only subject. Otherwise
      // the subjects come from the editor text.
      String subjects[] = null;
      if (combo.hasSelection())
      {
         Item item = (Item) combo.getItemAt(combo.getSelectedIndex());
         String string = item.getName();
         if (string.indexOf("") != -1 || string.indexOf("") != -1)
         {
            expandSubparts = true;
         }
         else if (expandSubparts)
         {
            string += "";
         }
      }
      if (!expandSubparts && combo.hasSelection())
      {
         subjects = new String[]{(((Item) combo.getItemAt(combo.getSelectedIndex())).getIdString())};
      }
      else
      {
         String s = (String) combo.getEditor().getItem();
         // Blank editor text gives a single default subject and keeps only the first field, so the
         // result holds just one term.
         if (DateUtil.isBlank(s))
         {
            subjects = new String[]{STRINGS[22]};
            fields = new String[]{fields[0]};
         }
         else
         {
            if (s.equals(""))
            {
               return "" + fields[0] + STRINGS[6];
            }
            // Non-blank text is matched against the combo's cached names. When the lookup finds
            // none, a single fallback subject takes its place.
            subjects = combo.getCache().findNames(s, false);
            if (subjects == null)
            {
               subjects = new String[]{STRINGS[18]};
            }
         }
      }
      String subject = "";
      // Makes one term per pair of subject and field, each with the same leading separator. For
      // example, two subjects and three fields give six terms.
      for (int in = 0; in < subjects.length; in++)
      {
         String s = subjects[in];
         for (int i = 0; i < fields.length; i++)
         {
            subject += STRINGS[16] + fields[i] + STRINGS[39] + s + "";
         }
      }
      subject = subject.substring(3).trim(); // drop the leading separator
      subject = "" + subject + "";
      return subject;
   }

    /**
     * Update tooltips from resources.
     */
   public void updateTooltips()
   {
      setTooltip(comboBox, STRINGS[44]);
      setTooltip(textField, STRINGS[4]);
      setTooltip(textField2, STRINGS[4]);
      setTooltip(textField1, STRINGS[4]);
      setTooltip(textField3, STRINGS[4]);
      setTooltip(textField4, STRINGS[4]);
      setTooltip(textField5, STRINGS[4]);
      updateLabel(iconLabel, key, null);
      updateButton(actionButton, STRINGS[52], STRINGS[53], STRINGS[19]);
      refreshModel();
   }

   /**
    * A settings flag, default true, turns tooltips off as a whole. The key is looked up in
    * settings and used as the text itself when no entry is found.
    */
   public void setTooltip(JComponent c, String key)
   {
      if (c == null)
      {
         return;
      }
      boolean show = Settings.getInstance().getBoolean(STRINGS[8], true);
      if (!show || DateUtil.isBlank(key))
      {
         c.setToolTipText(null);
      }
      else
      {
         c.setToolTipText(Settings.getInstance().getString(key, key));
      }
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // A combo change maps the chosen row through `keys` to a mode. Enter in the field now shown,
      // or a button click, notifies listeners. Enter pressed in a hidden field matches neither
      // case and does nothing.
      Component component = (Component) event.getSource();
      if (component == comboBox)
      {
         int index = comboBox.getSelectedIndex();
         if (index != -1)
         {
            String key = (String) keys.elementAt(index);
            try
            {
               setMode(Integer.parseInt(key));
            }
            catch (Exception e)
            {
               LogConfig.debugLogger.debug(e, e);
            }
         }
      }
      else if (component == current || component == actionButton)
      {
         // Guards the Enter path, which fires even while the button is disabled, for example in
         // mode 6 with blank text.
         if (!actionButton.isEnabled())
         {
            return;
         }
         notifyListeners();
      }
   }

   /**
    * Refresh the mode list.
    */
   public void refreshModel()
   {
      // Rebuilds the rows from settings and keeps the old selection when its label is still
      // present. Otherwise it falls back to the first row.
      Object originalItem = comboBox.getSelectedItem();
      comboBox.setModel(new DefaultComboBoxModel(loadItems()));
      if (originalItem != null)
      {
         comboBox.setSelectedItem(originalItem);
         if (!originalItem.equals(comboBox.getSelectedItem()))
         {
            comboBox.setSelectedIndex(0);
         }
      }
      else
      {
         comboBox.setSelectedIndex(0);
      }
   }

   /**
    * Reads settings entries whose keys carry a suffix of 0, 1, 2 and so on, stopping at the first
    * missing one. Each entry is a semicolon-delimited record of label, mode number and visible
    * flag. Only visible records become rows. For example, `A;3;true` then `B;0;false` give rows
    * [A] and keys ["3"].
    */
   private Vector loadItems()
   {
      Vector items = new Vector();
      keys = new Vector();
      int index = 0;
      while (true)
      {
         String s = Settings.getInstance().getString(STRINGS[24] + index);
         if (s == null)
         {
            break;
         }
         String originalString = null;
         int priority = -1;
         boolean visible = false;
         try
         {
            CsvReader reader = CsvReader.parse(s);
            reader.setDelimiter(';');
            reader.readRecord();
            originalString = reader.get(0);
            priority = Integer.parseInt(reader.get(1));
            visible = Boolean.parseBoolean(reader.get(2));
            reader.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
         if (visible)
         {
            items.addElement(originalString);
            keys.addElement("" + priority);
         }
         index++;
      }
      return items;
   }

   /**
    * Changed update notification.
    */
   @Override
   public void changedUpdate(DocumentEvent event)
   {
      if (current instanceof ClipboardTextField)
      {
         updateButtonState((ClipboardTextField) current);
      }
   }

   /**
    * Insert update notification.
    */
   @Override
   public void insertUpdate(DocumentEvent event)
   {
      if (current instanceof ClipboardTextField)
      {
         updateButtonState((ClipboardTextField) current);
      }
   }

   /**
    * Remove update notification.
    */
   @Override
   public void removeUpdate(DocumentEvent event)
   {
      if (current instanceof ClipboardTextField)
      {
         updateButtonState((ClipboardTextField) current);
      }
   }

   /*
    * Enable the action button; in mode 6 only while the enabled field has text.
    */
   private void updateButtonState(ClipboardTextField textField)
   {
      // Outside mode 6 any edit enables the button. In mode 6 a disabled field leaves the button
      // as it is; otherwise the button is enabled only while the text is not blank.
      if (mode == 6)
      {
         if (!textField.isEnabled())
         {
            return;
         }
         String string = textField.getText();
         boolean enabled = !DateUtil.isBlank(string);
         actionButton.setEnabled(enabled);
      }
      else
      {
         actionButton.setEnabled(true);
      }
   }

   /**
    * Progress callbacks: an added item shows its message in the status panel, and a removed one
    * shows it in an error dialog titled from settings.
    */
   @Override
   public void onItemAdded(PrintProgress item)
   {
      context.getStatusPanel().setText(item.getMessage());
   }

   @Override
   public void onItemRemoved(PrintProgress item)
   {
      Dialogs.showError(this.context, null, item.getMessage(),
            Settings.getInstance().getString(STRINGS[14]));
   }

   /**
    * Dialogs raised through this listener are placed against the application context component.
    */
   @Override
   public Component getListenerComponent()
   {
      return context;
   }
}
