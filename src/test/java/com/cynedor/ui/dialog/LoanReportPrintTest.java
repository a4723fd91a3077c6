package com.cynedor.ui.dialog;

import static com.cynedor.ui.dialog.LoanClient.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.print.LoanReportPrinter;
import com.cynedor.print.PrintDialogs;
import com.cynedor.print.PrintFile;
import com.cynedor.print.PrintSetupDialog;
import com.cynedor.ui2.Contributor;

import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The loan client's report item: the loan report of the selected borrowers (LoanReportPrinter), one page each,
 * printed after the print setup dialog to a file through the PostScript stream print service.
 */
public class LoanReportPrintTest {
   @Rule
   public TemporaryFolder temp = new TemporaryFolder();
   private LoanClient client;

   @Before
   public void startServer() throws Exception {
      client = new LoanClient(temp.getRoot());
   }

   @After
   public void stop() throws Exception {
      client.stop();
   }

   @Test
   public void theLoanReportHasAPagePerSelectedBorrower() throws Exception {
      MainFrame frame = client.start();
      choose(part(frame, "browseItem"));
      waitFor(() -> frame.recordEditPanel != null && frame.getContentPane().isAncestorOf(frame.recordEditPanel), 10000);
      SelectionList list = frame.recordEditPanel.getListPanel();
      Vector<Contributor> people = new Vector<Contributor>();
      for (int i = 1; i <= 3; i++) {
         Contributor person = new Contributor();
         person.setId(i);
         person.setFirstName("Reader" + i);
         people.addElement(person);
      }
      now(() -> {
         list.setItems(people);
         list.commit();
         list.getTable().setRowSelectionInterval(1, 2);
      });
      File file = PrintFile.printTo(temp.newFile("report.ps"));

      choose(frame.reportItem);
      PrintSetupDialog dialog = await(PrintSetupDialog.class, 10000);
      assertNotNull(dialog);
      PrintDialogs.answer(dialog, false, "1", "1", "1", "1");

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
}
