package com.cynedor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The standard dialog: a button bar at the bottom with the OK, Cancel and Help buttons (and an
 * extra button that {@link #layoutButtons()} shows); Escape clicks Cancel. Subclasses put their
 * content in the centre and listen to the buttons.
 */
public class BaseDialog extends Environment {

   protected LocalizedButton okButton;
   protected LocalizedButton cancelButton;
   protected LocalizedButton helpButton;
   protected LocalizedButton extraButton;
   protected JPanel buttonPanel;
   /** Clicks Cancel; bound to Escape. */
   protected ActionListener closeAction;

   public BaseDialog(MainFrame owner, boolean modal) {
      super(owner, modal);
      buildButtons();
   }

   public BaseDialog(Environment owner, boolean modal) {
      super(owner, modal);
      buildButtons();
   }

   public BaseDialog(MainFrame owner, String title, boolean modal) {
      super(owner, title, modal);
      buildButtons();
   }

   public BaseDialog(Environment owner, String title, boolean modal) {
      super(owner, title, modal);
      buildButtons();
   }

   private void buildButtons() {
      buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      okButton = new LocalizedButton();
      buttonPanel.add(okButton);
      extraButton = new LocalizedButton();
      extraButton.setVisible(false);
      buttonPanel.add(extraButton);
      cancelButton = new LocalizedButton();
      buttonPanel.add(cancelButton);
      helpButton = new LocalizedButton();
      buttonPanel.add(helpButton);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      getRootPane().setDefaultButton(okButton);
      closeAction = new CancelActionListener(this);
      getRootPane().registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
   }

   /**
    * Adds a button to the button bar, before the Help button.
    *
    * @param key the key of the button's text
    */
   public LocalizedButton addButton(String key) {
      LocalizedButton button = new LocalizedButton(key);
      int index = buttonPanel.getComponentZOrder(helpButton);
      buttonPanel.add(button, index < 0 ? buttonPanel.getComponentCount() : index);
      buttonPanel.revalidate();
      return button;
   }

   /** Whether the user left the dialog without accepting it. */
   public boolean isCancelled() {
      return !isConfirmed();
   }

   /**
    * Shows the extra button in the button bar.
    */
   public void layoutButtons() {
      extraButton.setVisible(true);
      buttonPanel.revalidate();
   }
}
