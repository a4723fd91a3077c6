/*
 * Tests loan storage on a BookDatabase file collection that is created in a fresh temporary folder
 * before each test and closed after it. One loan with id 7 goes through insert, count, read,
 * update and delete, and countEntries and getLoans confirm each step.
 */
package com.cynedor.ui2;

import com.cynedor.Screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cynedor.chapter.BookDatabase;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Lending an item (the loan dialog's OK and Delete): a new file collection opens with its loan table, and a
 * loan is stored, read back, changed and removed through the collection's own loan members.
 */
public class LoanEntryTest {

   @Rule
   public Screen.Home temp = new Screen.Home(1);

   private BookDatabase db;

   @Before
   public void openCollection() throws Exception {
      db = new BookDatabase(new File(temp.newFolder("collection"), "items").getPath(), true);
      // Checking the open here makes a failed setup fail before any loan call.
      assertTrue(db.isOpen());
   }

   @After
   public void closeCollection() {
      db.close();
   }

   @Test
   public void loanIsStoredChangedAndReturned() {
      // Calendar.MARCH is a zero-based month constant. The due date is later compared by epoch
      // milliseconds, not by Date equality.
      Date out = new GregorianCalendar(2024, Calendar.MARCH, 1).getTime();
      Date due = new GregorianCalendar(2024, Calendar.MARCH, 15).getTime();
      LoanRecord loan = new LoanRecord();
      loan.setLoanId(7);
      loan.setBorrower(3);
      loan.setOutDate(out);
      loan.setDueDate(due);
      // The apostrophe in the note makes the insert and read-back go through quote escaping.
      loan.setNote("it's due");
      assertTrue(db.insertEntry(loan, true));

      assertEquals(1, db.countEntries(7));
      // Id 8 has no loans, so a count of 0 shows that countEntries counts only loans of the given
      // id.
      assertEquals(0, db.countEntries(8));
      LoanRecord stored = (LoanRecord) db.getLoans(7).elementAt(0);
      assertEquals(loan.getKey(), stored.getKey());
      assertEquals(3, stored.getBorrower());
      assertEquals(due.getTime(), stored.getDueDate().getTime());
      assertEquals("it's due", stored.getNote());

      stored.setNote("renewed");
      // The record read back is the one updated, so it carries the stored key.
      assertTrue(db.updateEntry(stored));
      assertEquals("renewed", ((LoanRecord) db.getLoans(7).elementAt(0)).getNote());

      assertTrue(db.deleteEntry(stored));
      assertEquals(0, db.countEntries(7));
   }
}
