package com.cynedor.util;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.Environment;
import com.cynedor.ui.MainFrame;

/**
 * A modal dialog of a few fields: the fields in the middle, no help button; OK or Cancel closes it
 * (OK accepts it).
 */
abstract class FieldsDialog extends BaseDialog implements ActionListener {

   FieldsDialog(MainFrame owner) {
      super(owner, true);
   }

   FieldsDialog(Environment owner) {
      super(owner, true);
   }

   /** Puts the panel of the fields, with a margin, in the middle of the dialog and sizes the dialog. */
   protected void addFields(JPanel panel) {
      panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      getContentPane().add(panel, BorderLayout.CENTER);
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.setVisible(false);
      pack();
      recenter();
   }

   public void actionPerformed(ActionEvent e) {
      setAccepted(e.getSource() == okButton);
      dispose();
   }
}
