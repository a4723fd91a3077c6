/*
 * Prints one page per contributor record through the Java printing API. run() builds a PageFormat
 * from stored margin and orientation settings, has the printer validate it, registers this object
 * as the Printable, starts the job and finally reports completion to listeners. The printing
 * system then calls print() for each page index; each call draws a centered dated title, the
 * contributor's non-blank contact lines, each loan entry with its dates (overdue ones marked in
 * red) and a total line. The fields currentRow, savedRow and lastPage carry the position between
 * calls, and a currentRow of -1 ends the document. Labels, setting keys and formats come from a
 * static table filled when the class loads.
 */
package com.cynedor.ui.dialog;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.print.AbstractPrintJob;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class LoanListPrinter extends AbstractPrintJob implements Printable {

  /**
   * Rows to print, read directly by row number in list mode 1 or through selected or flagged index
   * arrays in modes 2 and 3.
   */
  private SelectionList source;
  /**
   * Pen position in page units, reset to the imageable origin on every page and advanced by the
   * height of each drawn line.
   */
  private int yPos;
  private int xPos;

  /**
   * Fonts and metrics are rebuilt on each print() call from that call's Graphics, so measurements
   * match the printer context in use.
   */
  private Font bodyFont;
  private FontMetrics bodyMetrics;
  private int bodyLineHeight, bodyAscent;

  private Font boldFont;
  private FontMetrics boldMetrics;
  private int boldLineHeight, boldAscent;

  private Font titleFont;
  private FontMetrics titleMetrics;
  private int titleLineHeight, titleAscent;

  /**
   * Read in run() with a default of 1; selects which rows and which count print() uses.
   */
  private int listMode;

  public LoanListPrinter(PrinterJob p_printerJob, SelectionList p_source) {
    super(p_printerJob);
    printerJob.setJobName(strings[13]);
    source = p_source;
  }

  @Override
  public void run() {

    // Starts from the printer's default page, then overrides its paper area and orientation.
    PageFormat pageFormat = printerJob.defaultPage();

    int cynedorMode = MainFrame.getMode();
    listMode = settings.getInt(strings[22], 1);

    paper = pageFormat.getPaper();

    // adjust margins
    double topMargin = settings.getDouble(strings[2]) * 72.0;
    // Margins are stored in inches; multiplying by 72 gives points, the unit Paper uses, so 0.5
    // inch becomes 36 points.
    double bottomMargin = settings.getDouble(strings[0]) * 72.0;
    double leftMargin = settings.getDouble(strings[21]) * 72.0;
    double rightMargin = settings.getDouble(strings[17]) * 72.0;

    // A 612-point-wide sheet with 36-point left and right margins leaves 540 points of width.
    imageableWidth = paper.getWidth() - (leftMargin + rightMargin);
    imageableHeight = paper.getHeight() - (topMargin + bottomMargin);
    paper.setImageableArea(leftMargin, topMargin, imageableWidth, imageableHeight);

    pageFormat.setPaper(paper);
    // With this setting on, the page is portrait unless the mode is nonzero, which switches it to
    // landscape; with it off, the page is always landscape.
    if (settings.getBoolean(strings[9])) {
      pageFormat.setOrientation(PageFormat.PORTRAIT);
      if (cynedorMode != 0)
        pageFormat.setOrientation(PageFormat.LANDSCAPE);
    } else {
      pageFormat.setOrientation(PageFormat.LANDSCAPE);
    }

    // validate the page format
    PageFormat validPage = printerJob.validatePage(pageFormat);
    // validatePage may shrink the area to what the printer supports, so later values come from the
    // validated paper rather than the requested one.
    paper = validPage.getPaper();

    // When the setting is off, the imageable rectangle is read with X/Y and width/height
    // exchanged. When it is on, the values are used as given and raised to the minimum margins,
    // but a top edge below its minimum in mode 0 still switches to the exchanged reading, which
    // overwrites them.
    boolean swapAxes = !settings.getBoolean(strings[7]);
    if (!swapAxes) {
      // then apply the printable area from the PageFormat
      imageableX = paper.getImageableX();
      imageableY = paper.getImageableY();
      imageableWidth = paper.getImageableWidth();
      imageableHeight = paper.getImageableHeight();
      // enforce minimum margins
      if (paper.getImageableX() < settings.getDouble(strings[10]) * 72.0)
        imageableX = settings.getDouble(strings[10]) * 72.0;
      if (paper.getImageableY() < settings.getDouble(strings[20]) * 72.0) {
        imageableY = settings.getDouble(strings[20]) * 72.0;
        swapAxes = cynedorMode == 0;
      }
    }
    // The paper's Y becomes the horizontal origin, as for a page turned 90 degrees; each minimum
    // is tested on the original axis and stored in the exchanged field.
    if (swapAxes) {
      imageableX = paper.getImageableY();
      imageableY = paper.getImageableX();
      imageableWidth = paper.getImageableHeight();
      imageableHeight = paper.getImageableWidth();
      if (paper.getImageableY() < settings.getDouble(strings[20]) * 72.0)
        imageableX = settings.getDouble(strings[20]) * 72.0;
      if (paper.getImageableX() < settings.getDouble(strings[10]) * 72.0)
        imageableY = settings.getDouble(strings[10]) * 72.0;
    }

    LogConfig.debugLogger.debug(strings[16] + imageableX);
    LogConfig.debugLogger.debug(strings[18] + imageableY);
    LogConfig.debugLogger.debug(strings[8] + imageableWidth);
    LogConfig.debugLogger.debug(strings[12] + imageableHeight);
    if (isStopped()) return;

    // Restarts the row position so the first print() call begins at row 0.
    currentRow = savedRow = 0; // initialize the page

    if (isStopped()) return;

    // print the document
    try {
      // print() blocks while the printing system calls print(Graphics, PageFormat, int) for
      // successive page indices until it returns NO_SUCH_PAGE.
      printerJob.setPrintable(this, validPage);
      printerJob.print();
    } catch (PrinterAbortException pae) {
      // no report to be made
    } catch (PrinterException pe) {
      // Printer failures other than an abort are logged and sent to listeners as cancelled
      // progress carrying the message, and then the job is cancelled.
      LogConfig.debugLogger.debug(pe, pe);
      PrintProgress progress = new PrintProgress(this);
      progress.setCancelled(true);
      progress.setValue(0);
      progress.setMaximum(100);
      progress.setMessage(pe.getMessage());
      fireError(progress);
      printerJob.cancel();
    }
    // Completion is reported as 100 of 100, with the cancelled flag taken from the job; when the
    // mode is nonzero, only the first listener is told.
    if (listeners.size() > 0) {
      PrintProgress progress = new PrintProgress(this);
      progress.setCancelled(printerJob.isCancelled());
      progress.setValue(100);
      progress.setMaximum(100);
      for (int i = 0; i < listeners.size(); i++) {
        PopupListener listener = (PopupListener) listeners.elementAt(i);
        listener.onItemAdded(progress);
        if (cynedorMode != 0) break;
      }
    }
  }

  @Override
  public int print(Graphics g, PageFormat pg, int pi) {

    int cynedorMode = MainFrame.getSessionFlag();

    try {
      // A stop request ends the document by reporting that no further page exists.
      if (isStopped()) return NO_SUCH_PAGE;
    } catch (Exception eis) {
      throw eis;
    }

    LogConfig.debugLogger.debug(strings[19] + pi);

    if (listeners.size() > 0) {
      PrintProgress progress = new PrintProgress(this);
      // The value is the page index plus one against a fixed maximum of 100, not the share of rows
      // already printed.
      progress.setValue(pi + 1);
      progress.setMaximum(100);
      fireProgress(progress);
    } //if listeners

    // restart from the saved row when the same page is requested again
    try {
      // The printing system may request the same page index more than once, so restoring savedRow
      // makes a repeat draw the same row: page 0 prints row 0 and advances currentRow to 1, and a
      // second call for index 0 goes back to 0. On a new index, -1 ends the document; otherwise
      // savedRow records where this page starts.
      if (lastPage == pi) currentRow = savedRow;
      if (lastPage != pi || cynedorMode != 0) {
        if (currentRow == -1) return NO_SUCH_PAGE;
        lastPage = pi;
        savedRow = currentRow;
      }
    } catch (Exception ex) {
      throw ex;
    }

    // The pen starts at the top-left of the imageable area, truncated to whole units.
    yPos = (int) (imageableY);
    xPos = (int) (imageableX);

    Graphics2D g2 = (Graphics2D) g;

    try {
      // load the body font from the settings
      bodyFont = settings.getFont(strings[11]);
      LogConfig.debugLogger.debug(strings[15] + bodyFont.toString());

      g2.setFont(bodyFont);
      bodyMetrics = getFontMetrics(g2);
      // Line height is maximum ascent plus maximum descent, so consecutive lines cannot overlap.
      bodyLineHeight = bodyMetrics.getMaxAscent() + bodyMetrics.getMaxDescent();
      bodyAscent = bodyMetrics.getMaxAscent();

      // bold variant of the body font
      boldFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
      g2.setFont(boldFont);
      boldMetrics = getFontMetrics(g2);
      boldLineHeight = boldMetrics.getMaxAscent() + boldMetrics.getMaxDescent();
      boldAscent = boldMetrics.getMaxAscent();

      // The title uses the body family in bold, 4 points larger than the body size.
      titleFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize() + 4);
      g2.setFont(titleFont);
      titleMetrics = getFontMetrics(g2);
      titleLineHeight = titleMetrics.getMaxAscent() + titleMetrics.getMaxDescent();
      titleAscent = titleMetrics.getMaxAscent();

      if (isStopped()) return NO_SUCH_PAGE;
    } catch (Exception eix) {
      throw eix;
    }
    // list start
    int count = source.getIndex();
    int row = this.currentRow;
    int[] selectedRows = null;

    if (listMode == 2) {
      count = source.getCount();
      selectedRows = source.getSelectedRows();
    }
    if (listMode == 3) {
      count = source.countFlagged();
      selectedRows = source.getFlaggedIndices();
    }

    AffineTransform currentTransform = g2.getTransform();
    getFontMetrics(g2);
    try {
      Contributor c = null;
      if (listMode == 1) {
        c = source.getItemAt(row);
      } else {
        c = source.getItemAt(selectedRows[row]);
      }
      LogConfig.debugLogger.debug(strings[23] + c.getIdString() + strings[24] + row);
      // The contributor's entries are fetched from the database anew on every page.
      Vector items = AppContext.getDatabase().getEntries(c.getId());

      // draw the title
      g2.setTransform(new AffineTransform(currentTransform));
      Object[] toStr = {""};
      String fmt = strings[14];
      // The current date, formatted with a pattern from the table, is substituted into a title
      // template taken from the settings.
      toStr[0] = new SimpleDateFormat(fmt).format(new Date());
      String label = settings.format(strings[3], toStr);
      g2.setFont(titleFont);
      // The label is centered in the leftover width: a 540-point area and a 200-point label give
      // an offset of 170.
      int offset = (int) ((imageableWidth - titleMetrics.stringWidth(label)) / 2.0);
      g2.drawString(label, xPos + offset, yPos + titleAscent);
      // Advancing by two title lines leaves a blank line under the title.
      yPos += titleLineHeight * 2;
      // draw the list header items
      g2.setFont(boldFont);
      // drawTextLine returns 0 for a blank value, so missing contact fields take no vertical
      // space.
      yPos += drawTextLine(g2, c.getFullName());
      g2.setFont(bodyFont);
      yPos += drawTextLine(g2, c.getEmail());
      yPos += drawTextLine(g2, c.getPhone());
      yPos += drawTextLine(g2, c.getAddress());
      yPos += drawTextLine(g2, c.getFormalName());
      yPos += drawTextLine(g2, c.getTitle());
      yPos += drawTextLine(g2, c.getSuffix());
      yPos += drawTextLine(g2, c.getOrganization());
      // A null list counts as zero entries, so only the header and the total line are printed.
      int itemCount = items != null ? items.size() : 0;
      Date today = new Date();
      for (int i = 0; i < itemCount; i++) {
        yPos += bodyLineHeight; // blank
        MediaObject item = (MediaObject) items.elementAt(i);
        String title = item.getShortItemTitle();
        g2.drawString(title, xPos, yPos + bodyAscent);
        Date due = item.getLoanDueDate();
        // mark overdue loans in red
        if (due != null && today.compareTo(item.getLoanDueDate()) > 0) {
          int cursor = bodyMetrics.stringWidth(title + " ");
          Color saveColor = g2.getColor();
          g2.setColor(Color.red);
          g2.drawString(settings.getString(strings[5]), xPos + cursor, yPos + bodyAscent);
          g2.setColor(saveColor);
        }
        yPos += bodyLineHeight;
        Object[] buf = {"", ""};
        buf[0] = item.getLoanOutDateStr();
        buf[1] = item.getLoanDueDateStr();
        // The out date and due date strings fill a two-slot template from the settings.
        String loaned = settings.format(strings[4], buf);
        yPos += drawTextLine(g2, loaned);
        if (cynedorMode != 0) break;
      }
      toStr[0] = "" + itemCount;
      yPos += bodyLineHeight; // blank
      yPos += drawTextLine(g2, settings.format(strings[1], toStr));
      // The row advances only after the whole page is drawn; any exception instead shows an error
      // dialog, cancels the job and sets currentRow to -1, so later calls return NO_SUCH_PAGE.
      row++;
    } catch (Exception ex) {
      ErrorDialog.showErrorDialog(strings[6], ex);
      printerJob.cancel();
      this.currentRow = -1;
      return Printable.NO_SUCH_PAGE;
    }

    try {
      // With count 3, the page for row 2 moves row to 3, which sets currentRow to -1 so the next
      // new index ends the document. In mode 0 the method returns at once; with a nonzero flag,
      // the following assignment stores row in its place.
      if (row >= count) {
        currentRow = -1;
        if (cynedorMode == 0) return Printable.PAGE_EXISTS;
      }
      currentRow = row;
    } catch (Exception ex) {
      throw ex;
    }

    return Printable.PAGE_EXISTS;
  }

  /**
   * Draws at the current pen position in whatever font the Graphics holds and returns the line
   * height; it does not move yPos, so callers must add the result.
   */
  public int drawTextLine(Graphics2D p_g2d, String p_text) {
    if (DateUtil.isBlank(p_text)) return 0;
    FontMetrics lineMetrics = getFontMetrics(p_g2d);
    int gh = lineMetrics.getMaxAscent() + lineMetrics.getMaxDescent();
    int ga = lineMetrics.getMaxAscent();
    p_g2d.drawString(p_text, xPos, yPos + ga);
    return gh;
  }

  /** Encoded strings, decoded when the class is loaded. */
  private static final String[] strings;

  static {
    // Holds 25 entries filled over two passes, one per packed string.
    String[] decoded = new String[25];
    int count = 0;
    String[] packed = {"", ""};
    int[] firstLengths = {16, 23};
    int[] keys = {94, 46};
    int[] mask = {10, 45, 113, 10, 82, 80, 99};
    // The first chunk's length comes from firstLengths, and each later chunk's length is the
    // character that follows the previous chunk. Each character is XORed with the pass key
    // combined with a mask entry that repeats every 7 positions. If the position runs past the
    // text, the remaining slots are filled with empty strings and the pass ends.
    for (int pass = 0; pass < packed.length; pass++) {
      String packedText = packed[pass];
      int length = packedText.length();
      int chunkLength = firstLengths[pass];
      int pos = -1;
      // each chunk is preceded by its length, except the first one
      do {
        pos++;
        if (pos >= packedText.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
        char[] chars = packedText.substring(pos, pos + chunkLength).toCharArray();
        int k = 0;
        do {
          chars[k] = (char) (chars[k] ^ (keys[pass] ^ mask[k % 7]));
          k++;
        } while (k < chars.length);
        decoded[count++] = new String(chars).intern();
        pos += chunkLength;
        if (pos < length) chunkLength = packedText.charAt(pos);
      } while (pos < length);
    }
    strings = decoded;
  }
}
