package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Wizard that chooses the file a copy of the collection is written to: the path (with an
 * optional date stamp), then the chosen location.
 */
public class MainWindow extends EscapeDialog {
   FileChooserDialog fileChooser;

   protected ExportPathPanel pathPage;
   protected LocationPanel locationPage;

   public MainWindow(MainFrame owner) {
      super(owner, Settings.getInstance().getString(""), true);
      setCenteredSize(settings.getDimension("", new Dimension(550, 450)));
      content = new ViewerPanel(this, "");
      pathPage = new ExportPathPanel(this);
      content.showComponent("", pathPage);
      locationPage = new LocationPanel(this);
      content.showComponent("", locationPage);
      content.refresh();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content, BorderLayout.CENTER);
   }

   static ViewerPanel contentOf(MainWindow wizard) {
      return wizard.content;
   }
}
