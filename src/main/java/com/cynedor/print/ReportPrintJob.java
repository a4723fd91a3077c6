/*
 * Prints barcode labels for the records of a ReaderView through the Java 2D printing API. run()
 * builds a page format from the configured layout mode, lets the PrinterJob validate it and
 * registers this object as the Printable; the printing system then calls print() for each page
 * index, possibly more than once per index. print() lays out a grid of labels for the same layout
 * mode, encodes each record's barcode to an image, draws it with optional template text, and
 * tracks progress between calls in currentRow, savedRow and lastPage from AbstractPrintJob.
 * Setting keys and log text are read by position from a string table built once in the static
 * initializer.
 */
package com.cynedor.print;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderView;
import com.cynedor.util.LogConfig;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * a job to print barcode labels for a list of records.
 *
 */
public class ReportPrintJob extends AbstractPrintJob implements Printable {
	protected ReaderView records; // the records to be printed

	private int layoutMode; // the layout mode
	/**
	 * Passed to getBarcodeObject so each record supplies the barcode of this field.
	 */
	private int barcodeFieldIndex;
	/**
	 * When false, print() counts records with getCount() and maps each position through
	 * getSelectedRows(); when true it counts with getIndex() and addresses items by position.
	 */
	private boolean useDirectIndex; // indicates direct index of random access records list
	/**
	 * Font and metrics are reloaded on every print() call, so a font change in settings applies to
	 * the next page drawn.
	 */
	private Font font;
	private FontMetrics fontMetrics;
	private int lineHeight;
	private int ascent;
	private boolean showTopText;
	/**
	 * Starts false; run() sets it only in layout modes 1 and 4, and only when top text is on.
	 */
	private boolean showBottomText;
	/**
	 * Templates are expanded per record by expandTemplate() and may be null when the setting is
	 * absent.
	 */
	private String topTemplate;
	private String bottomTemplate;

	/**
	 * Reads every option once, so a running job does not pick up later setting changes except
	 * where run() and print() alter these fields.
	 */
	public ReportPrintJob(PrinterJob printerJob, ReaderView records) {
		super(printerJob);
		this.records = records;
		layoutMode = 	settings.getInt(strings[2], 0);
		barcodeFieldIndex = settings.getInt(strings[14], 0);
		useDirectIndex = settings.getBoolean(strings[3],true);
		showTopText = settings.getBoolean(strings[0], true);
		showBottomText = false;
		topTemplate = settings.getString(strings[8], null);
		bottomTemplate = settings.getString(strings[5], null);
	}

	@Override public void run() {
		// With this flag non-null each case below stops at its break; with it null, control
		// continues into the following cases and the last one reached sets the final values.
		String rightAlign = AbstractPrintJob.getFlag();
		// first setup the page format based on layout mode
		PageFormat pageFormat = printerJob.defaultPage();

		switch (layoutMode) {
			case 0:
				paper = pageFormat.getPaper();
				// Units are points (1/72 inch): a 612x792 sheet gives 585x720, with 13.5 pt side
				// margins and 36 pt at the top and bottom.
				imageableWidth = paper.getWidth() - 27;
				imageableHeight = paper.getHeight() - 72;
				paper.setImageableArea(13.5, 36, imageableWidth, imageableHeight);
				pageFormat.setPaper(paper);
				pageFormat.setOrientation(PageFormat.PORTRAIT);
				if (rightAlign != null) {
					break;
				}
			case 1:
				paper = pageFormat.getPaper();
				imageableWidth = paper.getWidth() - 27;
				imageableHeight = paper.getHeight() - 72;
				paper.setImageableArea(13.5, 36, imageableWidth, imageableHeight);
				pageFormat.setPaper(paper);
				if (showTopText) {
					showBottomText = true;
				}
				pageFormat.setOrientation(PageFormat.PORTRAIT);
				if (rightAlign != null) {
					break;
				}
			case 2:
				paper = pageFormat.getPaper();
				imageableWidth = paper.getWidth() - 36;
				imageableHeight = paper.getHeight() - 90;
				paper.setImageableArea(18, 45, imageableWidth, imageableHeight);
				pageFormat.setPaper(paper);
				pageFormat.setOrientation(PageFormat.PORTRAIT);
				if (rightAlign != null) {
					break;
				}
			case 3:
				paper = new Paper();
				paper.setSize(81, 252); // 1.125x3.5"
				paper.setImageableArea(0, 0, 81, 252);
				pageFormat.setPaper(paper);
				// Landscape turns the small label so its long 252 pt side runs across the printed
				// image.
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
				if (rightAlign != null) {
					break;
				}
			case 4:
				paper = new Paper();
				paper.setSize(101, 252);
				paper.setImageableArea(0, 0, 101, 252);
				pageFormat.setPaper(paper);
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
				if (showTopText) {
					showBottomText = true;
				} else {
					break;
				}
				if (rightAlign != null) {
					break;
				}
			case 5:
				paper = new Paper();
				// Platform 3 first selects the narrower stock; unless the flag is set, the next
				// block replaces it with the 85.5x230 stock.
				boolean narrowStock = settings.getPlatform() == 3;
				if (narrowStock) {
					paper.setSize(102,180); // 2.5x1.4166666" 
					paper.setImageableArea(0, 0,81,180); // imageable height 2.5 Width only 1.125
				}
				if (!narrowStock || rightAlign == null) {
					paper.setSize(85.5, 230);
					paper.setImageableArea(0, 0,85.5,230); // size 3.1944 X 1.1875
				}
				pageFormat.setPaper(paper);
				pageFormat.setOrientation(PageFormat.LANDSCAPE);
				break;
		}
		// The printer may shrink or move the imageable area, so the values read back below, not
		// those set above, are what print() uses.
		pageFormat = printerJob.validatePage(pageFormat);

		imageableX = pageFormat.getImageableX();
		imageableY = pageFormat.getImageableY();
		imageableWidth = pageFormat.getImageableWidth();
		imageableHeight = pageFormat.getImageableHeight();
		LogConfig.debugLogger.debug(strings[7] + imageableX);
		LogConfig.debugLogger.debug(strings[18] + imageableY);
		LogConfig.debugLogger.debug(strings[11] + imageableWidth);
		LogConfig.debugLogger.debug(strings[26] + imageableHeight);
		if (isStopped()) {
			return;
		}

		// Resets paging state so a reused job starts at the first record; lastPage -1 matches no
		// page index.
		savedRow = 0;
		currentRow = 0;
		lastPage = -1;
		if (isStopped()) {
			return;
		}

		try {
			printerJob.setPrintable(this, pageFormat);
			printerJob.print();
		} catch (PrinterAbortException pax) {
			// just end
		} catch (PrinterException e) {
			LogConfig.debugLogger.debug(e, e);
			// A printing failure is reported to listeners as a cancelled progress event carrying
			// the exception message before the job is cancelled.
			PrintProgress progress = new PrintProgress(this);
			progress.setCancelled(true);
			progress.setValue(0);
			progress.setMaximum(100);
			progress.setMessage(e.getMessage());
			fireError(progress);
			printerJob.cancel();
		}
		// A final event at 100 percent tells listeners the job has ended and whether it was
		// cancelled, including after a user abort.
		if (this.listeners.size() > 0) {
			PrintProgress progress = new PrintProgress(this); // last progress event
			progress.setCancelled(printerJob.isCancelled());
			progress.setValue(100);
			progress.setMaximum(100);
			fireProgress(progress);
		}
	}

	/**
	 * Called by the printing system per page index, sometimes repeatedly for one index; it must
	 * draw the same labels each time and report NO_SUCH_PAGE once the records are used up.
	 */
	@Override public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		String rightAlign = AbstractPrintJob.getFlag();
		if (isStopped()) {
			return Printable.NO_SUCH_PAGE;
		}

		LogConfig.debugLogger.debug(strings[12] + pageIndex);
		if (listeners.size() > 0) {
			PrintProgress progress = new PrintProgress(this);
			progress.setValue(pageIndex + 1);
			progress.setMaximum(100); // total unknown
			fireProgress(progress);
		}

		// a page requested again is printed again from its first record
		boolean samePage = lastPage == pageIndex;
		if (samePage) {
			currentRow = savedRow;
		}
		if (!samePage || rightAlign == null) {
			// currentRow -1 means an earlier page consumed the last record or failed, so this new
			// index is reported as absent.
			if (currentRow == -1) {
				return Printable.NO_SUCH_PAGE;
			}
			lastPage = pageIndex;
			// savedRow remembers where this page began so a repeated call for the same index can
			// restart there.
			savedRow = currentRow;
		}

		int labelsPerRow = 0;
		int labelsPerCol = 0;
		int imageX, imageY, barcodeWidth = 0, barcodeHeight = 0, spacing = 0, rowSpacing = 0, marginX = 0, marginY = 0;
		float textX = 0, textY = 0;
		Graphics2D graphics2D = (Graphics2D) graphics;
		AffineTransform savedTransform = graphics2D.getTransform();

		// setup this font for text labels

		font = settings.getFont(strings[10]);
		LogConfig.debugLogger.debug(strings[16] + font.toString());
		graphics2D.setFont(font);
		fontMetrics = getFontMetrics(graphics2D);
		// Line height covers the tallest ascender plus the deepest descender of the font.
		lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
		ascent = fontMetrics.getMaxAscent();
		LogConfig.debugLogger.debug(strings[20] + lineHeight);
		LogConfig.debugLogger.debug(strings[25] + ascent);

		switch (layoutMode) {
			case 0:
				// Grid example for mode 0: the label in column 2 starts at x = 15 + 2*(189+14) =
				// 421 before centering, row 3 at y = 36 + 3*72 = 252.
				labelsPerRow = 3;
				labelsPerCol = 10;
				marginY = 36; // margin at top of each label
				marginX = 15;
				barcodeWidth = 189;
				barcodeHeight = 72;
				spacing = 14; // horizontal space between labels
				rowSpacing = 0;
				textX = (float) imageableX;
				// Text baseline sits 5 pt above the bottom of the barcode cell: 36 + 72 - 5 = 103
				// for the first row.
				textY = marginY + barcodeHeight - 5;
				if (rightAlign != null) {
					break;
				}
			case 1:
				labelsPerRow = 2;
				labelsPerCol = 7;
				marginY = 36;
				marginX = 15;
				barcodeWidth = 288;
				barcodeHeight = 96;
				spacing = 14;
				rowSpacing = 0;
				textX = (float) imageableX;
				textY = marginY + barcodeHeight - fontMetrics.getHeight();
				if (rightAlign != null) {
					break;
				}
			case 2:
				labelsPerRow = 3;
				labelsPerCol = 10;
				marginY = 36;
				marginX = 15;
				barcodeWidth = 182;
				barcodeHeight = 76;
				spacing = 7;
				rowSpacing = 0;
				textX = (float) imageableX;
				textY = marginY + barcodeHeight - 5;
				if (rightAlign != null) {
					break;
				}
			case 3:
				marginY = 0;
				marginX = 0;
				labelsPerRow = 1;
				labelsPerCol = 1;
				barcodeWidth = 252;
				barcodeHeight = 81;
				textX = 0;
				textY = (float) imageableHeight - fontMetrics.getMaxDescent();
				if (rightAlign != null) {
					break;
				}
			case 4:
				marginY = 0;
				marginX = 0;
				labelsPerRow = 1;
				labelsPerCol = 1;
				barcodeWidth = 252;
				barcodeHeight = 101;
				textX = 0;
				textY = (float) (imageableHeight - fontMetrics.getHeight()) - fontMetrics.getMaxDescent();
				if (rightAlign != null) {
					break;
				}
			case 5:
				marginX = 0;
				marginY = 18;
				labelsPerRow = 1;
				labelsPerCol = 1;
				barcodeWidth = 180;
				barcodeHeight = 54;
				textX = 0;
				textY = 0;
				showTopText = false;
		}

		// rows is the record count and irow the next record to print, continuing from the previous
		// page.
		int rows = records.getIndex();
		int irow = currentRow;
		int[] displayIndex = null;
		if (!useDirectIndex) {
			rows = records.getCount();
			displayIndex = records.getSelectedRows();
		}

		try {
			for (int row = 0; row < labelsPerCol; row++) {
				int col = 0;
				while (col < labelsPerRow) {
					if (irow >= rows && rightAlign != null) {
						break;
					}

					MediaObject record;
					if (useDirectIndex) {
						record = (MediaObject) records.getItemAt(irow);
					} else {
						// In selection mode the page position is mapped to the selected item's
						// real index.
						record = (MediaObject) records.getItemAt(displayIndex[irow]);
					}
					BarCode barcodeObject = record.getBarcodeObject(barcodeFieldIndex);
					if (barcodeObject == null) {
						LogConfig.debugLogger.debug(strings[23] + record.getRowKeyStr());
						irow++;
						if (rightAlign != null) {
							continue;
						}
					}
					barcodeObject.setTopMarginCM(0.2);
					barcodeObject.setLeftMarginCM(0);
					if (barcodeObject.getSymbologyID() == 0 ||
							barcodeObject.getSymbologyID() == 13) {
						barcodeObject.setTextMarginCM(0.1);
					}
					LogConfig.debugLogger.debug(strings[15] +
							barcodeObject.getDataToEncode() + barcodeObject.getSymbologyID() + strings[9] +
							record.getRowKeyStr() + strings[22] + row + strings[13] + col);

					graphics2D.setTransform(new AffineTransform(savedTransform));
					// Each label is encoded into a new temporary image file and reloaded through
					// ImageIcon, whose pixel width drives the centering below.
					File image = java.nio.file.Files.createTempFile(strings[19], strings[4]).toFile();
					new barCodeEncoder(barcodeObject, strings[6], image.getAbsolutePath());
					ImageIcon icon = new ImageIcon(image.getAbsolutePath());
					int imageWidth = icon.getIconWidth();
					int centerOffset = 0;
					if (barcodeWidth > imageWidth) {
						// Narrower images are centered in their cell: a 150 px image in a 189 pt
						// cell gets offset (189-150)/2 = 19 by integer division.
						centerOffset = (barcodeWidth - imageWidth) / 2;
					}
					imageX = marginX + centerOffset + col * (barcodeWidth + spacing);
					// Cells repeat at barcode size plus spacing, so column and row alone fix each
					// label's origin.
					imageY = marginY + row * (barcodeHeight + rowSpacing);
					LogConfig.debugLogger.debug(strings[1] + barcodeWidth + strings[27] + imageWidth + strings[21] + imageX + strings[17] + imageY);
					icon.paintIcon(null, graphics2D, imageX, imageY);
					if (showTopText) {
						graphics2D.setTransform(new AffineTransform(savedTransform));
						String value = record.expandTemplate(topTemplate);
						int centering = 0;
						// Text is centered over the cell the same way as the image and shifted by
						// the same column and row pitch.
						int textWidth = fontMetrics.stringWidth(value);
						if (textWidth < barcodeWidth) {
							centering = (barcodeWidth - textWidth) / 2;
						}
						if (!DateUtil.isBlank(value)) {
							graphics2D.drawString(value, textX + centering + col * (barcodeWidth + spacing), textY + (row * (barcodeHeight + rowSpacing)));
						}
					}
					if (showBottomText) {
						graphics2D.setTransform(new AffineTransform(savedTransform));
						String value = record.expandTemplate(bottomTemplate);
						int centering = 0;
						int textWidth = fontMetrics.stringWidth(value);
						if (textWidth < barcodeWidth) {
							centering = (barcodeWidth - textWidth) / 2;
						}
						// Bottom text is drawn one font height below the top text baseline.
						float textY2 = textY + fontMetrics.getHeight();
						if (!DateUtil.isBlank(value)) {
							graphics2D.drawString(value, textX + centering + col * (barcodeWidth + spacing), textY2 + (row * (barcodeHeight + rowSpacing)));
						}
					}
					irow++; // advance to next record
					col++;
					if (rightAlign == null) {
						break;
					}
				}
				if (rightAlign == null) {
					break;
				}
			}
		} catch (Exception e) {
			// Any failure while drawing shows an error, cancels the job and sets currentRow to -1
			// so further calls stop.
			ErrorDialog.showErrorDialog(strings[24], e);
			printerJob.cancel();
			currentRow = -1;
			return Printable.NO_SUCH_PAGE;
		}
		// When the flag is set, running out of records leaves currentRow at -1, so this page
		// prints and the next new index ends the job.
		if (irow >= rows) {
			currentRow = -1;
			if (rightAlign != null) {
				return Printable.PAGE_EXISTS;
			}
		}
		currentRow = irow;
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Setting keys and log messages, looked up by fixed position throughout this class.
	 */
	private static final String[] strings;

	static {
		// Holds 28 entries; the two blocks below fill it in order.
		String[] all = new String[28];
		int index = 0;
		// first block of packed strings
		String data = "";
		int length = "".length();
		// The first chunk has a fixed length; each later chunk's length is read from the character
		// right after the previous chunk.
		int chunkLength = 15;
		int pos = -1;
		while (true) {
			pos++;
			// If the remaining data is shorter than the next chunk, every remaining slot is filled
			// with an empty string and the block ends; the second block then writes from the index
			// reached.
			if (pos + chunkLength > data.length()) { java.util.Arrays.fill(all, index, all.length, ""); break; }
			String chunk = data.substring(pos, pos + chunkLength);
			all[index++] = decode(chunk, 28);
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		// second block of packed strings
		data = "";
		length = "".length();
		chunkLength = 11;
		pos = -1;
		while (true) {
			pos++;
			if (pos + chunkLength > data.length()) { java.util.Arrays.fill(all, index, all.length, ""); break; }
			String chunk = data.substring(pos, pos + chunkLength);
			// The second block uses a different key base, so its chunks decode differently from
			// the first block's.
			all[index++] = decode(chunk, 70);
			pos += chunkLength;
			if (pos >= length) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		strings = all;
	}

	/**
	 * XORs each character with keyBase XOR one of seven fixed values chosen by position modulo 7;
	 * applying it twice restores the input. Results are interned, so equal entries share one
	 * instance.
	 */
	private static String decode(String chunk, int keyBase) {
		char[] encrypted = chunk.toCharArray();
		for (int i = 0; i < encrypted.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 47;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 110;
					break;
				case 4:
					key = 48;
					break;
				case 5:
					key = 55;
					break;
				default:
					key = 80;
					break;
			}
			encrypted[i] = (char) (encrypted[i] ^ (keyBase ^ key));
		}
		return new String(encrypted).intern();
	}
}
