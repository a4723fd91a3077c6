package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.ui.ToggleBox;
import com.cynedor.ui.VectorList;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Pair;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.ListModel;

/**
 * The ISBN-list wizard: a field of the collection is chosen, then the items it applies to (all,
 * selected, listed, or those of a typed or opened ISBN list), the batch is run and its counts
 * are shown. The list page is one of the pages built on FileImportDialog's list fields.
 */
public class ProgressDialog extends FileImportDialog {
   // list page
   JPopupMenu listMenu;
   AudioPlayer announcer;
   Vector items = new Vector();
   // field page
   ColumnHandler source;
   ToggleBox toggleBox;
   // scope page: all items, selected items, items in the list
   int totalCount;
   int listIndex;
   int listCount;
   // run page
   ProgressPanel progressPanel;
   int state;
   int matchedCount;
   int skippedCount;
   int errorCount;
   // counts of a lookup batch
   int itemCount;
   int updated;
   int added;
   int ignored;
   int missing;
   int ambiguous;
   int failed;
   Pair databaseInfo;

   protected LibraryPage fieldPage;
   protected OptionsPanel3 scopePage;
   protected FileListPanel listPage;
   protected ResultsPanel2 runPage;
   protected StatsPanel countPage;

   public ProgressDialog(MainFrame owner) {
      super(owner, Settings.getInstance().getString(""));
      try {
         announcer = new AudioPlayer();
      } catch (NoClassDefFoundError x) {
         announcer = null;
      }
      content = new ViewerPanel(this, "");
      fieldPage = new LibraryPage(this);
      content.showComponent("", fieldPage);
      scopePage = new OptionsPanel3(this);
      content.showComponent("", scopePage);
      listPage = new FileListPanel(this);
      content.showComponent("", listPage);
      runPage = new ResultsPanel2(this);
      content.showComponent("", runPage);
      countPage = new StatsPanel(this);
      content.showComponent("", countPage);
      content.refresh();
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content, BorderLayout.CENTER);
   }

   static ViewerPanel contentOf(ProgressDialog dialog) {
      return dialog.content;
   }

   /**
    * Restores the size and the chosen option of the last run, and notes the collection the
    * batch runs on (its title and path) for the last page.
    */
   public void load(Settings settings) {
      setCenteredSize(settings.getDimension("", new Dimension(550, 450)));
      content.getControls().putValue("", Integer.valueOf(settings.getInt("", 1)));
      Database database = AppContext.getDatabase();
      if (database != null)
         databaseInfo = new Pair(database.getTitle(), database.getPath());
   }

   /** True once the wizard has been left with Finish. */
   public boolean isAccepted() {
      return content.getButtonBar().isFinished();
   }

   /** Asks whether a running batch may be stopped. */
   public boolean confirmCancel() {
      return Dialogs.confirm(this, Settings.getInstance().getString(""), Settings.getInstance().getString(""));
   }

   /** Writes the entries of a list to a file, one entry a line. */
   public void saveList(VectorList list, String path) {
      if (path == null)
         return;
      ListModel model = list.getModel();
      try {
         PrintWriter out = new PrintWriter(new FileWriter(path));
         try {
            for (int i = 0; i < model.getSize(); i++)
               out.println(String.valueOf(model.getElementAt(i)));
            if (out.checkError())
               throw new IOException(path);
         } finally {
            out.close();
         }
      } catch (IOException e) {
         LogConfig.debugLogger.debug(e, e);
         Dialogs.showError(this, null, DateUtil.messageOf(e), Settings.getInstance().getString(""));
      }
   }

   /** Reads a number from a text such as a price or a percentage; 0 if there is none. */
   public double parseAmount(String text) {
      if (text == null)
         return 0.0;
      StringBuilder digits = new StringBuilder();
      boolean mixed = text.indexOf(',') != -1 && text.indexOf('.') != -1;
      char decimal = text.lastIndexOf(',') > text.lastIndexOf('.') ? ',' : '.';
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (Character.isDigit(c) || (c == '-' && digits.length() == 0))
            digits.append(c);
         else if (mixed && c == decimal)
            digits.append('.');
         else if (!mixed && c == '.')
            digits.append(c);
         else if (!mixed && c == ',' && digits.indexOf(".") == -1)
            digits.append('.');
      }
      try {
         return Double.parseDouble(digits.toString());
      } catch (NumberFormatException e) {
         return 0.0;
      }
   }
}
