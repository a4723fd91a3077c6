package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;

public class ExtensionFilterDialog extends EscapeDialog implements FilenameFilter {
   protected ImportPathPage folderPage;
   protected FolderPathPanel filePage;
   protected ProfilePanel formatPage;
   protected DownloadPanel viewPage;
   protected OptionsPage2 previewPage;
   protected ProgressPanel buttonBar;

   protected String selectedName = null;

   /** Create a new ExtensionFilterDialog. */
   public ExtensionFilterDialog(final MainFrame owner) {
      super(owner, Settings.getInstance().getString(strings[7]), true);
      setCenteredSize(settings.getDimension(strings[4], new Dimension(550, 450)));
      content = new ViewerPanel(this, strings[8]);
      folderPage = new ImportPathPage(this);
      content.showComponent(strings[9], folderPage);
      filePage = new FolderPathPanel(this);
      content.showComponent(strings[2], filePage);
      formatPage = new ProfilePanel(this);
      content.showComponent(strings[5], formatPage);
      viewPage = new DownloadPanel(this);
      content.showComponent(strings[3], viewPage);
      // add a preview page

      previewPage = new OptionsPage2(this);
      content.showComponent(strings[1], previewPage);
      content.refresh();
      // lay them out
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content);

   }

   static ViewerPanel contentOf(ExtensionFilterDialog dialog) {
      return dialog.content;
   }

   /** Method to get an instance of ourself accesible from a local visibility */
   private ExtensionFilterDialog asFilterDialog() {
      return this;
   }

   /**
    * Accepts names that contain the marker string.
    */
   @Override
   public boolean accept(final File file, String name) {
      if (name.indexOf(strings[0]) != -1) {
         return true;
      }

      return false;
   }

   public String getSelectedName() {
      return selectedName;
   }

   private static final String[] strings;
   static {
      final String[] staticStrings = new String[10];
      int stringIndex = 0;
      // Source string to derive substrings from; each substring after the first is preceded by its length.
      String source = "";
      int stringLength = "".length();
      // Length of the first substring.
      char substringLength = '\u0005';
      int position = -1;
      int magic = 101;
      boolean lastSource = false;
      while (true) {
         position++;
         if (position >= source.length()) { java.util.Arrays.fill(staticStrings, ""); break; }
         final char[] decodeArray = source.substring(position, position + substringLength).toCharArray();
         int decodeIndex = 0;
         do {
            final int salt;
            switch (decodeIndex % 7) {
               case 0:
                  salt = 70;
                  break;
               case 1:
                  salt = 92;
                  break;
               case 2:
                  salt = 63;
                  break;
               case 3:
                  salt = 24;
                  break;
               case 4:
                  salt = 103;
                  break;
               case 5:
                  salt = 82;
                  break;
               default:
                  salt = 69;
                  break;
            }
            decodeArray[decodeIndex] = (char) (decodeArray[decodeIndex] ^ (magic ^ salt));
            decodeIndex++;
         } while (decodeIndex < decodeArray.length);
         staticStrings[stringIndex++] = new String(decodeArray).intern();
         if ((position += substringLength) < stringLength) {
            substringLength = source.charAt(position);
            continue;
         }
         if (lastSource) {
            break;
         }
         // continue with the second source string
         source = "";
         stringLength = "".length();
         substringLength = '\n';
         position = -1;
         magic = 113;
         lastSource = true;
      }
      strings = staticStrings;
   }
}
