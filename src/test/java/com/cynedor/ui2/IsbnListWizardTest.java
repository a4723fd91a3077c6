package com.cynedor.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.chapter.BookDatabase;
import com.cynedor.ui.MainFrame;
import com.cynedor.util.Settings;

import java.awt.Window;
import java.lang.reflect.Field;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The ISBN-list wizard (ProgressDialog) on a collection the test makes: its list page refuses a
 * typed ISBN with a wrong check digit when the question about it is not confirmed, and takes a
 * good one; its list page may be left with Cancel only while no list is being read; Back, Next and
 * Finish of its button bar act on the page it shows (the last page, all keys being blank here).
 */
public class IsbnListWizardTest {

   @Rule
   public TemporaryFolder temp = new TemporaryFolder();

   private BookDatabase db;
   private ProgressDialog wizard;
   private Thread closer;
   private MainFrame owner;

   @Before
   public void collectionInTempFolder() throws Exception {
      Settings.setStartupOption(temp.newFolder("home").getPath());
      new Settings(1, "", "", "");
      db = new BookDatabase(new File(temp.newFolder("collection"), "items").getPath(), true);
      AppContext.setDatabase(db);
      // answers every question the wizard asks by closing it (no confirmation)
      closer = new Thread(() -> {
         while (!Thread.currentThread().isInterrupted()) {
            for (Window w : Window.getWindows())
               if (w instanceof JDialog && w != wizard && w.isShowing())
                  w.dispose();
            try {
               Thread.sleep(50);
            } catch (InterruptedException e) {
               return;
            }
         }
      });
      closer.setDaemon(true);
      closer.start();
      owner = new MainFrame();
      wizard = new ProgressDialog(owner);
   }

   @After
   public void close() {
      closer.interrupt();
      wizard.dispose();
      owner.dispose();
      db.close();
      Settings.setStartupOption(null);
   }

   private void type(String text) {
      wizard.itemList.setText(text);
      wizard.listPage.actionPerformed(new ActionEvent(wizard.itemList, ActionEvent.ACTION_PERFORMED, ""));
   }

   @Test
   public void badIsbnIsRefusedGoodOneTaken() {
      type("9780306406158");
      assertEquals(0, wizard.listModel.getSize());
      type("9780306406157");
      assertEquals(1, wizard.listModel.getSize());
   }

   @Test
   public void cancelRefusedWhileListIsRead() {
      assertTrue(wizard.listPage.canCancel());
      wizard.setBusy(true);
      assertFalse(wizard.listPage.canCancel());
      wizard.setBusy(false);
      assertTrue(wizard.listPage.canCancel());
   }

   private AbstractButton button(String name) throws Exception {
      Object bar = ProgressDialog.contentOf(wizard).getButtonBar();
      Field f = bar.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return (AbstractButton) f.get(bar);
   }

   @Test
   public void backNextAndFinishStayOnTheShownPageUntilFinish() throws Exception {
      wizard.setModal(false);
      wizard.setVisible(true);
      // every page of this build is keyed by the same blank key, so the page shown is the last
      // one: there is no page to go on to or to cancel from, and Finish ends the wizard
      assertFalse(button("nextButton").isEnabled());
      assertFalse(button("cancelButton").isEnabled());
      assertTrue(button("finishButton").isEnabled());
      // a change of the shared values lets the shown page go on (its own rule) ...
      wizard.load(Settings.getInstance());
      assertTrue(button("nextButton").isEnabled());
      // ... but Next and Back lead back to the same page, which has nothing after it
      button("nextButton").doClick();
      assertTrue(wizard.isVisible());
      assertFalse(button("nextButton").isEnabled());
      button("backButton").doClick();
      assertTrue(wizard.isVisible());
      assertFalse(wizard.isAccepted());
      button("finishButton").doClick();
      assertFalse(wizard.isVisible());
      assertTrue(wizard.isAccepted());
   }
}
