package com.cynedor.util;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TextLabel;

/**
 * Asks which ISBN prefix completes a short scanned code when the publisher prefix stands for
 * several (see IsbnUtils): the code above, the choices in a list.
 */
public class IsbnChoiceDialog extends BaseDialog implements ActionListener {

   protected ComboBoxField inputField;

   public IsbnChoiceDialog(MainFrame owner, String code, Vector choices) {
      super(owner, true);
      buildLayout(code, choices);
   }

   public IsbnChoiceDialog(Environment owner, String code, Vector choices) {
      super(owner, true);
      buildLayout(code, choices);
   }

   private void buildLayout(String code, Vector choices) {
      JPanel panel = new JPanel(new GridLayout(2, 1, 0, 5));
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      panel.add(new TextLabel(code));
      inputField = new ComboBoxField(choices);
      panel.add(inputField);
      getContentPane().add(panel, BorderLayout.CENTER);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.setVisible(false);
      pack();
      recenter();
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

   public void actionPerformed(ActionEvent e) {
      setAccepted(e.getSource() == okButton);
      dispose();
   }
}
