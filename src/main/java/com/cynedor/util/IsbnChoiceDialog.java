package com.cynedor.util;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;

import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

/**
 * Asks which ISBN prefix completes a short scanned code when the publisher prefix stands for
 * several (see IsbnUtils): the code above, the choices in a list.
 */
public class IsbnChoiceDialog extends FieldsDialog {

   protected ComboBoxField inputField;

   public IsbnChoiceDialog(MainFrame owner, String code, Vector choices) {
      super(owner);
      buildLayout(code, choices);
   }

   public IsbnChoiceDialog(Environment owner, String code, Vector choices) {
      super(owner);
      buildLayout(code, choices);
   }

   private void buildLayout(String code, Vector choices) {
      JPanel panel = new JPanel(new GridLayout(2, 1, 0, 5));
      panel.add(new TextLabel(code));
      inputField = new ComboBoxField(choices);
      panel.add(inputField);
      addFields(panel);
   }

   @Override
   public void setVisible(boolean visible) {
      if (visible)
         new DelayedFocusAltTask(this).start();
      super.setVisible(visible);
   }

   /** The prefix chosen, or null if the dialog was cancelled. */
   public String getSelection() {
      if (!isConfirmed() || inputField.getSelectedItem() == null)
         return null;
      return inputField.getSelectedItem().toString();
   }
}
