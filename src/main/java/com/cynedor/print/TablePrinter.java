package com.cynedor.print;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;

public class TablePrinter extends AbstractPrintJob implements Printable {

	protected ReaderView rows;
	private int currentY, currentX, itemIndex, columnIndex;
	private int headerHeight;
	private int pageOffset, dataStartY, pageStartX;
	private Font font;
	private FontMetrics fontMetrics;
	private int lineHeight, ascent;

	private String[] columnKeys;
	private int[] columnWidths;
	private String[] columnTitles;
	private boolean doubleSided;
	private int rowsPerPage, pageStride;
	private String highlightColumn, lastValue;
	private String title;
	private static final String[] STRINGS;

	// decodes the string table
	static {
		String[] decoded = new String[46];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: while (true) {
			int key = 74;
			position++;
			if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); STRINGS = decoded; break; }
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int chunkKey = key;
				int decodedFlag;
				if (charCount <= 1) {
					decodedFlag = 0;
				} else {
					decodedFlag = 1;
				}
				while (true) {
					if (decodedFlag != 0) {
						if (limit <= charIndex) {
							String value = new String(buffer).intern();
							switch (currentStage) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									STRINGS = decoded;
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
									chunkLength = '\u000b';
									position = -1;
									break;
							}
							key = 78;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						decodedFlag = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char original = target[targetIndex];
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 91;
								break;
							case 1:
								mask = 96;
								break;
							case 2:
								mask = 71;
								break;
							case 3:
								mask = 127;
								break;
							case 4:
								mask = 42;
								break;
							case 5:
								mask = 110;
								break;
							default:
								mask = 100;
								break;
						}
						target[targetIndex] = (char) (original ^ (xorKey ^ mask));
						charIndex++;
						if (chunkKey != 0) {
							decodedFlag = 1;
							break;
						}
						xorKey = chunkKey;
						target = buffer;
						targetIndex = chunkKey;
					}
				}
			}
		}
	}

public TablePrinter( PrinterJob printerJob, ReaderView itemList ) {
	super( printerJob );
	rows = itemList;
	highlightColumn = "";
	lastValue = "";
		// copy the column titles from the ReaderView
	columnTitles = itemList.getLabels();
	}   // end Constructor

// *************************************************************************
// ********************************  Accessors *****************************
// *************************************************************************

/**
 * if a not-blank highlightColumn is supplied,
 * then print this column's value as a group heading whenever it changes
 */
public void setHighlightColumn(String value) {
	highlightColumn = value;
	}

public void setDoubleSided(boolean value) {
	doubleSided = value;
	}

public void setTitle(String value) {
	title = value;
	}
// *************************************************************************
// ********************************   Methods   ****************************
// *************************************************************************
/**
 * Determine the paper size and margins,
 * compute the column widths and hand the pages to the printer job.
 */
@Override
public void run() {
	// set up the margins
PageFormat pageFormat = printerJob.defaultPage();
paper = pageFormat.getPaper();
double topMargin 		= settings.getDouble(STRINGS[15]) * 72d;
double bottomMargin 	= settings.getDouble(STRINGS[26]) * 72d;
double leftMargin 		= settings.getDouble(STRINGS[29]) * 72d;
double rightMargin 		= settings.getDouble(STRINGS[41]) * 72d;
	
	imageableWidth = paper.getWidth() - (leftMargin + rightMargin);
	imageableHeight = paper.getHeight() - (topMargin + bottomMargin);
	paper.setImageableArea(leftMargin, topMargin, imageableWidth, imageableHeight);
    pageFormat.setPaper(paper);
	if( settings.getBoolean(STRINGS[11]) ) pageFormat.setOrientation(PageFormat.PORTRAIT);
	else pageFormat.setOrientation(PageFormat.LANDSCAPE);
	
    // Hand off to validate to get the paper right.
    pageFormat = printerJob.validatePage(pageFormat);
	paper = pageFormat.getPaper();
	if( settings.getBoolean(STRINGS[27]) ) {
		imageableX = paper.getImageableX();
		imageableY = paper.getImageableY();
		imageableWidth = paper.getImageableWidth();
		imageableHeight = paper.getImageableHeight();
		if( paper.getImageableX() < settings.getDouble(STRINGS[34]) * 72d )
			imageableX = settings.getDouble(STRINGS[34]) * 72d;
		if( paper.getImageableY() < settings.getDouble(STRINGS[22]) * 72d )
			imageableY = settings.getDouble(STRINGS[22]) * 72d;
	} else {						// imageable axes are swapped
		imageableX = paper.getImageableY();
		imageableY = paper.getImageableX();
		imageableWidth = paper.getImageableHeight();
		imageableHeight = paper.getImageableWidth();
		if( paper.getImageableY() < settings.getDouble(STRINGS[22]) * 72d )
			imageableX = settings.getDouble(STRINGS[22]) * 72d;
		if( paper.getImageableX() < settings.getDouble(STRINGS[34]) * 72d )
			imageableY = settings.getDouble(STRINGS[34]) * 72d;
	}
	LogConfig.debugLogger.debug(STRINGS[5]+imageableX);
	LogConfig.debugLogger.debug(STRINGS[1]+imageableY);
	LogConfig.debugLogger.debug(STRINGS[2]+imageableWidth);
	LogConfig.debugLogger.debug(STRINGS[44]+imageableHeight);

	computeColumnWidths();
	if( isStopped() )return;		// user hit cancel in progress dialog
	
	savedRow = 0;           	// index of the first record on the current page
    currentRow = 0;	               		// index of last successfully printed record   
	if( isStopped() )return;		// user hit cancel in progress dialog

		// queue the pages in the awt Printer thread
	try { 
		printerJob.setPrintable(this, pageFormat);
        printerJob.print(); 
    } catch(PrinterAbortException e) {
    } catch(PrinterException pe) {
		LogConfig.debugLogger.debug(pe,pe);
		PrintProgress progress = new PrintProgress(this);
        progress.setCancelled(true);
		progress.setValue(0);
		progress.setMaximum(100);
		progress.setMessage(pe.getMessage());
		fireProgress(progress);
		printerJob.cancel();
    }
		// report completion to the listeners
	if( listeners.size() > 0 ) {
		PrintProgress progress = new PrintProgress(this);
		progress.setCancelled(printerJob.isCancelled());
		progress.setValue(100);
		progress.setMaximum(100); 
		for( int i=0;i<listeners.size();i++ )
			((PopupListener)listeners.elementAt(i)).onItemAdded(progress);
	}

}   // end run method


/** 
 * Print a page
 *
 * Called by the printer job for each page
 */
@Override
public int print( Graphics graphics, PageFormat pageFormat, int page ) {
	int pageOfListItems = 0;
	currentY = currentX = itemIndex = columnIndex = 0;
	headerHeight = pageOffset = dataStartY = pageStartX = 0;
	if( isStopped() ) return( Printable.NO_SUCH_PAGE );		// user hit cancel in progress dialog		

		// report progress to the listeners
	if( listeners.size() > 0 ) {
		PrintProgress progress = new PrintProgress(this);
		progress.setValue(page + 1);
		progress.setMaximum(page + 10); 
		for( int i=0;i<listeners.size();i++ )
			((PopupListener)listeners.elementAt(i)).onItemAdded(progress);
	}
		
	if( lastPage == page ) { 
		itemIndex = savedRow;		// already printed this page, so reposition for back-up
		currentRow = 0;
	} else {
		if( currentRow == -1 ) return( Printable.NO_SUCH_PAGE );	// no more items
		itemIndex = currentRow;		// need the index for the pageOfItems loop
		savedRow = currentRow;
		lastPage = page;
	}

	if( !settings.getBoolean(STRINGS[12]) ) pageOfListItems = printPage( graphics, pageFormat, page, true );
		else {
			if( doubleSided ) {
				pageOfListItems = printPage( graphics, pageFormat, 2 * page, true );
				if( pageOfListItems == Printable.NO_SUCH_PAGE ) return( pageOfListItems );
				printPage( graphics, pageFormat, (2 * page) + 1, false );
			} else {
				pageOfListItems = printPage( graphics, pageFormat, 2 * page, false );
				if( pageOfListItems != Printable.NO_SUCH_PAGE )
					pageOfListItems = printPage( graphics, pageFormat, (2 * page) + 1, true );
			}
		}
   return(pageOfListItems);

}  // end print

/**
 * Print the page
 * 
 * @return Printable.NO_SUCH_PAGE when printing was canceled, failed or
 *         nothing is left to print, otherwise Printable.PAGE_EXISTS
 */
public int printPage( Graphics graphics, PageFormat pageFormat, int page, boolean front ) {

	if( isStopped() ) return( Printable.NO_SUCH_PAGE );		// user hit cancel in progress dialog
	if( currentRow == -1 ) return( Printable.NO_SUCH_PAGE );		// no more items

	Graphics2D g2 = (Graphics2D)graphics;
	if( settings.getPlatform() == 3 ) { 
		g2.setColor(Color.white);
		g2.draw(new Ellipse2D.Double(100,100,1d,1d));
		}

	lastValue = "";

	font = settings.getFont(STRINGS[42]);
LogConfig.debugLogger.debug(STRINGS[28]+font.toString());
	g2.setFont(font);
	fontMetrics = g2.getFontMetrics();
LogConfig.debugLogger.debug(STRINGS[35]+fontMetrics.toString());
	if( 
			fontMetrics.getAscent() == 0
			&&
			fontMetrics.getDescent() == 0
			&&
			fontMetrics.getHeight() == 0
			)  {
		LogConfig.debugLogger.debug(STRINGS[45]);
		JLabel label = new JLabel();
		fontMetrics = label.getFontMetrics(font);
		LogConfig.debugLogger.debug(STRINGS[39]+fontMetrics.toString());
		}
	lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
	ascent = fontMetrics.getMaxAscent();
LogConfig.debugLogger.debug(STRINGS[24]+lineHeight);
LogConfig.debugLogger.debug(STRINGS[16]+ascent);
	if( settings.getBoolean(STRINGS[18]) ) try { 
		if( front ) {		// title
			g2.setColor(Color.black);
			if( title != null ) {
				currentX = (int)(imageableWidth - fontMetrics.stringWidth(title)) / 2;
					g2.drawString(title, currentX, (int)(imageableY + ascent));
					}
			Object[] args = { "" };
			if( settings.getBoolean(STRINGS[17]) ) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(STRINGS[14]);
				args[0] = dateFormat.format(new Date());
				g2.drawString(settings.format(STRINGS[43],args), (int)imageableX, (int)(imageableY + ascent) );
				}
			if( settings.getBoolean(STRINGS[20]) ) {
				args[0] = page+1;
				String pageLabel = settings.format(STRINGS[4], args);
				currentX = (int)(imageableWidth - fontMetrics.stringWidth(pageLabel));
				currentX = currentX - 7;		// pad on right side
					g2.drawString(pageLabel, (int)(imageableX + currentX), (int)(imageableY + ascent) );
				}
				// column titles
			currentX = (int)(imageableX + 3);		// pad on left side
			for( int pageColumn=0;pageColumn<rowsPerPage;pageColumn++ ) {
				int startX = currentX;
				for( columnIndex=0;columnIndex<columnTitles.length;columnIndex++ ) {
					if( columnWidths[columnIndex] == 0 ) continue;		// user toggled off
					g2.setColor(Color.lightGray);
		            g2.fill3DRect(currentX-3, (int)(imageableY+lineHeight), columnWidths[columnIndex], lineHeight, true);
					g2.setColor(Color.black);
					if( columnTitles[columnIndex].equals("") ) continue;			// user toggled off (double check)
					String s = truncateToWidth(columnTitles[columnIndex],columnWidths[columnIndex]);
					int fontWidth = fontMetrics.stringWidth(s);
					int x1 = currentX;
					if( fontWidth < columnWidths[columnIndex] ) {	// center short strings
						x1 = x1 - 3;
						x1 = x1 + ((columnWidths[columnIndex] - fontWidth) / 2);
						}
					g2.drawString(s, x1, (int)(imageableY + lineHeight + ascent) );
					currentX += columnWidths[columnIndex];
					}
				currentX = startX + pageStride;	// move right for next page
				}
		}
		headerHeight = lineHeight;
		dataStartY = lineHeight * 2;
	} catch(Exception e) {
		ErrorDialog.showErrorDialog(STRINGS[30], e);
		printerJob.cancel();
		currentRow = -1;
		return(Printable.NO_SUCH_PAGE);
	}
	else {
		headerHeight = 0;
		dataStartY = 0;
	}

	if( isStopped() ) return( Printable.NO_SUCH_PAGE );		// user hit cancel in progress dialog
	
	if( settings.getBoolean(STRINGS[32]) & front ) {
		try {
				// horizontal lines
			g2.setColor(Color.lightGray);
			int xStart = currentX = 0;
			for( int pageColumn=0;pageColumn<rowsPerPage;pageColumn++ ) {
				int startX = currentX;
				for( columnIndex=0;columnIndex<columnWidths.length;columnIndex++ ) {
					currentX += columnWidths[columnIndex];
				}
				xStart = currentX;
				currentX = startX + pageStride;	// move right for next page
			}
			for( currentY = headerHeight;currentY < imageableHeight - 1; ) {
LogConfig.debugLogger.debug(STRINGS[36]+imageableX);
LogConfig.debugLogger.debug(STRINGS[0]+(imageableY + currentY));
LogConfig.debugLogger.debug(STRINGS[25]+(imageableX + xStart));
LogConfig.debugLogger.debug(STRINGS[3]+(imageableY + currentY));
				g2.draw(new Line2D.Double(imageableX, imageableY + currentY, imageableX + xStart, imageableY + currentY));
				currentY += lineHeight;
			}
			currentY -= lineHeight;
			g2.draw(new Line2D.Double(imageableX, imageableY + headerHeight, imageableX, imageableY + currentY));
			
				// vertical lines
			currentX = 0;
			for( int pageColumn=0;pageColumn<rowsPerPage;pageColumn++ ) {
				int startX = currentX;
				for( columnIndex=0;columnIndex<columnWidths.length;columnIndex++ ) {
					currentX += columnWidths[columnIndex];
LogConfig.debugLogger.debug(STRINGS[38]+currentX);
LogConfig.debugLogger.debug(STRINGS[7]+(imageableY + headerHeight));
LogConfig.debugLogger.debug(STRINGS[8]+(imageableX + currentX));
LogConfig.debugLogger.debug(STRINGS[9]+(imageableY + currentY));
					g2.draw(new Line2D.Double(imageableX + currentX, imageableY + headerHeight, imageableX + currentX, imageableY + currentY));
				}
				currentX = startX + pageStride;	// move right for next page
			}
			}catch(Exception e) {
				ErrorDialog.showErrorDialog(STRINGS[33], e);
				printerJob.cancel();
				currentRow = -1;
				return(Printable.NO_SUCH_PAGE);
			}
		}

	if( isStopped() ) return( Printable.NO_SUCH_PAGE );		// user hit cancel in progress dialog		

// *****************************************************************
// ***************************** Print a page of detail 
// *****************************************************************
int row = 0, listID = 0;
int[] selectedRows;
	try { 
		pageStartX = 3;
		listID = rows.getIndex();
		selectedRows = null;
		if( !settings.getBoolean(STRINGS[13]) ) {
			listID = rows.getCount();
			selectedRows = rows.getSelectedRows();
			}
		pageLoop:
		for( currentY=dataStartY;itemIndex<listID;) {
			if( currentY + lineHeight > imageableHeight - 1 ) {	// end of dataY
				if( ++row < rowsPerPage ) {
					pageStartX = pageStartX + pageStride;
					currentY = dataStartY;
				} else break;				// page full
				}   
			MediaObject data = null;
			if( settings.getBoolean(STRINGS[31]) )
				data = (MediaObject)rows.getItemAt(itemIndex);
			else
				data = (MediaObject)rows.getItemAt(selectedRows[itemIndex]);
LogConfig.debugLogger.debug(STRINGS[10]+data.getRowKeyStr()+STRINGS[23]+(imageableY+currentY+ascent));
			if( highlightColumn != "" ) {				// highlight
				g2.setColor(Color.black);
				for( columnIndex=0;columnIndex<columnWidths.length;columnIndex++ ) {
					if( columnKeys[columnIndex].equals(highlightColumn) ) {
						String delta = (String)data.getColumnValue(columnKeys[columnIndex]);
						if( lastValue.equals(delta) ) break;
						if( currentY + (lineHeight * 3) > imageableHeight - 1 ) {
							if( ++row < rowsPerPage ) {
								pageStartX += pageStride;
								currentY = dataStartY;
							} else break pageLoop;
							}
						if( currentY != dataStartY ) currentY += lineHeight;
						lastValue = delta;
						if( front )
							g2.drawString(truncateToWidth(delta,pageStride),(int)(imageableX+pageStartX), (int)(imageableY + currentY + ascent) );
						currentY += lineHeight;
						break;
						}
			} }
			currentX = pageStartX;
			if( highlightColumn != "" )
				g2.setColor(Color.darkGray);		// normal
			else
				g2.setColor(Color.black);
			for( columnIndex = 0;columnIndex<columnKeys.length;columnIndex++ ) {
				if( columnWidths[columnIndex] == 0 ) continue;		// user toggled off
				Object o = data.getFormattedColumnValue(columnKeys[columnIndex]);
				String s = (String)o;
				if( columnKeys[columnIndex].equals(STRINGS[19]) ) s = "" + (itemIndex + 1);
				if( !DateUtil.isBlank(s) ) {
					if( front ) g2.drawString(truncateToWidth(s,columnWidths[columnIndex]), (int)(imageableX + currentX), (int)(imageableY + currentY + ascent) );
				}
				currentX = currentX + columnWidths[columnIndex];
			}
			currentY += lineHeight;
			itemIndex++;
		}
	}catch(Exception e) {
		ErrorDialog.showErrorDialog(STRINGS[21], e);
		printerJob.cancel();
		currentRow = -1;
		return(Printable.NO_SUCH_PAGE);
	}

	if( isStopped() ) return( Printable.NO_SUCH_PAGE );		// user hit cancel in progress dialog		
	if( itemIndex >= listID ) {		// entire list printed
		currentRow = -1;
		return(Printable.PAGE_EXISTS);
		}
	currentRow = itemIndex;
	return(Printable.PAGE_EXISTS);

}	 // end method


// ***************************************************************************************
// ******************************  Utility methods ***************************************
// ***************************************************************************************

// ****************************************************************************
// Compute the width for each column
// ****************************************************************************
public void computeColumnWidths() {
int i = 0, totalWidth = 0; 

	columnKeys = rows.getNames();
	columnWidths = rows.getOffsets();
	for( i=0;i<columnWidths.length;i++ ) {
		if( highlightColumn.length() == 0 || !columnKeys[i].equals(highlightColumn) )	// don't need this column
			totalWidth += columnWidths[i];
		else columnWidths[i] = 0;
	}
	
		// adjust the columns for the page margins
	rowsPerPage = settings.getInt(STRINGS[37], 1);
	pageStride = (int)(imageableWidth / rowsPerPage);	// width of one page
	double worm = pageStride;
	worm = worm / (double)totalWidth;

	totalWidth = 0;		// now compute the adjusted width
	for( i=0;i<columnWidths.length;i++ ) {
		columnWidths[i] = (int)(columnWidths[i] * worm); 
		totalWidth += columnWidths[i];
	}

	for( i=0;totalWidth != pageStride;i++ ) {	// scale adjustment
		if( highlightColumn.length() != 0 && columnKeys[i].equals(highlightColumn) )	// don't need this column
			continue;
		if( totalWidth < pageStride ) {
			columnWidths[i] = columnWidths[i] + 1;
			totalWidth++;
		} else {
			columnWidths[i] = columnWidths[i] - 1;
			totalWidth--;
			}
	}

}

public String truncateToWidth( String s , int columnWidth) {
	String original = s;
	String result = s;
	columnWidth = columnWidth - 6;
	try {
		while( fontMetrics.stringWidth(result) > columnWidth ) {
			s = s.substring(0,s.length() - 1);
			result = s + STRINGS[40];
		}
	}catch(StringIndexOutOfBoundsException e) {
		result = original.substring(0,1);
		}
	if( result.equals(STRINGS[6]) )
		result = original.substring(0,1);
	return( result );
}

}   // end TablePrinter
