/*
 * Prints a loan report for each contributor in the given vector: a centered header that carries
 * the current date, the contributor's contact lines, and every media entry the database returns
 * for that contributor, with its loan dates and a red marker when the entry is overdue. run()
 * builds the page format from margin, orientation and minimum-offset settings, then hands this
 * object to the PrinterJob. The job calls back print() for each page index. Inherited row fields
 * (currentRow, savedRow, lastPage) carry the position between those calls, with -1 in currentRow
 * meaning every contributor has been printed.
 */
package com.cynedor.print;

import com.cynedor.ui.PrintProgress;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.Contributor;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;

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

public class LoanReportPrinter2 extends AbstractPrintJob implements Printable {
	/**
	 * Elements are cast to Contributor in print(); positions in this vector are what currentRow
	 * and savedRow hold.
	 */
	private Vector items;
	/**
	 * Top of the next line in device units; reset to imageableY at each page start and advanced by
	 * the height of each line drawn.
	 */
	private int yPos;
	private int xOrigin;
	/**
	 * The font and metric fields below are recomputed on every print() call; a line height is max
	 * ascent plus max descent.
	 */
	private Font bodyFont;
	private FontMetrics bodyMetrics;
	private int bodyLineHeight;
	private int bodyAscent;
	private Font boldFont;
	private FontMetrics boldMetrics;
	private int boldLineHeight;
	private int boldAscent;
	private Font headerFont;
	private FontMetrics headerMetrics;
	private int headerLineHeight;
	private int headerAscent;
	private static final String[] STRINGS;

	// string table, decoded when the class is loaded
	static {
		// Indices 0 to 25 are read elsewhere in the class.
		String[] table = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 8;
		int pos = -1;
		int xorBase = 48;
		boolean secondPacked = false;
		while (true) {
			pos++;
			// Slots that receive no decoded part are filled so that every lookup yields a non-null
			// String.
			if (pos >= packed.length()) { java.util.Arrays.fill(table, count, table.length, ""); break; }
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 121;
						break;
					case 1:
						key = 107;
						break;
					case 2:
						key = 101;
						break;
					case 3:
						key = 7;
						break;
					case 4:
						key = 27;
						break;
					case 5:
						key = 42;
						break;
					default:
						key = 63;
						break;
				}
				// Each char is XORed with the source's base combined with a key chosen by position
				// in a seven-step cycle.
				chars[j] = (char) (chars[j] ^ (xorBase ^ key));
				j++;
			} while (j < chars.length);
			table[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < packedLength) {
				// The char that follows each part gives the length of the next part.
				partLength = packed.charAt(pos);
				continue;
			}
			if (secondPacked) {
				break;
			}
			// The second packed source is processed only once, with its own base and first part
			// length.
			secondPacked = true;
			packed = "";
			packedLength = packed.length();
			partLength = 16;
			pos = -1;
			xorBase = 2;
		}
		STRINGS = table;
	}
	
	public LoanReportPrinter2(PrinterJob job, Vector items) {
		super(job);
		printerJob.setJobName(STRINGS[22]);
		this.items = items;
	}
	
	@Override
	public void run() {
        PageFormat pf = printerJob.defaultPage();
        paper = pf.getPaper();
        // Margin settings are in inches and are converted to points at 72 per inch, e.g. 0.5
        // becomes 36.
        double marginTop =settings.getDouble(STRINGS[24])*72;
        double marginBottom = settings.getDouble(STRINGS[12])*72;
        double marginLeft = settings.getDouble(STRINGS[10])*72;
        double marginRight = settings.getDouble(STRINGS[5])*72;
        // For example, paper 612 points wide with 36-point left and right margins leaves 540.
        imageableWidth = paper.getWidth() - (marginLeft + marginRight);
        imageableHeight = paper.getHeight() - (marginTop + marginBottom);
        paper.setImageableArea(marginLeft, marginTop, imageableWidth, imageableHeight);
        pf.setPaper(paper);
        
        if(settings.getBoolean(STRINGS[13])) {
        	pf.setOrientation(PageFormat.PORTRAIT);
        } else {
        	pf.setOrientation(PageFormat.LANDSCAPE);
         }
        // The printer may adjust the format, so the paper is read again from the validated copy.
        PageFormat validatedPf = printerJob.validatePage(pf);

        paper = validatedPf.getPaper();
		
		// shift drawable area if necessary
        if(settings.getBoolean(STRINGS[25])) {
           	 this.imageableX = paper.getImageableX();
             this.imageableY = paper.getImageableY();
             this.imageableWidth = paper.getImageableWidth();
             this.imageableHeight = paper.getImageableHeight();
             if(paper.getImageableX() < settings.getDouble(STRINGS[18])*72) {
            	 this.imageableX = settings.getDouble(STRINGS[18])*72;
             }
             if(paper.getImageableY() < settings.getDouble(STRINGS[17])*72) {
            	 this.imageableY = settings.getDouble(STRINGS[17])*72;
             }
        } else {
        	 this.imageableX = paper.getImageableY();
             this.imageableY = paper.getImageableX();
             this.imageableWidth = paper.getImageableHeight();
             this.imageableHeight = paper.getImageableWidth();
             if(paper.getImageableY() < settings.getDouble(STRINGS[17])*72) {
            	 this.imageableX = settings.getDouble(STRINGS[17])*72;
             }
             if(paper.getImageableX() < settings.getDouble(STRINGS[18])*72) {
            	 this.imageableY = settings.getDouble(STRINGS[18])*72;
             }
        }
		
		LogConfig.debugLogger.debug(STRINGS[15] + imageableX);
		LogConfig.debugLogger.debug(STRINGS[11] + imageableY);
		LogConfig.debugLogger.debug(STRINGS[6] + imageableWidth);
		LogConfig.debugLogger.debug(STRINGS[2] + imageableHeight);
		if(isStopped()) return;
		
		// reset the saved start item of the page
		savedRow = 0;
		
		// start from first book
		currentRow = 0;
		if(isStopped()) return;
				
        try {
			printerJob.setPrintable(this, validatedPf);
			// Blocks while the job calls print() for each page.
			printerJob.print();
		} catch (PrinterAbortException e) {
			// canceled
		} catch (PrinterException e) {
			// Any other printer error is reported as a cancelled progress that carries the
			// message, and then the job is cancelled.
			LogConfig.debugLogger.debug(e, e);		
			PrintProgress progress = new PrintProgress(this);
			progress.setCancelled(true);
			progress.setValue(0);
			progress.setMaximum(100);
			progress.setMessage(e.getMessage());
			fireError(progress);
			printerJob.cancel();
		}
		// The final notification is sent whether or not printing succeeded, with the cancelled
		// state taken from the job.
		if(listeners.size() > 0) {
			PrintProgress progress = new PrintProgress(this);
			progress.setCancelled(printerJob.isCancelled());
			progress.setValue(100);
			progress.setMaximum(100);
			for(int i = 0; i < listeners.size(); i++) {
				PopupListener listener = (PopupListener) listeners.elementAt(i);
				listener.onItemAdded(progress);
			}
		}
	}
	
	@Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) 
    {
    	if(isStopped()) return Printable.NO_SUCH_PAGE;
    	LogConfig.debugLogger.debug(STRINGS[20] + pageIndex);
    	if(listeners.size() > 0) {
    		PrintProgress progress = new PrintProgress(this);
    		// The value is the one-based page number against a fixed maximum of 100, not a
    		// percentage.
    		progress.setValue(pageIndex + 1);
    		progress.setMaximum(100);
    		fireProgress(progress);
    	}
    	// The job may call print() several times for the same page index. The first call records
    	// the start row, and later calls restore it so the same contributors are drawn again. For
    	// a new index after the end (currentRow -1), no page is produced.
    	if(lastPage != pageIndex) {
    		if(currentRow == -1) {
    			return Printable.NO_SUCH_PAGE;
    		}
    		lastPage = pageIndex;
    		savedRow = currentRow;
    	} else {
    		currentRow = savedRow;    			
    	}
        yPos = (int) imageableY;
        xOrigin = (int) imageableX;
        Graphics2D g2d = (Graphics2D)graphics;
        // set up fonts
        bodyFont = settings.getFont(STRINGS[1]);
        g2d.setFont(bodyFont);
        bodyMetrics = getFontMetrics(g2d);
        bodyLineHeight = bodyMetrics.getMaxAscent() + bodyMetrics.getMaxDescent();
        bodyAscent = bodyMetrics.getMaxAscent();
        
        // The bold font matches the body size; the header font is the body size plus 4.
        boldFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize());
        g2d.setFont(boldFont);
        boldMetrics = getFontMetrics(g2d);
        boldLineHeight = boldMetrics.getMaxAscent() + boldMetrics.getMaxDescent();
        boldAscent = boldMetrics.getMaxAscent();
        
        headerFont = new Font(bodyFont.getFamily(), Font.BOLD, bodyFont.getSize() + 4);
        g2d.setFont(headerFont);
        headerMetrics = getFontMetrics(g2d);
        headerLineHeight = headerMetrics.getMaxAscent() + headerMetrics.getMaxDescent();
        headerAscent = headerMetrics.getMaxAscent();
        
        double width = imageableWidth; 
        if(isStopped()) return Printable.NO_SUCH_PAGE;
		
    	if(items.size() == 0) return Printable.NO_SUCH_PAGE;
    	int index = currentRow;
      
    	pageLoop:
    	while(true) {
			// Each contributor drawn on this page starts from the transform in force when the loop
			// began.
			AffineTransform savedT = g2d.getTransform();
			getFontMetrics(g2d);
			try {
				while(true) {
					Contributor contrib = (Contributor) items.elementAt(index);
					LogConfig.debugLogger.debug(STRINGS[9] + contrib.getIdString() + STRINGS[7] + index);
					Vector contribMedia = AppContext.getDatabase().getEntries(contrib.getId());
					// Contributors without entries are skipped; if none with entries remains, no
					// page is produced, so no blank trailing page appears.
					if(contribMedia == null || contribMedia.size() == 0) {
						index++;
						if(index >= items.size()) {
							// done
							currentRow = -1;
							return Printable.NO_SUCH_PAGE;
						}
						continue;
					}
					g2d.setTransform(new AffineTransform(savedT));
					Object[] args = new Object[1];
					args[0] = "";
	    			SimpleDateFormat df = new SimpleDateFormat(STRINGS[3]);
	    			args[0] = df.format(new Date());
	    			String printHeader = settings.format(STRINGS[19], args);
	    			// center 
	    			// measure line width
	    			g2d.setFont(headerFont);
	    			// Left offset that centers the header, e.g. width 540 and text width 200 give
	    			// 170.
	    			int lineWidth = (int) ((width - headerMetrics.stringWidth(printHeader)) / 2.0);
	    			g2d.drawString(printHeader, lineWidth + xOrigin, yPos + headerAscent);
	    			// The header is followed by a gap of one header line.
	    			yPos = yPos + headerLineHeight*2;
					
					g2d.setFont(boldFont);
					// drawLine returns 0 for blank values, so empty fields take no vertical space.
					yPos += drawLine(g2d, contrib.getFullName());
					g2d.setFont(bodyFont);
					yPos += drawLine(g2d, contrib.getEmail());
					yPos += drawLine(g2d, contrib.getPhone());
					yPos += drawLine(g2d, contrib.getAddress());
					yPos += drawLine(g2d, contrib.getFormalName());
					yPos += drawLine(g2d, contrib.getTitle());
					yPos += drawLine(g2d, contrib.getSuffix());
					yPos += drawLine(g2d, contrib.getOrganization());
					int mediaCount = 0;
					if(contribMedia != null) {
						mediaCount = contribMedia.size();
					}
					Object[] loanArgs = new Object[2];
					loanArgs[0] = loanArgs[1] = "";

					Date now = new Date();
					// Each entry uses a gap line, a title line and a loan-date line, and the
					// loan-date line takes no space when it is blank.
					for(int i = 0; i < mediaCount; i++) {
						yPos += bodyLineHeight;
						MediaObject item = (MediaObject) contribMedia.elementAt(i);
						String itemName = item.getShortItemTitle();
						g2d.drawString(itemName, xOrigin, yPos + bodyAscent);
						// An entry is overdue when now is later than its due date; the marker goes
						// after the title plus a space, measured in the body font.
						if(item.getLoanDueDate() != null && (now.compareTo(item.getLoanDueDate()) > 0)) {
							// overdue item, mark it in red
							String itemLabel = itemName + " ";
							int labelWidth = bodyMetrics.stringWidth(itemLabel);
							Color currColor = g2d.getColor();
							g2d.setColor(Color.red);
							g2d.drawString(settings.getString(STRINGS[8]), xOrigin + labelWidth, yPos + bodyAscent);
							g2d.setColor(currColor);
						}
						
						yPos += bodyLineHeight;
						loanArgs[0] = item.getLoanOutDateStr();
						loanArgs[1] = item.getLoanDueDateStr();
						yPos += drawLine(g2d, settings.format(STRINGS[14], loanArgs));
					}
					
					// args is reused here to carry the entry count for the summary line.
					args[0] = mediaCount+"";
					yPos += bodyLineHeight;
					yPos += drawLine(g2d, settings.format(STRINGS[23], args));
		
					index++;
					// end the page after the last contributor or when the setting says so
					if(index >= items.size() || settings.getBoolean(STRINGS[16], true)) break pageLoop;
					
					// find the next contributor with media
					while(true) {
						contrib = (Contributor) items.elementAt(index);
						LogConfig.debugLogger.debug(STRINGS[4] + contrib.getIdString() + STRINGS[0] + index);
						contribMedia = AppContext.getDatabase().getEntries(contrib.getId());
						if(contribMedia != null && contribMedia.size() != 0) break;
						index++;
						if(index >= items.size()) {
							// done
							currentRow = -1;
							// The page already holds content, so it is reported as existing even
							// though nothing else follows.
							return Printable.PAGE_EXISTS;
						}
					}
					
					// compute heights of contributor and media
					int h = 0;
					// Estimate for the next contributor: three header lines for the gap and
					// header, its contact lines, and four body lines per entry, e.g. 3×20 + 3×14 +
					// 2×4×14 = 214.
					h += headerLineHeight * 3;  // space and header
					g2d.setFont(boldFont);
					h += measureLine(g2d, contrib.getFullName());
					g2d.setFont(bodyFont);
					h += measureLine(g2d, contrib.getEmail());
					h += measureLine(g2d, contrib.getPhone());
					h += measureLine(g2d, contrib.getAddress());
					h += measureLine(g2d, contrib.getFormalName());
					h += measureLine(g2d, contrib.getTitle());
					h += measureLine(g2d, contrib.getSuffix());
					h += measureLine(g2d, contrib.getOrganization());
					if(contribMedia != null) {
						h += bodyLineHeight * 4 * contribMedia.size();
					}
					// If the next contributor doesn't fit, the page ends; index already points at
					// it, so the next page starts there.
					if((h + yPos) > imageableHeight) break pageLoop;
					
					// The outer loop then fetches this contributor's entries again and draws it
					// with its own header.
					yPos += headerLineHeight;  // space before the next contributor
					break;
				}
			} catch (Exception e) {
				// Any failure while drawing shows an error, cancels the job and stops further
				// pages.
				ErrorDialog.showErrorDialog(STRINGS[21], e);
				printerJob.cancel();
				currentRow = -1;
				return Printable.NO_SUCH_PAGE;
			}
		}
		// page is full or all contributors are printed
		if(index >= items.size()) {
			currentRow = -1;
		} else {
			currentRow = index;
		}
		return Printable.PAGE_EXISTS;
    }
    
    /**
     * Uses the font currently set on g2d, so the caller must select it first; returns the line
     * height for the caller to add to yPos.
     */
    public int drawLine(Graphics2D g2d, String line) {
    	if(DateUtil.isBlank(line)) return 0;
		FontMetrics fm = getFontMetrics(g2d);
		int h = fm.getMaxAscent() + fm.getMaxDescent();
		int ascent = fm.getMaxAscent();
		g2d.drawString(line, xOrigin, yPos + ascent);
		return h;
    }
    
    /**
     * Gives the same height drawLine would return, without drawing, so the fit estimate matches
     * what is drawn.
     */
    public int measureLine(Graphics2D g2d, String line) {
    	if(DateUtil.isBlank(line)) return 0;
		FontMetrics fm = getFontMetrics(g2d);
		int h = fm.getMaxAscent() + fm.getMaxDescent();
		return h;
    }	

}
