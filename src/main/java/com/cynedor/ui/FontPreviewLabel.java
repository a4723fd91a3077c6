package com.cynedor.ui;

import javax.swing.SwingConstants;

/**
 * Shows a sample text in the font chosen in a FontPanel.
 */
class FontPreviewLabel extends TextLabel {

   FontPreviewLabel(String text) {
      super(text, SwingConstants.CENTER);
      setOpaque(true);
   }
}
