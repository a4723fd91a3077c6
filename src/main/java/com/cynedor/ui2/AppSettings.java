package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * The install wizard: a folder is chosen, then what goes into it (program files, properties,
 * the collection); the folder is checked against the program's own folders, the copy runs and
 * its outcome is shown.
 */
public class AppSettings extends EscapeDialog {
   FileChooserDialog folderChooser;
   ProgressPanel progress;

   protected LibraryFolderPanel folderPage;
   protected ClearOptionsPanel optionsPage;
   protected SummaryPanel2 summaryPage;
   protected TaskPanel taskPage;
   protected StatusPanel statusPage;

   public AppSettings(MainFrame owner) {
      super(owner, Settings.getInstance().getString(""), true);
      setCenteredSize(settings.getDimension("", new Dimension(550, 450)));
      content = new ViewerPanel(this, "");
      folderPage = new LibraryFolderPanel(this);
      content.showComponent("", folderPage);
      optionsPage = new ClearOptionsPanel(this);
      content.showComponent("", optionsPage);
      summaryPage = new SummaryPanel2(this);
      content.showComponent("", summaryPage);
      taskPage = new TaskPanel(this);
      content.showComponent("", taskPage);
      statusPage = new StatusPanel(this);
      content.showComponent("", statusPage);
      content.refresh();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content, BorderLayout.CENTER);
   }

   static ViewerPanel contentOf(AppSettings wizard) {
      return wizard.content;
   }

   /** True once the wizard has been left with Finish. */
   public boolean isAccepted() {
      return content.getButtonBar().isFinished();
   }
}
