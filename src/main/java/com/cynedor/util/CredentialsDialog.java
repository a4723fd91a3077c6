package com.cynedor.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.PasswordField;
import com.cynedor.ui.TextLabel;

/**
 * Asks for a user name and a password (a site or proxy login, the program's password).
 */
public class CredentialsDialog extends FieldsDialog {

   protected ClipboardTextField userField;
   protected PasswordField passwordField;
   /** The field that gets the focus when the dialog opens. */
   protected JComponent focusField;

   /**
    * @param owner the owner window, or null
    * @param prompt the text above the fields, or null
    */
   public CredentialsDialog(MainFrame owner, String prompt) {
      super(owner);
      JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
      userField = new ClipboardTextField(20);
      passwordField = new PasswordField(20);
      panel.add(new TextLabel());
      panel.add(userField);
      panel.add(new TextLabel());
      panel.add(passwordField);
      if (prompt != null)
         getContentPane().add(new TextLabel(prompt), BorderLayout.NORTH);
      focusField = userField;
      addFields(panel);
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible)
         new DelayedFocusTask2(this).start();
      super.setVisible(visible);
   }

   public String getUserName() {
      return userField.getText();
   }

   public char[] getPassword() {
      return passwordField.getPassword();
   }
}
