package com.cynedor.widgets.base;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import com.cynedor.ui.Environment;

/**
 * The content of a wizard dialog: a deck of pages (WizardPage) above the wizard's button bar.
 * The pages share a store of values (getControls) and a key/value store that chains each page
 * to the page after it (getKeyValueStore).
 */
public class ViewerPanel extends JPanel {

   protected final KeyValueStore keyValueStore = new KeyValueMap();
   protected final ObservableProperties controls = new ObservableProperties();
   protected final CardDeck cardDeck;
   protected final WizardButtonBar buttonBar;

   /**
    * @param host the wizard dialog
    * @param name the name of the wizard
    */
   public ViewerPanel(Environment host, String name) {
      setName(name);
      setLayout(new BorderLayout());
      cardDeck = new CardDeck(keyValueStore);
      buttonBar = new WizardButtonBar(host, cardDeck);
      controls.addChangeListener(buttonBar);
      add(cardDeck, BorderLayout.CENTER);
      add(buttonBar, BorderLayout.SOUTH);
   }

   /**
    * Adds a page after the pages added so far.
    */
   public void showComponent(String key, Component page) {
      cardDeck.addCard(key, page);
   }

   /**
    * Shows the first page and updates the buttons.
    */
   public void refresh() {
      String first = cardDeck.keyAt(0);
      if (first != null)
         buttonBar.showPage(first);
   }

   /** The values the pages share. */
   public ObservableStore getControls() {
      return controls;
   }

   /** The chain of pages: each page's key is bound to the key of the page after it. */
   public KeyValueStore getKeyValueStore() {
      return keyValueStore;
   }

   public WizardButtonBar getButtonBar() {
      return buttonBar;
   }
}
