package com.cynedor.print;

import com.cynedor.combo.Item;
import com.cynedor.util.LogConfig;
import com.cynedor.util.ErrorDialog;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.PopupListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;

public class PageRenderer extends AbstractPrintJob implements Printable {

  protected Vector items;

  private int lineY;
  private int textX;
  private int itemIndex;
  private int pageCounter;
  private int firstLineY;
  private int indent;

  private Font font;
  private FontMetrics fontMetrics;


  private int lineHeight;
  private int ascent;
  private String header;

  private static final String[] STRINGS;

  static {
    String[] decoded = new String[28];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\u000b';
    int position = -1;
    outer: while (true) {
      int key = 83;
      position++;
      if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      String chunk = encoded.substring(position, position + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        int passCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int currentKey = key;
        int pending;
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int savedLimit = limit;
            char[] savedBuffer = buffer;
            int savedKey = currentKey;
            limit = savedLimit;
            if (savedLimit <= index) {
              String value = new String(buffer).intern();
              int finalLimit = limit;
              switch (currentPass) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    break;
                  }
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(position);
                    continue outer;
                  }
                  encoded = "";
                  encodedLength = ""
                      .length();
                  chunkLength = '\u0002';
                  position = -1;
                  break;
              }
              key = 127;
              position++;
              chunk = encoded.substring(position, position + chunkLength);
              pass = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int mixKey = currentKey;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char[] out = target;
            int slot = targetIndex;
            int mask = mixKey;
            char original = target[targetIndex];
            int salt;
            switch (index % 7) {
              case 0:
                salt = 41;
                break;
              case 1:
                salt = 120;
                break;
              case 2:
                salt = 6;
                break;
              case 3:
                salt = 31;
                break;
              case 4:
                salt = 90;
                break;
              case 5:
                salt = 119;
                break;
              default:
                salt = 58;
                break;
            }
            out[slot] = (char) (original ^ (mask ^ salt));
            index++;
            if (currentKey != 0) {
              pending = 1;
              break;
            }
            mixKey = currentKey;
            target = buffer;
            targetIndex = currentKey;
          }
        }
      }
    }
    STRINGS = decoded;
  }


  public PageRenderer(PrinterJob printerJob, Vector items) {
    super(printerJob);
    this.items = items;
  }


  /**
   * Header to display at the top of each page
   */
  public void setHeader(String header) {
    this.header = header;
  }


  @Override
  public void run() {

    // now set up the print parameters
    PageFormat pageformat = printerJob.defaultPage();

    paper = pageformat.getPaper();

    // margins are stored in inches; convert to points
    double top = settings.getDouble(STRINGS[20]) * 72;
    double bottom = settings.getDouble(STRINGS[23]) * 72;
    double left = settings.getDouble(STRINGS[10]) * 72;
    double right = settings.getDouble(STRINGS[2]) * 72;

    imageableWidth = paper.getWidth() - (left + right);
    imageableHeight = paper.getHeight() - (top + bottom);
    paper.setImageableArea(left, top, imageableWidth, imageableHeight);
    pageformat.setPaper(paper);
    if (settings.getBoolean(STRINGS[15])) {
      pageformat.setOrientation(PageFormat.PORTRAIT);
    }
    else {
      pageformat.setOrientation(PageFormat.LANDSCAPE);
    }
    pageformat = printerJob.validatePage(pageformat);
    paper = pageformat.getPaper();

    if (settings.getBoolean(STRINGS[1])) {

      double x = paper.getImageableX();
      double y = paper.getImageableY();
      imageableWidth = paper.getImageableWidth();
      imageableHeight = paper.getImageableHeight();

      if (paper.getImageableX() < settings.getDouble(STRINGS[21]) * 72) {
          x = settings.getDouble(STRINGS[21]) * 72;
      }
      if (paper.getImageableY() < settings.getDouble(STRINGS[8]) * 72) {
          y = settings.getDouble(STRINGS[8]) * 72;
      }
      imageableX = x;
      imageableY = y;
    }
    else {
      // x and y, width and height swapped
      imageableX = paper.getImageableY();
      imageableY = paper.getImageableX();
      imageableWidth = paper.getImageableHeight();
      imageableHeight = paper.getImageableWidth();

      if (paper.getImageableY() < settings.getDouble(STRINGS[8]) * 72) {
        imageableX = settings.getDouble(STRINGS[8]) * 72;
      }
      if (paper.getImageableX() < settings.getDouble(STRINGS[21]) * 72) {
        imageableY = settings.getDouble(STRINGS[21]) * 72;
      }
    }


    LogConfig.debugLogger.debug(STRINGS[4] + imageableX);
    LogConfig.debugLogger.debug(STRINGS[24] + imageableY);
    LogConfig.debugLogger.debug(STRINGS[19] + imageableWidth);
    LogConfig.debugLogger.debug(STRINGS[0] + imageableHeight);


    if (isStopped()) {
      return;
    }

    // reset paging stuff
    currentRow = 0;
    savedRow = 0;

    if (isStopped()) {
      return;
    }

    printerJob.setPrintable(this, pageformat);

    try {

      printerJob.print();

    }
    catch (PrinterAbortException pae) {
      // do nothing
    }
    catch (PrinterException pe) {
      LogConfig.debugLogger.debug(pe, pe);
      PrintProgress progress = new PrintProgress(this);
      progress.setCancelled(true);
      progress.setValue(0);
      progress.setMaximum(100);
      progress.setMessage(pe.getMessage());
      fireProgress(progress);

      printerJob.cancel();
    }

    if (listeners.size() > 0) {
      PrintProgress progress = new PrintProgress(this);
      progress.setCancelled(printerJob.isCancelled());
      progress.setValue(100);
      progress.setMaximum(100);
      for (int i = 0; i < listeners.size(); i++) {
        ((PopupListener) listeners.elementAt(i)).onItemAdded(progress);
      }
    }

  }


  /**
   * So we have to deal with negative pageIndex's but
   * you have to return 1 in order for printing to exit
   */
  @Override
  public int print(Graphics g, PageFormat pageFormat, int page) {

    // reset
    lineY = 0;
    textX = 0;
    itemIndex = 0;
    pageCounter = 0;
    firstLineY = 0;
    indent = 0;

    // allow job to cancel
    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }

    // update progress infomration
    if (listeners.size() > 0) {
      PrintProgress progress = new PrintProgress(this);
      progress.setValue(page + 1);
      progress.setMaximum(page + 10);
      for (int i = 0; i < listeners.size(); i++) {
        ((PopupListener) listeners.elementAt(i)).onItemAdded(progress);
      }
    }

    // same page requested again: redraw it from its saved start
    if (lastPage == page) {
      itemIndex = savedRow;
      currentRow = 0;
      return drawPage(g, pageFormat, page);
    }


    // return properly based on pageIndex
    if (currentRow == -1) {
      return Printable.NO_SUCH_PAGE;
    }


    itemIndex = currentRow;
    savedRow = currentRow;
    lastPage = page;

    return drawPage(g, pageFormat, page);

  }

  public int drawPage(Graphics g, PageFormat pageFormat, int page) {

    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }

    if (currentRow == -1) {
      return Printable.NO_SUCH_PAGE;
    }

    Graphics2D g2d = (Graphics2D) g;

    if (settings.getMode() == 3) {
      // draw a tiny white mark on the page
      g2d.setColor(Color.white);
      Ellipse2D.Double test = new Ellipse2D.Double(100, 100, 1, 1);
      g2d.draw(test);
    }

    font = settings.getFont(STRINGS[12]);
    LogConfig.debugLogger.debug(STRINGS[22] + font.toString());
    g2d.setFont(font);
    fontMetrics = g2d.getFontMetrics();

    LogConfig.debugLogger.debug(STRINGS[9] + fontMetrics.toString());

    // empty metrics from the graphics: measure with a Swing label instead
    if (fontMetrics.getAscent() == 0 && fontMetrics.getDescent() == 0 && fontMetrics.getHeight() == 0) {
      LogConfig.debugLogger.debug(STRINGS[6]);
      JLabel jLabel = new JLabel();
      fontMetrics = jLabel.getFontMetrics(font);
      LogConfig.debugLogger.debug(STRINGS[16] + fontMetrics.toString());
    }

    lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
    ascent = fontMetrics.getMaxAscent();

    LogConfig.debugLogger.debug(STRINGS[5] + lineHeight);
    LogConfig.debugLogger.debug(STRINGS[25] + ascent);

    try {

      g2d.setColor(Color.black);

      if (header != null) {
        int headerX = (int) (imageableWidth - fontMetrics.stringWidth(header)) / 2;
        g2d.drawString(header, (int) (imageableX + headerX), (int) (imageableY + ascent));
      }

      // header
      Object[] plist = new Object[1];
      plist[0] = "";
      SimpleDateFormat formatter = new SimpleDateFormat(STRINGS[17]);
      plist[0] = formatter.format(new Date());
      g2d.drawString(settings.format(STRINGS[11], plist), (int) imageableX, (int) (imageableY + ascent));

      // page number
      plist[0] = page + 1;
      String str = settings.format(STRINGS[7], plist);
      textX = (int) (imageableWidth - fontMetrics.stringWidth(str));
      textX -= 7;
      g2d.drawString(str, (int) (imageableX + textX), (int) (imageableY + ascent));

      // reset
      textX = (int) (imageableX + 3.0f);

      firstLineY = lineHeight * 2;

    }
    catch (Exception e) {
      // reset and exit
      ErrorDialog.showErrorDialog(STRINGS[13], e);
      printerJob.cancel();
      currentRow = -1;
      return Printable.NO_SUCH_PAGE;
    }

    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }

    int size;
    try {

      indent = 3;

      // draw lines of text
      size = items.size();
      lineY = firstLineY;
      while (itemIndex < size) {

        // end of page
        if (lineY + lineHeight > (imageableHeight - 1)) { // allow 1pt of knead-room before page break
          break;
        }

        Item item = null;
        item = (Item) items.elementAt(itemIndex);
        long itemId = item.getId();
        if (itemId != -1L) {
          String displayString = item.getName() + STRINGS[3] + item.getIdString();
          g2d.setColor(Color.black);
          LogConfig.debugLogger.debug(STRINGS[14] + displayString + STRINGS[18] + (int) (imageableX + indent) + STRINGS[26] + (int) (imageableY + lineY + ascent));
          g2d.drawString(displayString, (int) (imageableX + indent), (int) (imageableY + lineY + ascent));
          lineY += lineHeight;
        }
        itemIndex++;
      }

    }
    catch (Exception e) {
      // reset and exit
      ErrorDialog.showErrorDialog(STRINGS[27], e);
      printerJob.cancel();
      currentRow = -1;
      return Printable.NO_SUCH_PAGE;
    }

    if (isStopped()) {
      return Printable.NO_SUCH_PAGE;
    }

    // turn off pages
    if (itemIndex >= size) {
      currentRow = -1;
      return Printable.PAGE_EXISTS;
    }

    // setup for next page
    currentRow = itemIndex;
    return Printable.PAGE_EXISTS;
  }


}
