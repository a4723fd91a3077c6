package com.cynedor.ui2;

import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.ProgressPanel2;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.util.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;

/** The application preferences dialog */
public class OptionsDialog extends EscapeDialog {
   protected EditController owner;

   // pages
   protected ViewOptionsPanel generalPage;
   protected OutputFilePanel displayPage;
   protected BackupLocationPage pathPage;
   protected RadioChoicePanel sortPage;
   protected SourceSelectionPanel fontPage;
   protected DisplayOptionsPanel2 colorPage;
   protected PreferencesPanel cachePage;
   protected SummaryPanel shortcutPage;
   protected OptionsPage updatePage;
   protected AdvancedOptionsPage advancedPage;
   protected ProgressPanel2 progress;

   /** Create a new OptionsDialog. */
   public OptionsDialog(final MainFrame owner, final EditController panel) {
      super(owner, Settings.getInstance().getString(strings[0]), true);
      this.owner = panel;
      setCenteredSize(settings.getDimension(strings[13], new Dimension(550, 500)));
      content = new ViewerPanel(this, strings[8]);

      generalPage = new ViewOptionsPanel(this);
      content.showComponent(strings[4], generalPage);

      displayPage = new OutputFilePanel(this);
      content.showComponent(strings[15], displayPage);

      pathPage = new BackupLocationPage(this);
      content.showComponent(strings[10], pathPage);

      sortPage = new RadioChoicePanel(this);
      content.showComponent(strings[5], sortPage);

      fontPage = new SourceSelectionPanel(this);
      content.showComponent(strings[6], fontPage);

      colorPage = new DisplayOptionsPanel2(this);
      content.showComponent(strings[2], colorPage);

      cachePage = new PreferencesPanel(this);
      content.showComponent(strings[11], cachePage);

      shortcutPage = new SummaryPanel(this);
      content.showComponent(strings[3], shortcutPage);

      updatePage = new OptionsPage(this);
      content.showComponent(strings[1], updatePage);

      // advanced
      advancedPage = new AdvancedOptionsPage(this);
      content.showComponent(strings[12], advancedPage);
      content.refresh();
      content.getControls().putValue(strings[7], Integer.valueOf(settings.getInt(strings[9])));

      displayPage.updatePath();

      this.changed = false;
      this.loaded = false;
      // lay them out
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(content);
   }

   static ViewerPanel contentOf(OptionsDialog dialog) {
      return dialog.content;
   }

   /** Method to get an instance of ourself in a local context */
   private OptionsDialog asOptionsDialog() {
      return this;
   }

   /* let's us know we're loaded */
   boolean loaded;

   /* let's us know things have changed. */
   private boolean changed;

   /** Set when we've got all the data loaded. */
   public void setLoaded(final boolean finished) {
      loaded = finished;
   }

   /** Set when something has changed. */
   public void setChanged(final boolean change) {
      changed = change;
   }

   LocalizedButton localButton;
   private static final String[] strings;
   static {
      final String[] staticStrings = new String[16];
      int stringIndex = 0;
      // Source string to derive substrings from; each substring after the first is preceded by its length.
      String source = "";
      int stringLength = "".length();
      // Length of the first substring.
      char substringLength = '\u000f';
      int position = -1;
      int magic = 18;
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
                  salt = 97;
                  break;
               case 1:
                  salt = 22;
                  break;
               case 2:
                  salt = 31;
                  break;
               case 3:
                  salt = 10;
                  break;
               case 4:
                  salt = 15;
                  break;
               case 5:
                  salt = 44;
                  break;
               default:
                  salt = 57;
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
         substringLength = '\u0006';
         position = -1;
         magic = 76;
         lastSource = true;
      }
      strings = staticStrings;
   }
}
