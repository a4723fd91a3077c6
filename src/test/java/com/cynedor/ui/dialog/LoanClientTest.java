package com.cynedor.ui.dialog;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.CynedorLoanClient;
import com.cynedor.Screen;
import com.cynedor.chapter.BookObject;
import com.cynedor.combo.ConnectionDialog;
import com.cynedor.combo.EntryComboBox;
import com.cynedor.print.LabelPrinter;
import com.cynedor.print.LoanReportPrinter;
import com.cynedor.print.LoanReportPrinter2;
import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.session.ViewState;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.DateField;
import com.cynedor.ui.MessageDialog;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.DueDateDialog;
import com.cynedor.ui2.EntryEditDialog;
import com.cynedor.ui2.ItemTableModel;
import com.cynedor.ui2.OptionsDialog;
import com.cynedor.ui2.RecordEditorPanel;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The jobs of the loan client, each through the window that CynedorLoanClient builds, against the
 * collection server on loopback. Every string of the program is blank: its SQL is refused by the
 * server, its keys share one value, and its labels are empty.
 */
public class LoanClientTest {
   @Rule
   public Screen.Home temp = new Screen.Home(0);
   private LoanClient client;

   @Before
   public void startServer() throws Exception {
      client = new LoanClient(temp.getRoot());
   }

   @After
   public void stop() throws Exception {
      client.stop();
   }

   /** Searches the items for the text in the field of the search bar (the code of the field). */
   private static void search(MainFrame frame, int field, String text) throws Exception {
      FieldEditor bar = frame.editorPanel;
      JComboBox selector = findAll(bar, JComboBox.class).get(0);
      Vector codes = field(bar, "fieldCodes");
      edt(() -> selector.setSelectedIndex(codes.indexOf("" + field)));
      ClipboardTextField input = field(bar, "currentComponent");
      int before = frame.getDocumentModel().getViewCount();
      edt(() -> input.setText(text));
      later(input::postActionEvent);
      waitFor(() -> frame.getDocumentModel().getViewCount() > before && !MainFrame.isBusy(), 20000);
   }

   private static RecordEditorPanel detail(MainFrame frame) {
      return field(frame.browsePanel, "detailPanel");
   }

   @Test
   public void startSignsInToTheThreeStoresOfTheServer() throws Exception {
      MainFrame frame = client.start();

      assertTrue(frame.isShowing());
      assertEquals(client.port, Database.getServerPort());
      assertTrue(MainFrame.primaryStore.isEnabled());
      assertTrue(MainFrame.secondaryStore.isEnabled());
      assertTrue(MainFrame.tertiaryStore.isEnabled());
      // the item search and its results are shown
      assertTrue(frame.getContentPane().isAncestorOf(frame.editorPanel));
      assertSame(frame.browsePanel, frame.getCurrentView());
   }

   @Test
   public void aWrongServerAddressIsRefusedWithTheCodesMessage() throws Exception {
      Thread main = new Thread(() -> CynedorLoanClient.main(new String[0]));
      main.setDaemon(true);
      main.start();
      client.signIn(freePort(), "sa");

      // the start task tells that the stores are not there, before the window shows
      JOptionPane message = answerOption(30000);
      assertNotNull(message);
      assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
      assertFalse(MainFrame.primaryStore.isOpen());
      // after the trial dialog the user is asked for the server again; the user gives up
      client.answerTrial();
      ConnectionDialog again = await(ConnectionDialog.class, 10000);
      assertNotNull(again);
      later(again::dispose);
      client.closeNavigator();
      MainFrame frame = await(MainFrame.class, 10000);
      assertFalse(frame.ensureStoresLoaded());
      assertNull(frame.editorPanel);
      // the database and memory info, with no store open, shows no source
      MemoryStatsDialog info = openAndClose(field(frame, "infoItem"), MemoryStatsDialog.class);
      assertEquals("", ((ClipboardTextField) field(info, "sourceField")).getText());
   }

   @Test
   public void searchAcrossTheStoresBrowseOpenBackAndForward() throws Exception {
      MainFrame frame = client.start();

      // a text field of the bar with blank input: the search button stays disabled
      FieldEditor bar = frame.editorPanel;
      Vector codes = field(bar, "fieldCodes");
      edt(() -> findAll(bar, JComboBox.class).get(0).setSelectedIndex(codes.indexOf("52")));
      assertFalse(((AbstractButton) field(bar, "editButton")).isEnabled());

      search(frame, 39, "dune");
      // the text went into the condition of each store; the stores refuse the blank SQL: nothing found
      for (int i = 0; i < 3; i++)
         assertTrue(frame.search.queryTerms[i].contains("dune"));
      ViewState first = (ViewState) frame.getDocumentModel().getCurrent();
      assertEquals(0, first.total);
      assertEquals(0, frame.browsePanel.getIndex());

      search(frame, 46, "loan");
      ViewState second = (ViewState) frame.getDocumentModel().getCurrent();
      assertEquals(2, frame.getDocumentModel().getViewCount());

      // an item of the test in the first results: back shows it (a single result may open at once),
      // it opens from the list, and forward leaves it
      BookObject book = showItem(frame, 7);
      assertSame(first, frame.getDocumentModel().getCurrent());
      clickLater(frame.editMenuItem);
      waitFor(() -> frame.browsePanel.isAncestorOf(detail(frame)), 10000);
      assertSame(book, detail(frame).currentMedia());
      clickLater(frame.listItem);
      clickLater(frame.forwardItem);
      waitFor(() -> frame.browsePanel.getIndex() == 0, 10000);
      assertSame(second, frame.getDocumentModel().getCurrent());
   }

   /** Types the borrower into the form and saves it with the button; the dialogs of the refused SQL are closed. */
   private static void save(RecordEditPanel form, String button, String first, String last, String code, String title)
         throws Exception {
      edt(() -> {
         ((ClipboardTextField) field(form, "titleField")).setText(first);
         ((ClipboardTextField) field(form, "subtitleField")).setText(last);
         ((ClipboardTextField) field(form, "codeField")).setText(code);
         ((ClipboardTextField) field(form, "authorField")).setText(title);
      });
      clickLater(field(form, button));
   }

   @Test
   public void borrowersAddTwoEditOneDeleteOne() throws Exception {
      MainFrame frame = client.start();
      clickLater(field(frame, "browseItem"));
      waitFor(() -> frame.recordEditPanel != null && frame.getContentPane().isAncestorOf(frame.recordEditPanel), 10000);
      RecordEditPanel form = frame.recordEditPanel;

      clickLater(frame.addMenuItem);
      waitFor(() -> form.isAncestorOf(form.formPanel), 10000);
      save(form, "saveButton", "Ann", "Lee", "B-0001", "Dr");
      // the server refuses the blank SQL: the code's error dialog, then its notice
      assertNotNull(dismiss(ErrorDialog.class, "cancelButton", 10000));
      dismiss(MessageDialog.class, 3000);
      waitFor(() -> form.contributor != null, 10000);
      Contributor ann = form.contributor;
      assertEquals("B-0001", ann.getMiddleName());
      assertEquals("Dr", ann.getTitle());
      // shown again, each value is in the field it was typed into
      edt(() -> form.showRecord(ann));
      assertEquals("B-0001", ((ClipboardTextField) field(form, "codeField")).getText());
      assertEquals("Dr", ((ClipboardTextField) field(form, "authorField")).getText());

      clickLater(field(form, "clearButton"));
      save(form, "saveButton", "Bo", "Ray", "B-0002", "Mr");
      assertNotNull(dismiss(ErrorDialog.class, "cancelButton", 10000));
      dismiss(MessageDialog.class, 3000);
      waitFor(() -> form.contributor != null && form.contributor != ann, 10000);
      assertEquals("B-0002", form.contributor.getMiddleName());

      // edit the second: its new code goes into the same field
      save(form, "editButton", "Bo", "Ray", "B-0003", "Mr");
      dismiss(MessageDialog.class, 3000);
      waitFor(() -> "B-0003".equals(form.contributor.getMiddleName()), 10000);

      // delete it: confirmed, the delete goes to the store and the collection is marked changed; the
      // server refuses the blank SQL, so the borrower stays in the form
      Database.setModified(false);
      clickLater(field(form, "deleteButton"));
      assertNotNull(answerOption(10000));
      waitFor(Database::isModified, 10000);
      assertEquals("B-0003", form.contributor.getMiddleName());
   }

   /**
    * Puts an item of the test into the results of the history entry before the current one, goes back to
    * it, and selects it in the list (as the only result it may have opened at once: the list is shown again).
    */
   private static BookObject showItem(MainFrame frame, long key) throws Exception {
      if (frame.getDocumentModel().getViewCount() < 2) {
         search(frame, 39, "a");
         search(frame, 39, "b");
      }
      ViewState first = (ViewState) frame.getDocumentModel().getPrevious();
      frame.getDocumentModel().getNext();
      BookObject book = new BookObject();
      book.setRowKey(key);
      book.setTitle("Dune");
      first.results = new Vector(Collections.singletonList(book));
      clickLater(frame.backItem);
      waitFor(() -> frame.browsePanel.getIndex() == 1, 10000);
      clickLater(frame.listItem);
      waitFor(() -> !frame.browsePanel.isAncestorOf(detail(frame)), 10000);
      edt(() -> frame.browsePanel.getTable().setRowSelectionInterval(0, 0));
      return book;
   }

   private int loansOf(long item, String column, Object value) throws Exception {
      try (Connection c = client.connect();
            PreparedStatement q = c.prepareStatement("SELECT COUNT(*) FROM ITEM_LOAN WHERE ITEM_ID = ?"
                  + (column == null ? "" : " AND " + column + " = ?"))) {
         q.setLong(1, item);
         if (column != null)
            q.setObject(2, value);
         ResultSet r = q.executeQuery();
         r.next();
         return r.getInt(1);
      }
   }

   @Test
   public void lendAnItemSetItsDueDateAndTakeItBack() throws Exception {
      MainFrame frame = client.start();
      showItem(frame, 7);

      // lend: the loan dialog of the item, a borrower typed in, OK
      clickLater(field(frame, "copiesItem"));
      EntryEditDialog lend = await(EntryEditDialog.class, 10000);
      EntryComboBox borrower = field(lend, "typeCombo");
      edt(() -> borrower.getEditor().setItem("Ann Lee"));
      clickDefault(lend);
      waitFor(() -> !lend.isShowing(), 10000);
      waitFor(() -> {
         try {
            return loansOf(7, null, null) == 1;
         } catch (Exception e) {
            return false;
         }
      }, 10000);

      // due date: the dialog's dates go to the loans of the item
      clickLater(field(frame, "dueDateItem"));
      DueDateDialog due = await(DueDateDialog.class, 10000);
      Date from = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-01");
      Date until = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-15");
      edt(() -> {
         ((DateField) field(due, "fromDateField")).applyDate(from);
         ((DateField) field(due, "dueDateField")).applyDate(until);
      });
      clickDefault(due);
      waitFor(() -> {
         try {
            return loansOf(7, "DUE_DATE", new java.sql.Date(until.getTime())) == 1;
         } catch (Exception e) {
            return false;
         }
      }, 10000);

      // return: the loan dialog again, the loan deleted
      clickLater(field(frame, "copiesItem"));
      EntryEditDialog back = await(EntryEditDialog.class, 10000);
      AbstractButton delete = field(back, "deleteButton");
      assertTrue(delete.isEnabled());
      later(delete::doClick);
      waitFor(() -> {
         try {
            return loansOf(7, null, null) == 0;
         } catch (Exception e) {
            return false;
         }
      }, 10000);
   }

   /** Shows borrowers of the test in the borrower list and selects them. */
   private static SelectionList showBorrowers(MainFrame frame, int count) throws Exception {
      clickLater(field(frame, "browseItem"));
      waitFor(() -> frame.recordEditPanel != null && frame.getContentPane().isAncestorOf(frame.recordEditPanel), 10000);
      SelectionList list = frame.recordEditPanel.getListPanel();
      Vector people = new Vector();
      for (int i = 1; i <= count; i++) {
         Contributor person = new Contributor();
         person.setId(i);
         person.setFirstName("Reader" + i);
         person.setMiddleName("B-000" + i);
         people.addElement(person);
      }
      edt(() -> {
         list.setItems(people);
         list.commit();
      });
      return list;
   }

   @Test
   public void theBorrowerListKeepsItsSelectionAndTakesANote() throws Exception {
      MainFrame frame = client.start();
      search(frame, 39, "a");
      SelectionList list = showBorrowers(frame, 3);
      ItemTableModel rows = (ItemTableModel) list.getTable().getModel();
      // the selection, kept in the view state of the search, comes back when the borrowers are set again
      edt(() -> {
         list.getTable().setRowSelectionInterval(2, 2);
         list.refresh();
         list.setItems(rows.getItems());
      });
      assertEquals(2, list.getTable().getSelectedRow());
      // the notes column takes the borrower's note; the organization stays
      Contributor reader = rows.getItem(0);
      reader.setCompanyName("Library");
      edt(() -> rows.setValueAt("Returns late", 0, 14));
      assertEquals("Returns late", reader.getNote());
      assertEquals("Library", reader.getCompanyName());
   }

   /** On the borrower list still empty, the print of the menu item shows the code's message and prints nothing. */
   private static void printsNothingOnAnEmptyList(MainFrame frame, AbstractButton item) throws Exception {
      clickLater(item);
      JOptionPane message = answerOption(10000);
      assertNotNull(message);
      assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
      assertNull(showing(PrintSetupDialog.class));
      assertNull(frame.printTask);
   }

   /** Runs the print of the menu item through the print dialog, printing to a file; the file. */
   private File print(MainFrame frame, AbstractButton item) throws Exception {
      File file = PrintFile.printTo(temp.newFile());
      Object before = frame.printTask;
      clickLater(item);
      PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
      assertNotNull(dialog);
      clickDefault(dialog);
      // the print runs with its progress dialog, which closes when the job is done
      waitFor(() -> frame.printTask != before && frame.progressDialog == null, 30000);
      PrintFile.awaitDocument(file, 30000);
      return file;
   }

   @Test
   public void printTheLoanReportOfTheSelectedBorrowersAndTheLoanList() throws Exception {
      MainFrame frame = client.start();
      printsNothingOnAnEmptyList(frame, field(frame, "loanListItem"));
      SelectionList list = showBorrowers(frame, 2);
      assertEquals(2, list.getSelectedItems().size());

      // the report: the selected borrowers go to the print job; the store finds no loans of theirs (its
      // item table name is blank), so the report has no page
      String report = PrintFile.awaitDocument(print(frame, frame.printItem), 1000);
      assertTrue(frame.printTask instanceof LoanReportPrinter2);
      assertEquals(0, PrintFile.pages(report));

      // the list: a page per borrower, with the borrower's name
      String pages = PrintFile.awaitDocument(print(frame, field(frame, "loanListItem")), 1000);
      assertTrue(frame.printTask instanceof LoanListPrinter);
      assertEquals(2, PrintFile.pages(pages));
      assertTrue(PrintFile.texts(PrintFile.page(pages, 2)).stream().anyMatch(text -> text.startsWith("Reader2")));
   }

   @Test
   public void theLoanReportHasAPagePerSelectedBorrower() throws Exception {
      MainFrame frame = client.start();
      printsNothingOnAnEmptyList(frame, frame.reportItem);
      SelectionList list = showBorrowers(frame, 3);
      edt(() -> list.getTable().setRowSelectionInterval(1, 2));
      File file = PrintFile.printTo(temp.newFile("report.ps"));

      clickLater(frame.reportItem);
      PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
      assertNotNull(dialog);
      answer(dialog, false, "1", "1", "1", "1");

      // a landscape page for each of the two selected borrowers, with the borrower's name (the store finds no
      // loans of theirs: its item table name is blank)
      String ps = PrintFile.awaitDocument(file, 30000);
      assertTrue(frame.printTask instanceof LoanReportPrinter);
      assertEquals(2, PrintFile.pages(ps));
      for (int page = 1; page <= 2; page++) {
         String shown = PrintFile.page(ps, page);
         assertTrue(PrintFile.isLandscape(shown));
         String reader = "Reader" + (page + 1);
         assertTrue(PrintFile.texts(shown).stream().anyMatch(text -> text.startsWith(reader)));
      }
   }

   @Test
   public void printBarcodeLabelsOfTheBorrowers() throws Exception {
      MainFrame frame = client.start();
      // before the borrowers were shown: the labels of the empty list
      File none = print(frame, field(frame, "labelsItem"));
      assertTrue(frame.printTask instanceof LabelPrinter);
      assertTrue(PrintFile.barcodes(none, 1).isEmpty());
      showBorrowers(frame, 2);

      File labels = print(frame, field(frame, "labelsItem"));
      assertTrue(frame.printTask instanceof LabelPrinter);
      assertEquals(new HashSet<>(Arrays.asList("B-0001", "B-0002")), PrintFile.barcodes(labels, 1));
   }

   @Test
   public void cancelOfTheProgressDialogStopsTheRunningPrint() throws Exception {
      MainFrame frame = client.start();
      showBorrowers(frame, 2000);
      File file = PrintFile.printTo(temp.newFile());
      clickLater(field(frame, "loanListItem"));
      clickDefault(await(PrintSetupDialog.class, 10000));
      // cancelled once the pages come out, while the dialog shows them (it closes by itself at the hundredth)
      waitFor(() -> frame.progressDialog != null && find(frame.progressDialog, JProgressBar.class).getValue() > 0, 30000);
      click(frame.cancelButton);
      waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
            .anyMatch(call -> call.getClassName().equals(LoanListPrinter.class.getName()))), 60000);
      assertTrue(PrintFile.pages(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1)) < 2000);
   }

   /** Opens the dialog of the menu item, then closes it with its default button. */
   private static <T extends JDialog> T openAndClose(AbstractButton item, Class<T> type) throws Exception {
      clickLater(item);
      T dialog = await(type, 20000);
      assertNotNull(dialog);
      assertTrue(dialog.isModal());
      clickDefault(dialog);
      waitFor(() -> !dialog.isShowing(), 10000);
      return dialog;
   }

   @Test
   public void settingsAndOptionsDialogsAndTheDatabaseAndMemoryInfo() throws Exception {
      MainFrame frame = client.start();

      openAndClose(frame.preferencesItem, SettingsDialog.class);
      waitFor(() -> !AppContext.isDialogOpen(), 10000);
      openAndClose(field(frame, "setsItem"), OptionsDialog.class);
      MemoryStatsDialog info = openAndClose(field(frame, "infoItem"), MemoryStatsDialog.class);
      // the info of the open stores: the server's database product is the source
      assertEquals(MainFrame.primaryStore.getSource(), ((ClipboardTextField) field(info, "sourceField")).getText());
      assertFalse(((ClipboardTextField) field(info, "sourceField")).getText().isEmpty());
   }

   @Test
   public void quitEndsTheProgramAndSavesTheSettings() throws Exception {
      // quitting ends the process, so the program runs in one of its own
      File home = temp.newFolder("quit");
      String javaCommand = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
      Process process = new ProcessBuilder(javaCommand, "-cp", System.getProperty("java.class.path"),
            "-D" + Settings.HOME_PROPERTY + "=" + home.getPath(), LoanClient.class.getName(), "" + client.port)
                  .redirectErrorStream(true).redirectOutput(new File(temp.getRoot(), "quit.out")).start();
      assertTrue(process.waitFor(120, TimeUnit.SECONDS));
      assertEquals(0, process.exitValue());
      // on the way out the window state went to the settings under the shared blank key, and they were saved
      File[] saved = home.listFiles((d, name) -> name.endsWith(".properties"));
      assertEquals(1, saved.length);
      Properties settings = new Properties();
      try (InputStream in = new FileInputStream(saved[0])) {
         settings.load(in);
      }
      assertEquals("false", settings.getProperty(""));
   }
}
