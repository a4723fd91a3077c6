/*
 * Combines an open button with a single-line text field. The button stays disabled while the field
 * is blank. When pressed, it passes the text up to the first space to BrowserLauncher.open and
 * shows a localized error dialog if that throws IOException. The field's document listener drives
 * the button's enabled state, and the text, editing, font, tooltip and background accessors
 * forward to the field. Resource keys for icons and messages are built once in the static block,
 * which also fetches the shared Settings used during layout.
 */
package com.cynedor.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.cynedor.util.BrowserLauncher;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

public class OpenPathPanel extends JPanel
       implements ActionListener,
                  DocumentListener {

//* Class Variables -----------------------------------------------------------

   protected static Settings             messages;

//* Instance Variables --------------------------------------------------------

   private ClipboardTextField            field;
   private LocalizedButton                  openButton;

//* Constructors --------------------------------------------------------------

   public OpenPathPanel() {

      // default of 30 columns
      initLayout();

   }

   /**
    * Lays out first so that field exists, then applies the width in columns and the character
    * limit to it.
    */
   public OpenPathPanel(int columns,
                        int maxChars) {

      initLayout();
      field.setColumns(columns);
      field.setMaxLength(maxChars);

   }

//* Instance Methods ----------------------------------------------------------

   private void initLayout() {

      GridBagLayout									layout;
      GridBagConstraints							constraints;

      // initialize
      layout = new GridBagLayout();
      constraints = new GridBagConstraints();

      // create main panel
      this.setLayout(layout);

      // build open button widget
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.VERTICAL;
      constraints.weightx = 0.0;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 0, 0, 2);

      // Starts disabled; changedUpdate enables it once the field holds non-blank text.
      openButton = new LocalizedButton();
      openButton.setIcon(messages.getIcon(resourceKeys[2]));
      openButton.setDisabledIcon(messages.getIcon(resourceKeys[1]));
      openButton.setIconTextGap(0);
      openButton.setMargin(new Insets(0, 0, 0, 0));
      openButton.setFocusPainted(false);
      openButton.setDefaultCapable(false);
      openButton.setEnabled(false);
      openButton.addActionListener(this);
      layout.setConstraints(openButton, constraints);
      this.add(openButton);

      // build text field widget
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.gridx = 1;
      constraints.gridy = 0;
      constraints.gridwidth = GridBagConstraints.REMAINDER;
    	constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 0.1;
      constraints.weighty = 0.0;
      constraints.insets = new Insets(0, 0, 0, 0);

      // 30 columns is also the width kept by the no-argument constructor.
      field = new ClipboardTextField(30);
      // Listening on the document catches every insert and removal, including those from setText.
      field.getDocument().addDocumentListener(this);

      layout.setConstraints(field, constraints);
      this.add(field);

   }

   public String getText() {
      return field.getText();
   }

   public void setText(String text) {
      field.setText(text);
   }

   public void setEditable(boolean b) {
      field.setEditable(b);
   }

   /**
    * JPanel's constructor can call setFont and setBackground while installing look-and-feel
    * defaults, before initLayout has created field, hence the null checks.
    */
   @Override
   public void setFont(Font font) {
      if(field != null)
         field.setFont(font);
   }

   public boolean isModified() {
      return field.isModified();
   }

   public void setValid(boolean valid) {
      field.saveText(valid);
   }

   @Override
   public void setToolTipText(String text) {
      field.setToolTipText(text);
   }

   @Override
   public void setBackground(Color c) {
      super.setBackground(c);
      // The panel itself is still updated through super, so its own background changes too.
      if(field != null)
         field.setBackground(c);
   }

//* ActionListener Methods ----------------------------------------------------

   @Override
   public void actionPerformed(ActionEvent e) {

      int                     i;
      String                  text;

      if(e.getSource() != openButton)
         return;

      // Blank text, as judged by DateUtil.isBlank, opens nothing; the button is normally disabled
      // in that state anyway.
      text = field.getText();
      if(DateUtil.isBlank(text))
         return;

      // Reduce the string to the text before the first 'space' character if one was found
      i = text.indexOf(" ");
      // Example: "docs/guide.html page 3" becomes "docs/guide.html"; text with no space is passed
      // whole.
      if(i != -1)
         text = text.substring(0, i);

      try {
         BrowserLauncher.open(text);
      } catch(IOException ex) {
         // On failure the dialog shows two localized strings from the resource keys, and the
         // exception goes no further.
         Dialogs.showError(this,
                           null,
                           messages.getString(resourceKeys[0]),
                           messages.getString(resourceKeys[3]));
      }

   }

//* DocumentListener Methods --------------------------------------------------

   @Override
   public void changedUpdate(DocumentEvent e) {
      // Runs on every document change, so the button is enabled exactly while the text is
      // non-blank.
      if(DateUtil.isBlank(field.getText())) {
         openButton.setEnabled(false);
         return;
      }
      openButton.setEnabled(true);
   }

   @Override
   public void insertUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

   @Override
   public void removeUpdate(DocumentEvent e) {
      changedUpdate(e);
   }

//* Static Initialization -----------------------------------------------------

   private static final String[] resourceKeys;

   static {

      String[]          values;
      String            data;
      char[]            chars;
      int[]             mask;
      int               count;
      int               length;
      char              chunk;
      int               key;
      int               pos;
      int               j;
      boolean           second;

      // the keys are stored masked in two blobs of length-prefixed chunks
      values = new String[4];
      // Character j of a chunk is XORed with key ^ mask[j % 7], so the mask repeats every seven
      // characters and key differs per blob.
      mask = new int[] { 90, 96, 73, 4, 120, 77, 45 };
      count = 0;
      data = "";
      length = data.length();
      chunk = '\f';
      key = 34;
      pos = -1;
      second = false;

      while(true) {

         pos++;
         // Once pos passes the end of the current data, the remaining slots are filled with the
         // empty string and the loop stops, so no entry of values is left null.
         if (pos >= data.length()) { java.util.Arrays.fill(values, count, values.length, ""); break; }
         chars = data.substring(pos, pos + chunk).toCharArray();
         j = 0;
         do {
            chars[j] = (char)(chars[j] ^ (key ^ mask[j % 7]));
            j++;
         } while(j < chars.length);
         values[count++] = new String(chars).intern();

         // pos now points at the character after the chunk, which holds the next chunk's length;
         // when the data is used up the second blob starts, or the loop ends if it is already in
         // use.
         pos += chunk;
         if(pos < length) {
            chunk = data.charAt(pos);
            continue;
         }
         if(second)
            break;

         // switch over to the second blob
         data = "";
         length = data.length();
         chunk = '\f';
         key = 41;
         pos = -1;
         second = true;

      }

      resourceKeys = values;
      messages = Settings.getInstance();

   }

}
