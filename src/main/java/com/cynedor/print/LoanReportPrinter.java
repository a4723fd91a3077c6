package com.cynedor.print;

import com.cynedor.ui.PopupListener;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.ReaderView;
import com.cynedor.ui2.MediaObject;
import com.cynedor.util.DateUtil;
import com.cynedor.util.ErrorDialog;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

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

/**
 * print a list of media loaned to one contributor
 */
public class LoanReportPrinter extends AbstractPrintJob implements Printable {

	private ReaderView items;
	private int cursorY;
	private int cursorX;
	private Font font;
	private FontMetrics metrics;
	private int lineHeight;
	private int ascent;

	public LoanReportPrinter(PrinterJob printerJob, ReaderView items) {
		super(printerJob);
		this.printerJob.setJobName(LoanReportPrinter.strings[8]);
		this.items = items;
	}

	@Override
	public void run() {
		PageFormat defaultPage = printerJob.defaultPage();
		paper = defaultPage.getPaper();

		// get the margins
		double topMargin = settings.getDouble(LoanReportPrinter.strings[21]) * 72;
		double bottomMargin = settings.getDouble(LoanReportPrinter.strings[10]) * 72;
		double leftMargin = settings.getDouble(LoanReportPrinter.strings[16]) * 72;
		double rightMargin = settings.getDouble(LoanReportPrinter.strings[4]) * 72;

		// compute the imageable size from the margins
		imageableWidth = paper.getWidth() - (leftMargin + rightMargin);
		imageableHeight = paper.getHeight() - (topMargin + bottomMargin);

		paper.setImageableArea(leftMargin, topMargin, imageableWidth,
				imageableHeight);

		// get portrait/landscape orientation
		defaultPage.setPaper(paper);
		if (settings.getBoolean(LoanReportPrinter.strings[22])) {
			defaultPage.setOrientation(PageFormat.PORTRAIT);
		} else {
			defaultPage.setOrientation(PageFormat.LANDSCAPE);
		}

		PageFormat validPage = printerJob.validatePage(defaultPage);
		paper = validPage.getPaper();

		if (settings.getBoolean(LoanReportPrinter.strings[7])) {
			imageableX = paper.getImageableX();
			imageableY = paper.getImageableY();
			imageableWidth = paper.getImageableWidth();
			imageableHeight = paper.getImageableHeight();

			// take broader margin
			if (paper.getImageableX() < settings.getDouble(LoanReportPrinter.strings[11]) * 72) {
				imageableX = settings.getDouble(LoanReportPrinter.strings[11]) * 72;
			}
			if (paper.getImageableY() < settings.getDouble(LoanReportPrinter.strings[17]) * 72) {
				imageableY = settings.getDouble(LoanReportPrinter.strings[17]) * 72;
			}
		} else {
			// swap imageable area coordinates
			imageableX = paper.getImageableY();
			imageableY = paper.getImageableX();
			imageableWidth = paper.getImageableHeight();
			imageableHeight = paper.getImageableWidth();

			// take broader margin
			if (paper.getImageableY() < settings.getDouble(LoanReportPrinter.strings[17]) * 72) {
				imageableX = settings.getDouble(LoanReportPrinter.strings[17]) * 72;
			}
			if (paper.getImageableX() < settings.getDouble(LoanReportPrinter.strings[11]) * 72) {
				imageableY = settings.getDouble(LoanReportPrinter.strings[11]) * 72;
			}
		}
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[9] + imageableX);
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[13] + imageableY);
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[2] + imageableWidth);
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[6] + imageableHeight);
		if (isStopped()) {
			return;
		}

		// initialize for restartability
		savedRow = 0;
		currentRow = 0;
		if (isStopped()) {
			return;
		}

		try {
			printerJob.setPrintable(this, validPage);
			printerJob.print();
		} catch (PrinterAbortException pae) {
			// cancelled by user
		} catch (PrinterException pe) {
			LogConfig.debugLogger.debug(pe, pe);
			PrintProgress event = new PrintProgress(this);
			event.setCancelled(true);
			event.setValue(0);
			event.setMaximum(100);
			event.setMessage(pe.getMessage());
			fireError(event);

			// cancel
			printerJob.cancel();
		}

		// notify completion
		if (listeners.size() > 0) {
			PrintProgress event = new PrintProgress(this);
			event.setCancelled(printerJob.isCancelled());
			event.setValue(100);
			event.setMaximum(100);
			for (int index = 0; index < listeners.size(); index++) {
				PopupListener listener = (PopupListener) listeners
						.elementAt(index);
				listener.onItemAdded(event);
			}
		}
	}

	// interface Printable method
	/** Prints Argument page on Graphics g */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int page) {
		if (isStopped()) {
			return Printable.NO_SUCH_PAGE;
		}
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[19] + page);

		// notify progress
		if (listeners.size() > 0) {
			PrintProgress event = new PrintProgress(this);
			event.setValue(page + 1);
			event.setMaximum(100);
			fireProgress(event);
		}
		if (lastPage == page) {
			currentRow = savedRow;
		} else if (currentRow == -1) {
			return Printable.NO_SUCH_PAGE;
		} else {
			lastPage = page;
			savedRow = currentRow;
		}
		cursorY = (int) imageableY;
		cursorX = (int) imageableX;

		// switch to Graphics2D
		Graphics2D g2 = ((Graphics2D) g);
		font = settings.getFont(LoanReportPrinter.strings[18]);
		g2.setFont(font);
		LogConfig.debugLogger.debug(LoanReportPrinter.strings[27]
				+ font.toString());
		metrics = getFontMetrics(g2);
		lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		ascent = metrics.getMaxAscent();
		if (isStopped()) {
			return Printable.NO_SUCH_PAGE;
		}
		// draw page header
		if (page > 0) {
			// skip extra space
			cursorY += (lineHeight * 2);
		}
		int count = items.getCount();
		int[] rows = items.getSelectedRows();
		int i = currentRow;
		AffineTransform savedTransform = g2.getTransform();
		FontMetrics keyMetrics = getFontMetrics(g2);

		// print one selected contributor per page
		try {
			Contributor contributor = (Contributor) items.getItemAt(rows[i]);

			LogConfig.debugLogger.debug(LoanReportPrinter.strings[29]
					+ contributor.getIdString() + LoanReportPrinter.strings[24]
					+ i);
			Vector myMedia = AppContext.getDatabase().getEntries(
					contributor.getId());
			g2.setTransform(new AffineTransform(savedTransform));
			Object[] params = { "" };
			SimpleDateFormat df = new SimpleDateFormat(
					LoanReportPrinter.strings[23]);
			String printDate = df.format(new Date());
			g2.setFont(font);
			cursorY += drawCentered(g2, printDate);

			// skip a line
			cursorY += lineHeight;

			// header
			cursorY += drawLeft(g2, settings.getString(
					LoanReportPrinter.strings[28]));
			cursorY += drawLeft(g2, contributor.getFullName());

			// item loop
			int itemCount = 0;
			if (myMedia != null) {
				itemCount = myMedia.size();
			}
			int overdueCount = 0;
			Date now = new Date();
			for (int j = 0; j < itemCount; j++) {

				// skip a line
				cursorY += lineHeight;
				MediaObject item = (MediaObject) myMedia.elementAt(j);
				String[] titleAndContributor = item.getTitleAndContributor();

				params[0] = titleAndContributor[0];
				cursorY += drawLeft(g2, settings.format(
						LoanReportPrinter.strings[0], params));
				params[0] = titleAndContributor[1];
				if (!DateUtil.isEmpty(params[0])) {
					cursorY += drawLeft(g2, settings.format(
							LoanReportPrinter.strings[12], params));
				}

				// print search key
				params[0] = item.getRowKeyStr();
				cursorY += drawLeft(g2,
						settings.format(LoanReportPrinter.strings[14], params));

				params[0] = item.getLoanOutDateStr();
				cursorY += drawLeft(g2, settings
						.format(LoanReportPrinter.strings[15], params));
				params[0] = item.getLoanDueDateStr();
				String formattedDue = settings
						.format(LoanReportPrinter.strings[25], params);

				Date dueDate = item.getLoanDueDate();
				if (dueDate != null && now.compareTo(item.getLoanDueDate()) > 0) {
					formattedDue = settings
							.format(LoanReportPrinter.strings[5], params);
					overdueCount++;
				}
				cursorY += drawLeft(g2, formattedDue);
			}

			params[0] = "" + itemCount;
			// skip a line
			cursorY += lineHeight;
			cursorY += drawLeft(g2, settings.format(
					LoanReportPrinter.strings[31], params));

			if (overdueCount > 0) {
				params[0] = "" + overdueCount;
				cursorY += drawLeft(g2, settings.format(
						LoanReportPrinter.strings[3], params));
			}
			i++;
			if (i < count) {
				currentRow = i;
				return Printable.PAGE_EXISTS;
			}
		} catch (Exception ex) {

			// stop all prints in this job
			ErrorDialog.showErrorDialog(LoanReportPrinter.strings[30], ex);
			printerJob.cancel();

			// done
			currentRow = -1;
			return Printable.NO_SUCH_PAGE;
		}

		// add an optional footer
		if (settings.getBoolean(LoanReportPrinter.strings[20])) {
			// skip a line
			cursorY += lineHeight;

			// notes loop
			int lastNew = -1;
			String text = settings.getString(LoanReportPrinter.strings[1]);
			while (true) {
				int newline = text.indexOf("\n");
				if (newline == -1) {
					// done
					break;
				}
				String notes = text.substring(0, newline);
				text = text.substring(newline + 1);
				cursorY += drawCentered(g2, notes);
			}
			if (!DateUtil.isBlank(text)) {
				cursorY += drawCentered(g2, text);
			}
		}

		// add footer white line
		double bottomOffset = settings.getDouble(LoanReportPrinter.strings[26]) * 72;
		if (bottomOffset != 0) {
			cursorY = (int) (cursorY + bottomOffset);
			g2.setColor(Color.white);
			g2.draw3DRect(cursorX, cursorY, 1, 1, false);
		}

		// done
		currentRow = -1;
		return Printable.PAGE_EXISTS;
	}

	public int drawLeft(Graphics2D g2, String name) {
		if (DateUtil.isBlank(name)) {
			return 0;
		}
		FontMetrics metrics = getFontMetrics(g2);
		int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		int ascent = metrics.getMaxAscent();
		g2.drawString(name, cursorX, cursorY + ascent);

		return lineHeight;
	}

	public int drawCentered(Graphics2D g2, String name) {
		if (DateUtil.isBlank(name)) {
			return 0;
		}
		FontMetrics metrics = getFontMetrics(g2);
		int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		int ascent = metrics.getMaxAscent();
		int centered = (int) ((imageableWidth - metrics.stringWidth(name)) / 2);
		g2.drawString(name, cursorX + centered, cursorY + ascent);
		return lineHeight;
	}

	private static final String strings[];
	static {
		// two encoded blocks, each a run of length-prefixed segments with its own key
		String[] decoded = new String[32];
		int count = 0;
		String encoded = "";
		int length = "".length();
		char segmentLength = '\u000e';
		int pos = -1;
		int key = 125;
		boolean secondBlock = false;
		while (true) {
			pos++;
			if (pos >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 38;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 52;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 29;
					break;
				default:
					mask = 51;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < length) {
				segmentLength = encoded.charAt(pos);
				continue;
			}
			if (secondBlock) {
				break;
			}
			encoded = "";
			length = "".length();
			segmentLength = '\u001e';
			pos = -1;
			key = 59;
			secondBlock = true;
		}
		strings = decoded;
	}
}
