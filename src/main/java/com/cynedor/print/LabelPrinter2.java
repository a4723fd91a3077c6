/*
 * Prints spine labels for the items of a ReaderView onto label sheets or single-label stock
 * through java.awt.print. run() reads the chosen layout, sets margins, paper size and orientation
 * on the printer's default page, validates that page and hands this object to the PrinterJob as
 * its Printable. The print system then calls print() once or more per page. Each call picks the
 * grid geometry for the layout and orientation and fills one label per cell, starting at the item
 * index kept in currentRow. savedRow and lastPage let a repeated request for the same page redraw
 * the same items, and -1 in currentRow marks that every item has been placed.
 */
package com.cynedor.print;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderView;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.LogConfig;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Print job that prints spine labels.
 */
public class LabelPrinter2 extends AbstractPrintJob implements Printable {
    /**
     * Supplies the items to print, either by position or through its selected rows, depending on
     * directIndex.
     */
    protected ReaderView source;
    private boolean portrait;
    /**
     * Chooses one of the cases 0 to 9 in both run() and print(); the two switches must stay in
     * step, and any other value falls to their default branches.
     */
    private int layout;
    /**
     * Mode 0 draws one trimmed code line, mode 1 draws the label split into lines, and any higher
     * value draws only the template and footer text.
     */
    private int labelMode;
    /**
     * When true, items are read by position from 0 up to source.getIndex(); when false, they are
     * read through source.getSelectedRows() up to source.getCount().
     */
    private boolean directIndex;
    private Font font;
    /**
     * Set on every print() call and read later in the same call for the shiftFooter line height.
     */
    private FontMetrics metrics;
    /**
     * Max ascent plus max descent of the current font, recomputed per page; layout 7 in mode 2
     * uses it as the vertical text offset.
     */
    private int lineHeight;
    private int ascent;
    private boolean upperCase;
    private boolean wrapLines;
    private boolean showTemplate;
    /**
     * Starts false; run() turns it on only for layouts 1 and 6, and only when showTemplate is set.
     */
    private boolean showFooter;
    private String template;
    private String footerTemplate;
    /**
     * Holds the settings keys, log prefixes and error title used below by index, up to index 28;
     * it is filled once by the static block.
     */
    private static final String[] STRINGS;

    // Builds the string table from its encoded form.
    static {
        // Has 29 slots, one for each index used in this class.
        String[] strings = new String[29];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk of each pass has a fixed length; every later chunk length is read from
        // the character that follows the previous chunk.
        int chunkLength = 15;
        int pos = -1;
        int seed = 94;
        boolean secondPart = false;
        while (true) {
            pos++;
            // When the data runs out, every slot from count onward is set to an empty string so no
            // lookup returns null, and the loop ends.
            if (pos >= data.length()) { java.util.Arrays.fill(strings, count, strings.length, ""); break; }
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int idx = 0;
            do {
                int key;
                // The key cycles through seven constants by the character's position in the chunk,
                // so positions 0 and 7 share a key; each character is XORed with seed ^ key.
                switch (idx % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 57;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ (seed ^ key));
                idx++;
            } while (idx < chars.length);
            // Interning makes equal entries share one String instance.
            strings[count++] = new String(chars).intern();
            // pos now points at the length character; the next pass of the loop increments pos
            // past it before taking the chunk.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The loop handles at most two data passes; after the second it stops even if slots
            // remain unfilled.
            if (secondPart) {
                break;
            }
            // The second pass restarts at position 0 with its own first chunk length of 11 and
            // seed 53.
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = 11;
            pos = -1;
            seed = 53;
        }
        STRINGS = strings;
    }

    /**
     * Reads all print options once from the inherited settings; a later change to the settings
     * does not affect a job that has already been built.
     */
    public LabelPrinter2(PrinterJob printerJob, ReaderView source) {
        super(printerJob);
        this.source = source;
        // Each value comes from the settings under a key taken from STRINGS, with the shown
        // default used when the key is unset; the two template strings default to null.
        this.portrait = settings.getBoolean(STRINGS[16], true);
        this.layout = settings.getInt(STRINGS[13], 0);
        this.labelMode = settings.getInt(STRINGS[4], 0);
        this.directIndex = settings.getBoolean(STRINGS[17], true);
        this.upperCase = settings.getBoolean(STRINGS[14], true);
        this.wrapLines = settings.getBoolean(STRINGS[0], true);
        this.showTemplate = settings.getBoolean(STRINGS[23], true);
        this.showFooter = false;
        this.template = settings.getString(STRINGS[26], null);
        this.footerTemplate = settings.getString(STRINGS[28], null);
    }

    @Override
    public void run() {
        // Starts from the printer's default page so that the sheet layouts can keep its paper size
        // and change only the margins.
        PageFormat format = printerJob.defaultPage();

        // margins are given in points
        switch (this.layout) {
            // Sheet layouts subtract the margins from the default paper size; for a paper 612
            // points wide, the imageable width is 612 - (13.5 + 13.5) = 585.
            case 0: {
                paper = format.getPaper();
                double top = 36.0;
                double bottom = 36.0;
                double left = 13.5;
                double right = 13.5;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            // Same margins as layout 0, but this layout also turns on the footer when the template
            // is shown.
            case 1: {
                paper = format.getPaper();
                double top = 36.0;
                double bottom = 36.0;
                double left = 13.5;
                double right = 13.5;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                // showFooter is set here and not reset in run(), so it stays on for the rest of
                // this object's life once set.
                if (showTemplate) {
                    showFooter = true;
                }
                format.setPaper(paper);
                break;
            }
            case 2: {
                paper = format.getPaper();
                double top = 36.36;
                double bottom = 36.36;
                double left = 22.14;
                double right = 22.14;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            case 3: {
                paper = format.getPaper();
                double top = 45.0;
                double bottom = 45.0;
                double left = 22.5;
                double right = 22.5;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            case 4: {
                paper = format.getPaper();
                double top = 29.763792;
                double bottom = 29.763792;
                double left = 14.1732;
                double right = 14.1732;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            // Single-label stock uses a fresh Paper of fixed size, 81 by 252 points, with the
            // whole sheet imageable, instead of the printer's default paper.
            case 5:
                paper = new Paper();
                paper.setSize(81.0, 252.0);
                paper.setImageableArea(0.0, 0.0, 81.0, 252.0);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            case 6:
                paper = new Paper();
                paper.setSize(101.0, 252.0);
                paper.setImageableArea(0.0, 0.0, 101.0, 252.0);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                if (showTemplate) {
                    showFooter = true;
                }
                format.setPaper(paper);
                break;
            case 7:
                paper = new Paper();
                paper.setSize(72.0, 108.0);
                paper.setImageableArea(0.0, 0.0, 72.0, 108.0);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            // Top and bottom margins differ here, unlike the other sheet layouts, so the grid
            // origin in landscape must come from the far margins (see print()).
            case 8: {
                paper = format.getPaper();
                double top = 65.2536;
                double bottom = 85.52159999999999;
                double left = 18.0;
                double right = 18.0;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            case 9: {
                paper = format.getPaper();
                double top = 37.1232;
                double bottom = 37.1232;
                double left = 36.0;
                double right = 36.0;
                imageableWidth = paper.getWidth() - (left + right);
                imageableHeight = paper.getHeight() - (top + bottom);
                paper.setImageableArea(left, top, imageableWidth, imageableHeight);
                if (portrait) {
                    format.setOrientation(PageFormat.PORTRAIT);
                } else {
                    format.setOrientation(PageFormat.LANDSCAPE);
                }
                format.setPaper(paper);
                break;
            }
            // For any other layout value the default page is passed on unchanged.
            default:
                break;
        }
        // validatePage may adjust the page to what the printer supports, so the imageable values
        // are re-read from the validated copy; print() reads these inherited fields for its grid
        // origin.
        PageFormat format1 = printerJob.validatePage(format);
        paper = format1.getPaper();
        imageableX = paper.getImageableX();
        imageableY = paper.getImageableY();
        imageableWidth = paper.getImageableWidth();
        imageableHeight = paper.getImageableHeight();
        LogConfig.debugLogger.debug(STRINGS[9] + imageableX);
        LogConfig.debugLogger.debug(STRINGS[11] + imageableY);
        LogConfig.debugLogger.debug(STRINGS[8] + imageableWidth);
        LogConfig.debugLogger.debug(STRINGS[27] + imageableHeight);
        if (isStopped()) {
            return;
        }
        // Resets the row state so each run starts at item 0; setting lastPage to -1 makes page 0
        // count as a new page, not a reprint.
        savedRow = 0;
        currentRow = 0;
        lastPage = -1;
        if (isStopped()) {
            return;
        }
        try {
            // The job calls back into print(Graphics, PageFormat, int) with format1 for each page
            // until it gets NO_SUCH_PAGE.
            printerJob.setPrintable(this, format1);
            printerJob.print();
        } catch (PrinterAbortException pae1) {
            // ignore these, they're thrown if the user cancels the print
        } catch (PrinterException pe) {
            // Other printer failures are logged and reported to listeners as a cancelled progress
            // whose message is the exception text, and then the job is cancelled.
            LogConfig.debugLogger.debug(pe, pe);
            PrintProgress printProgress = new PrintProgress(this);
            printProgress.setCancelled(true);
            printProgress.setValue(0);
            printProgress.setMaximum(100);
            printProgress.setMessage(pe.getMessage());
            fireError(printProgress);
            printerJob.cancel();
        }
        // Sends a final progress of 100 out of 100 whose cancelled flag reflects the job's state,
        // after both success and failure.
        if (listeners.size() > 0) {
            PrintProgress printProgress = new PrintProgress(this);
            printProgress.setCancelled(printerJob.isCancelled());
            printProgress.setValue(100);
            printProgress.setMaximum(100);
            fireProgress(printProgress);
        }
    }

    /**
     * Print a page of labels. This method is called repeatedly by the print system to print the job.
     * Thus, we should attempt to be stateless in this method and use method variables, not instance
     * member. However, most of our printing algorithm is at the page level, not the job level, so
     * we have to store a few page related instance members that carry into the next page, especially
     * the current row index. Beware.
     *
     * @param g the graphics to write page information to
     * @param pf the paper size, orientation, etc, for this page
     * @param page the page number being requested by the print system. The page numbers are zero (0) based.
     * @return Printable.PAGE_EXISTS if the page exists, or Printable.NO_SUCH_PAGE otherwise
     */
    @Override
    public int print(Graphics g, PageFormat pf, int page) {
        // A stopped job ends the print at once, whichever page is requested.
        if (isStopped()) return Printable.NO_SUCH_PAGE;
        LogConfig.debugLogger.debug(STRINGS[2] + page);
        // Reports the page number plus one as progress against a fixed maximum of 100.
        if (listeners.size() > 0) {
            PrintProgress printProgress = new PrintProgress(this);
            printProgress.setValue(page + 1);
            printProgress.setMaximum(100);
            fireProgress(printProgress);
        }
        // The print system may request the same page more than once, so a repeat restores the row
        // index the page began with and draws the same items again. A new page after all items are
        // placed (currentRow == -1) ends the job; otherwise the starting index is saved in case
        // this page is requested again.
        if (this.lastPage == page) {
            currentRow = savedRow; // go back to index for starting row of previous page
        } else if (currentRow == -1) {
            return Printable.NO_SUCH_PAGE;
        } else { // not reprinting the previous page so save current row index for reprint
            this.lastPage = page; // page being printed
            savedRow = currentRow; // row we're starting with
        }
        Graphics2D gr = (Graphics2D) g;
        // The font is read from the settings on every call, and the line height and ascent are
        // recomputed from it for this page.
        font = settings.getFont(STRINGS[20]);
        gr.setFont(font);
        LogConfig.debugLogger.debug(STRINGS[22] + font.toString());
        metrics = getFontMetrics(gr);
        lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
        ascent = metrics.getMaxAscent();
        LogConfig.debugLogger.debug(STRINGS[15] + lineHeight);
        LogConfig.debugLogger.debug(STRINGS[25] + ascent);
        // Layouts not matched below keep zero rows and columns, so no labels are drawn for them.
        int columns = 0;
        int rows = 0;
        int originX = 0;
        int originY = 0;
        int labelWidth = 0;
        int labelHeight = 0;
        int columnGap = 0;
        int rowGap = 0;
        int textOffsetY = 0;
        int textOffsetX = 0;
        int templateOffsetX = 0;
        int templateOffsetBottom = 0;
        // moves the footer one line below the template
        boolean shiftFooter = false;
        // Sheet layouts set a grid of columns by rows with cell size and gaps in points; landscape
        // swaps the grid, the cell sides, the gaps and the X and Y origins, because in landscape
        // the page is drawn with its axes rotated.
        switch (this.layout) {
            case 0:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 3;
                    rows = 10;
                    // Worked example for portrait layout 0 with imageableX 13 and imageableY 36:
                    // the cell in column 2, row 3 has its text at x = 13 + 5 + 189*2 + 14*2 = 424,
                    // and its template baseline at y = 36 + 72*3 + 72 - 6 = 318.
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 189;
                    labelHeight = 72;
                    columnGap = 14;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                } else {
                    columns = 10;
                    rows = 3;
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 72;
                    labelHeight = 189;
                    columnGap = 0;
                    rowGap = 14;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 110;
                }
                break;
            case 1:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 2;
                    rows = 7;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 288;
                    labelHeight = 96;
                    columnGap = 14;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                    // In portrait, this layout draws the template one line higher and the footer
                    // in the template's usual place.
                    shiftFooter = true;
                } else {
                    columns = 7;
                    rows = 2;
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 96;
                    labelHeight = 288;
                    columnGap = 0;
                    rowGap = 14;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 110;
                }
                break;
            case 2:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 4;
                    rows = 15;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 126;
                    labelHeight = 48;
                    columnGap = 22;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 2;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                } else {
                    columns = 15;
                    rows = 4;
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 48;
                    labelHeight = 126;
                    columnGap = 0;
                    rowGap = 22;
                    textOffsetX = 5;
                    textOffsetY = 2;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                }
                break;
            case 3:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 3;
                    rows = 10;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 182;
                    labelHeight = 75;
                    columnGap = 7;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 7;
                } else {
                    columns = 10;
                    rows = 3;
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 75;
                    labelHeight = 182;
                    columnGap = 0;
                    rowGap = 7;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 7;
                }
                break;
            case 4:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 5;
                    rows = 13;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 108;
                    labelHeight = 60;
                    columnGap = 7;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 7;
                } else {
                    columns = 13;
                    rows = 5;
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 60;
                    labelHeight = 108;
                    columnGap = 7;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 7;
                }
                break;
            // Single-label layouts use one cell per page, so each page takes exactly one item.
            case 5:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 81;
                    labelHeight = 252;
                    textOffsetX = 0;
                    textOffsetY = 0;
                    templateOffsetX = 0;
                    templateOffsetBottom = 175;
                } else {
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 252;
                    labelHeight = 81;
                    textOffsetX = 0;
                    textOffsetY = -2;
                    templateOffsetX = 0;
                    templateOffsetBottom = 11;
                }
                columns = 1;
                rows = 1;
                break;
            case 6:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 101;
                    labelHeight = 252;
                    textOffsetX = 0;
                    textOffsetY = 0;
                    templateOffsetX = 0;
                    templateOffsetBottom = 175;
                } else {
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 252;
                    labelHeight = 101;
                    textOffsetX = 0;
                    textOffsetY = -2;
                    templateOffsetX = 0;
                    templateOffsetBottom = 11;
                    shiftFooter = true;
                }
                columns = 1;
                rows = 1;
                break;
            case 7:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 72;
                    labelHeight = 108;
                    // In settings mode 2 the text moves further right, and in portrait the first
                    // baseline drops by one extra lineHeight.
                    if (settings.getMode() == 2) {
                        textOffsetX = 7;
                        textOffsetY = lineHeight;
                    } else {
                        textOffsetX = 2;
                        textOffsetY = 0;
                    }
                    templateOffsetX = 2;
                    templateOffsetBottom = 36;
                } else {
                    originX = (int) imageableY;
                    originY = (int) imageableX;
                    labelWidth = 108;
                    labelHeight = 72;
                    if (settings.getMode() == 2) {
                        textOffsetX = 7;
                        textOffsetY = 2;
                    } else {
                        textOffsetX = 0;
                        textOffsetY = -2;
                    }
                    templateOffsetX = 0;
                    templateOffsetBottom = 9;
                }
                columns = 1;
                rows = 1;
                break;
            case 8:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 8;
                    rows = 9;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 72;
                    labelHeight = 72;
                    columnGap = 0;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                } else {
                    columns = 9;
                    rows = 8;
                    // Uses the margins on the far sides of the validated paper as the origin. For
                    // example, with a paper height of 792 and a bottom margin of 85.52, originX =
                    // (int) 85.52 = 85.
                    Paper paper = pf.getPaper();
                    originX = (int) (paper.getHeight() - (paper.getImageableY() + paper.getImageableHeight()));
                    originY = (int) (paper.getWidth() - (paper.getImageableX() + paper.getImageableWidth()));
                    labelWidth = 72;
                    labelHeight = 72;
                    columnGap = 0;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                }
                break;
            case 9:
                if (pf.getOrientation() == PageFormat.PORTRAIT) {
                    columns = 5;
                    rows = 10;
                    originX = (int) imageableX;
                    originY = (int) imageableY;
                    labelWidth = 108;
                    labelHeight = 72;
                    columnGap = 0;
                    rowGap = 0;
                    textOffsetX = 7;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                } else {
                    columns = 10;
                    rows = 5;
                    Paper paper = pf.getPaper();
                    originX = (int) (paper.getHeight() - (paper.getImageableY() + paper.getImageableHeight()));
                    originY = (int) (paper.getWidth() - (paper.getImageableX() + paper.getImageableWidth()));
                    labelWidth = 72;
                    labelHeight = 108;
                    columnGap = 0;
                    rowGap = 0;
                    textOffsetX = 5;
                    textOffsetY = 0;
                    templateOffsetX = 5;
                    templateOffsetBottom = 6;
                }
                break;
            default:
                break;
        }
        // count is the exclusive end of the index range; index continues from where the previous
        // page stopped.
        int count = source.getIndex();
        int index = this.currentRow;
        int[] selectedRows = null; // selection index
        // In selection mode, index runs over positions in the selection array, not over item
        // positions.
        if (!this.directIndex) {
            count = source.getCount();
            selectedRows = source.getSelectedRows();
        }
        try {
            // Fills the cells row by row and left to right; the inner loop also stops early once
            // the items run out, leaving the rest of the page empty.
            for (int row = 0; row < rows; row++) {
                int col = 0;
                while (col < columns && index < count) {
                    MediaObject item;
                    if (this.directIndex) {
                        item = (MediaObject) source.getItemAt(index);
                    } else {
                        // Maps the selection position to the source's own item position.
                        item = (MediaObject) source.getItemAt(selectedRows[index]);
                    }
                    String label = item.getSpineLabelObject(this.labelMode);
                    // blank labels are skipped without using up a label position
                    if (DateUtil.isBlank(label) && this.labelMode < 2) {
                        LogConfig.debugLogger.debug(STRINGS[6] + item.getRowKeyStr());
                        index++;
                        continue;
                    }
                    LogConfig.debugLogger.debug(new StringBuilder().append(STRINGS[18]).append(label).append(STRINGS[1])
                            .append(item.getRowKeyStr()).append(STRINGS[5]).append(row).append(STRINGS[21]).append(col)
                            .toString());
                    int templateX;
                    int templateY;
                    // Mode 0 trims the label to its code, applying upper case when set, and draws
                    // it as a single line.
                    if (this.labelMode == 0) {
                        label = IsbnUtils.trimToCode(label, this.upperCase);
                        int xPosition = originX + textOffsetX + labelWidth * col + columnGap * col;
                        // drawString places text by its baseline, so adding the ascent puts the
                        // top of the text at the top of the cell plus the text offset.
                        int yPosition = originY + textOffsetY + labelHeight * row + rowGap * row + getFontMetrics(gr).getAscent();
                        templateX = originX + templateOffsetX + labelWidth * col + columnGap * col;
                        // The template baseline sits templateOffsetBottom points above the bottom
                        // edge of the cell.
                        templateY = originY + labelHeight * row + rowGap * row + labelHeight - templateOffsetBottom;
                        LogConfig.debugLogger.debug(STRINGS[12] + xPosition + "" + yPosition);
                        gr.drawString(label, xPosition, yPosition);
                    } else if (this.labelMode == 1) {
                        // Mode 1 splits the label into lines, with the split depending on
                        // wrapLines, and draws each line below the previous one.
                        String[] lines = IsbnUtils.splitIsbnParts(label, this.wrapLines);
                        int xPosition = originX + textOffsetX + labelWidth * col + columnGap * col;
                        int yPosition = originY + textOffsetY + labelHeight * row + rowGap * row + getFontMetrics(gr).getAscent();
                        // The step between lines is 80% of the font height, truncated; a height of
                        // 15 gives a step of 12.
                        int lineStep = (int) (getFontMetrics(gr).getHeight() * 0.8);
                        templateX = originX + templateOffsetX + labelWidth * col + columnGap * col;
                        templateY = originY + labelHeight * row + rowGap * row + labelHeight - templateOffsetBottom;
                        // Moves the template up one line here; the footer block below adds the
                        // line back, so the footer lands on the unshifted baseline.
                        if (shiftFooter) {
                            templateY -= metrics.getHeight();
                        }
                        for (int i = 0; i < lines.length; ++i) {
                            LogConfig.debugLogger.debug(new StringBuilder().append(STRINGS[10]).append(i + 1).append(STRINGS[7])
                                    .append(xPosition).append("").append(yPosition).toString());
                            gr.drawString(lines[i], xPosition, yPosition);
                            yPosition += lineStep;
                        }
                        // Without wrapping, the template goes on the line after the last split
                        // line instead of at the bottom of the cell, and any footer goes below
                        // that.
                        if (!this.wrapLines) {
                            templateY = yPosition;
                        }
                    } else {
                        // Higher modes draw no label text, only the template and footer at their
                        // usual bottom positions.
                        templateX = originX + templateOffsetX + labelWidth * col + columnGap * col;
                        templateY = originY + labelHeight * row + rowGap * row + labelHeight - templateOffsetBottom;
                    }

                    // The template is expanded for each item, and nothing is drawn when the
                    // expansion is blank.
                    if (this.showTemplate) {
                        String text = item.expandTemplate(this.template);
                        if (!DateUtil.isBlank(text)) {
                            LogConfig.debugLogger.debug(STRINGS[3] + templateX + "" + templateY);
                            gr.drawString(text, templateX, templateY);
                        }
                    }
                    if (this.showFooter) {
                        // In mode 0 and in the higher modes nothing was subtracted above, so the
                        // footer ends up one line below the template.
                        if (shiftFooter) {
                            templateY += metrics.getHeight();
                        }
                        String text = item.expandTemplate(this.footerTemplate);
                        if (!DateUtil.isBlank(text)) {
                            LogConfig.debugLogger.debug(STRINGS[24] + templateX + "" + templateY);
                            gr.drawString(text, templateX, templateY);
                        }
                    }
                    index++;
                    col++;
                } // cols
            } // rows
        } catch (Exception ex) {
            // Any failure while placing labels shows an error, cancels the job and marks all rows
            // done, so no later page is produced.
            ErrorDialog.showErrorDialog(STRINGS[19], ex);
            printerJob.cancel();
            this.currentRow = -1;
            return Printable.NO_SUCH_PAGE;
        }
        // Running out of items still reports this page as existing because it was just drawn; an
        // empty source therefore still yields one blank page. The -1 makes the next new page end
        // the job.
        if (index >= count) {
            this.currentRow = -1; // no more rows
            return Printable.PAGE_EXISTS;
        }
        // The next page starts at the first item not yet placed, which counts any blank labels
        // skipped on this page.
        this.currentRow = index; // starting row for next page
        return Printable.PAGE_EXISTS;
    }
}
