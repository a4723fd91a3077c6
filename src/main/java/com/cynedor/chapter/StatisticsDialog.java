package com.cynedor.chapter;

import com.cynedor.help.Help;
import com.cynedor.ui.BaseDialog;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.util.Settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StatisticsDialog extends BaseDialog implements ActionListener {

    /**
     * Create a dialog to show book and inventory statistics
     *
     * @param ctx the application context
     * @param books contains the list of books to calculate statistics from
     */
    public StatisticsDialog(AppContext ctx, Vector books) {
        super(ctx, Settings.getInstance().getString(messages[2]), true);
        boolean debugger = BookDatabase.isNotDebug();

        // Calculate the book statistics
        int bookCnt = 0;
        int binderQty = 0;
        int volumeQty = 0;
		int hasUserRatings = 0;
        int isFirstEd = 0;
        int isSigned = 0;
        int isValueAvailable = 0;
        int isListPriceAvailable = 0;
        int isPriceAvailable = 0;
        double binderVal = 0;
        double binderListPrice = 0;
        double binderPrice = 0;
        int statusBins[] = {0, 0, 0, 0, 0, 0, 0};
        if(books != null) bookCnt = books.size();
        for(int i = 0; i < bookCnt; i++) {
            BookObject book = (BookObject) books.elementAt(i);
            int qty = book.getCopies();
            binderQty += qty;
            volumeQty += book.getVolumeCount() * qty;
            int bookStatus = (int) book.getStatusID();
            if(bookStatus != -1 && bookStatus < 8)
                statusBins[bookStatus - 1] += qty;
            if(bookStatus == 1 || bookStatus == 4 || !debugger) {
                if(book.getReadCount() > 0) hasUserRatings += qty;

                String val = book.getEdition();
                long first = AppContext.getDatabase().getLookup(2).findId(val);
                if(first == 1) isFirstEd += qty;

                val = book.getSigned();
                long signed = AppContext.getDatabase().getLookup(3).findId(val);
                if(signed == 1) isSigned += qty;

                double itemValuePerCopy = book.getItemValue();
                binderVal += itemValuePerCopy * qty;

                if(itemValuePerCopy == 0.0d) {
                    isValueAvailable += qty;
                }

                double listPricePerCopy = book.getListPrice();
                binderListPrice += listPricePerCopy * qty;
                if(listPricePerCopy == 0.0) {
                    isListPriceAvailable += qty;
                }

                double purchasePricePerCopy = book.getPurchasePrice();
                binderPrice += purchasePricePerCopy * qty;
                if(purchasePricePerCopy == 0.0) {
                    isPriceAvailable += qty;
                }

            }
            if(!debugger) break;
        }

        // Prepare the message box info to display the calc'd values
        Object mArgs[] = new Object[10];
        mArgs[0] = bookCnt;
        mArgs[1] = binderQty;
        mArgs[2] = volumeQty;
        mArgs[3] = statusBins[0];
        mArgs[4] = statusBins[1];
        mArgs[5] = statusBins[2];
        mArgs[6] = statusBins[3];
        mArgs[7] = statusBins[4];
        mArgs[8] = statusBins[5];
        mArgs[9] = statusBins[6];
        String lbl1 = settings.format(messages[10], mArgs);

        int libraryCopies = statusBins[0] + statusBins[3];

        mArgs[0] = new String(Integer.toString(libraryCopies - isValueAvailable) + "" + Integer.toString(isValueAvailable));
        mArgs[1] = binderVal;
        mArgs[2] = new String(Integer.toString(libraryCopies - isPriceAvailable) + "" + Integer.toString(isPriceAvailable));
        mArgs[3] = binderPrice;
        mArgs[4] = new String(Integer.toString(libraryCopies - isListPriceAvailable) + "" + Integer.toString(isListPriceAvailable));
        mArgs[5] = binderListPrice;
        mArgs[6] = new String(Integer.toString(hasUserRatings) + "" + Integer.toString(libraryCopies - hasUserRatings));
        mArgs[7] = new String(Integer.toString(isFirstEd) + "" + Integer.toString(libraryCopies - isFirstEd));
        mArgs[8] = new String(Integer.toString(isSigned) + "" + Integer.toString(libraryCopies - isSigned));
        String lbl2 = settings.format(messages[6], mArgs);

        // Show the results in the dialog
        TextLabel tLabel = new TextLabel(lbl1 + lbl2);
        tLabel.setHorizontalAlignment(JLabel.CENTER);
        tLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().add(tLabel);
        okButton.setActionCommand(messages[5]);
        okButton.addActionListener(this);
        cancelButton.setActionCommand(messages[8]);
        cancelButton.addActionListener(this);
        buttonPanel.remove(cancelButton);
        helpButton.setActionCommand(messages[9]);
        helpButton.addActionListener(this);

        pack();
        recenter();
    }

    /* (non-Javadoc)
      * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
      */
    public void actionPerformed(ActionEvent e) {
        // the commands are blank: each button is told by itself
        boolean debugger = BookDatabase.isNotDebug();
        if(e.getSource() == okButton) {
            dispose();
            if(debugger) return;
        }
        if(e.getSource() == cancelButton) {
            dispose();
            if(debugger) return;
        }
        if(e.getSource() == helpButton) {
            Help.showHelp(this, messages[4]);
        }
    }
    private static final String messages[];

    static {
        String as[] = new String[0x0b];
        int count = decodeStrings("", '\u0004', 10, as, 0);
        decodeStrings("", '\u0004', 111, as, count);
        messages = as;
    }

    /**
     * Decodes a run of length prefixed strings into the table; the length of the
     * first string is passed in. Returns the next free index of the table.
     */
    private static int decodeStrings(String data, int firstLength, int key, String[] table, int count) {
        int length = data.length();
        int pos = 0;
        int len = firstLength;
        while (true) {
            if (pos >= data.length()) { java.util.Arrays.fill(table, count, table.length, ""); return count; }
            char ac[] = data.substring(pos, pos + len).toCharArray();
            int i = 0;
            do {
                ac[i] = (char) (ac[i] ^ (key ^ keyByte(i)));
            } while (++i < ac.length);
            table[count++] = (new String(ac)).intern();
            pos += len;
            if (pos >= length) return count;
            len = data.charAt(pos++);
        }
    }

    private static int keyByte(int index) {
        switch (index % 7) {
            case 0:
                return 113;
            case 1:
                return 83;
            case 2:
                return 118;
            case 3:
                return 127;
            case 4:
                return 48;
            case 5:
                return 48;
            default:
                return 71;
        }
    }
}
