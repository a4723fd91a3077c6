/*
 * Prints barcode labels for the contributors held in a ReaderView through the Java printing API.
 * run picks one of four page setups from the layout setting, checks it against the printer job and
 * hands this object to the job as its Printable. The job then calls print one or more times per
 * page index. print lays the labels out in a grid of cells, encodes each barcode to a temporary
 * image file, paints it centred in its cell and can draw the contributor's sort name under it. The
 * row cursor fields carry the next label from one page call to the next, and the static strings
 * table supplies the setting keys and log texts.
 */
package com.cynedor.print;

import static com.cynedor.util.DateUtil.isBlank;
import static com.cynedor.util.LogConfig.debugLogger;

import com.idautomation.linear.BarCode;
import com.idautomation.linear.encoder.barCodeEncoder;
import com.cynedor.ui.PrintProgress;
import com.cynedor.ui2.Contributor;
import com.cynedor.ui2.ReaderView;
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

public class LabelPrinter extends AbstractPrintJob implements  Printable {


    /**
     * Source of the labels; print reads contributors from it by position or through its selected
     * rows.
     */
    private ReaderView labels ;
    /**
     * Layout number 0 to 3, read from settings with a default of 0; run uses it to pick the paper
     * and print uses it to pick the cell grid.
     */
    private int layout ;
    /**
     * When true, labels are taken in list order up to labels.getIndex(); when false, they are
     * taken through getSelectedRows().
     */
    private boolean sequential ;
    /**
     * Whether the sort name is drawn under each barcode; print clears it for layout 3, so text
     * stays off for the rest of that job.
     */
    private boolean showText ;
    private String profileName ;
    /**
     * Setting keys and log texts used by index throughout the class; it is filled once in the
     * static block before any instance exists.
     */
    private static final String[] strings ;

    static {
        String[] decoded = new String[24] ;
        // The first block fills entries from slot 0 and returns the next free slot, so the second
        // block appends after it instead of overwriting.
        int count = decodeBlock( "" , 15 , 116 , decoded , 0 ) ;
        decodeBlock( "" , 29 , 82 , decoded , count ) ;
        strings = decoded ;
    }

    // Splits a block of length-prefixed entries (the first length is passed in) and unscrambles each entry
    private static int decodeBlock( String block , int firstLength , int seed , String[] target , int count ){
        // Each entry after the first is preceded by a single char holding its length; firstLength
        // gives the first entry's length because it has no prefix.
        int length = block.length() ;
        int entryLength = firstLength ;
        int position = -1 ;
        while( true ){
            ++position ;
            // If the block is used up before any entry is read, the remaining slots are padded
            // with empty strings so later lookups never see null.
            if (position >= block.length()) { java.util.Arrays.fill(target, count, target.length, ""); return count ; }
            target[count++] = unscramble( block.substring( position , position + entryLength ) , seed ) ;
            position += entryLength ;
            if( position >= length ){
                return count ;
            }
            // The char just after an entry is read as the next entry's length; the loop's
            // increment then steps past that length char.
            entryLength = block.charAt( position ) ;
        }
    }

    /**
     * Each char is XORed with the seed combined with a key chosen by its index modulo 7, so the
     * keys repeat every seven chars; for example, index 8 gives 8 % 7 = 1 and uses key 75.
     */
    private static String unscramble( String entry , int seed ){
        char[] chars = entry.toCharArray() ;
        int index = 0 ;
        do {
            int key ;
            switch( index % 7 ){
                case 0:
                    key = 104 ;
                    break ;
                case 1:
                    key = 75 ;
                    break ;
                case 2:
                    key = 54 ;
                    break ;
                case 3:
                    key = 112 ;
                    break ;
                case 4:
                    key = 26 ;
                    break ;
                case 5:
                    key = 94 ;
                    break ;
                default:
                    key = 10 ;
                    break ;
            }
            chars[index] = (char) ( chars[index] ^ ( seed ^ key ) ) ;
            ++index ;
        } while( index < chars.length ) ;
        // Interning makes equal entries share one String instance.
        return new String( chars ).intern() ;
    }

    public LabelPrinter( PrinterJob printerJob , ReaderView labels ){
        super( printerJob );
        this.labels = labels ;
        // All four settings have defaults, so a missing key gives layout 0, sequential order, text
        // shown and no profile name.
        layout = settings.getInt( strings[0]  , 0 ) ;
        sequential = settings.getBoolean( strings[12]  , true ) ;
        showText = settings.getBoolean( strings[14]  , true  ) ;
        profileName = settings.getString( strings[23]  , null ) ;
    }

    @Override
    public void run() {
        PageFormat page = printerJob.defaultPage() ;
        String profile = getFlag() ;
        // When getFlag returns null, no case breaks, so control falls through to the following
        // cases and the last one reached sets the final paper.
        switch( layout ){

            case 0:
                paper = page.getPaper() ;
                // The imageable area is the paper minus fixed margins of 13.5 points on each side
                // and 36 points top and bottom; a 612-point-wide sheet gives 612 - 27 = 585.
                imageableWidth = paper.getWidth() - ( 13.5 + 13.5 ) ;
                imageableHeight = paper.getHeight() - ( 36d + 36d ) ;
                paper.setImageableArea( 13.5 , 36d , imageableWidth , imageableHeight ) ;
                page.setPaper( paper ) ;
                page.setOrientation( PageFormat.PORTRAIT ) ;
                if( profile != null ) {
                    break ;
                }
            case 1:
                paper = page.getPaper() ;
                double margin = 45d ;
                double horizontalMargins = 18 ;
                imageableWidth = paper.getWidth() - ( horizontalMargins + horizontalMargins ) ;
                imageableHeight = paper.getHeight() - ( margin + margin ) ;
                paper.setImageableArea( horizontalMargins , margin , imageableWidth , imageableHeight ) ;
                page.setPaper( paper ) ;
                page.setOrientation( PageFormat.PORTRAIT ) ;
                if( profile != null ) {
                    break ;
                }
            case 2:
                paper = new Paper() ;
                // A fixed strip 81 by 252 points, printed in landscape so that the 252-point side
                // runs across.
                paper.setSize( 81d ,  252d ) ;
                paper.setImageableArea( 0 ,  0 , 81 ,  252d ) ;
                page.setPaper( paper ) ;
                page.setOrientation( PageFormat.LANDSCAPE ) ;
                if( profile != null ) {
                    break ;
                }
            case 3:
                paper = new Paper() ;
                int paperSize = settings.getPlatform() ;
                // Platform 3 with a non-null flag uses a 102 by 180 strip whose imageable area
                // starts 22 points in; any other combination uses 85.5 by 230.
                if( paperSize == 3 ){
                    paper.setSize( 102 ,  180 ) ;
                    paper.setImageableArea( 22 ,  0 , 81 ,  180 ) ;
                }
                if( paperSize != 3 || profile == null ) {
                    paper.setSize( 85.5d ,  230d ) ;
                    paper.setImageableArea( 0 , 0 , 85.5d  , 230 ) ;
                }
                page.setPaper( paper ) ;
                page.setOrientation( PageFormat.LANDSCAPE ) ;
        }
        // validatePage may change the page to fit the printer, so the imageable bounds are read
        // back from the validated page, and print uses these values.
        page = printerJob.validatePage( page ) ;
        imageableX = page.getImageableX() ;
        imageableY = page.getImageableY() ;
        imageableWidth = page.getImageableWidth() ;
        imageableHeight = page.getImageableHeight() ;
        debugLogger.debug( strings[20]  + imageableX ) ;
        debugLogger.debug( strings[6]  + imageableY ) ;
        debugLogger.debug( strings[15]  + imageableWidth ) ;
        debugLogger.debug( strings[10]  + imageableHeight ) ;

        if( isStopped() ){
            return ;
        }
        // Resetting the cursor makes printing start at the first label; lastPage -1 matches no
        // page index, so the first print call is treated as a new page.
        savedRow = 0 ;
        currentRow = 0 ;
        lastPage = -1 ;
        if( isStopped() ){
            return ;
        }
		try {
            printerJob.setPrintable( this , page );
			printerJob.print() ;
		} catch (PrinterAbortException e) {
			// user cancelled
		} catch ( PrinterException e ) {
            debugLogger.debug( e , e ) ;
            // A printing failure is reported to listeners as a cancelled progress event carrying
            // the exception message, and then the job is cancelled.
            PrintProgress progress = new PrintProgress( this ) ;
            progress.setCancelled( true  ) ;
            progress.setValue(0  ) ;
            progress.setMaximum( 100 ) ;
            progress.setMessage( e.getMessage()  ) ;
            fireError( progress ) ;
            printerJob.cancel() ;
		}
        // After print returns or fails, listeners get a final event at 100 of 100 that records
        // whether the job ended up cancelled.
        if( listeners.size() > 0 ) {
            PrintProgress progress = new PrintProgress( this ) ;
            progress.setCancelled( printerJob.isCancelled()  ) ;
            progress.setValue( 100 ) ;
            progress.setMaximum( 100 ) ;
            fireProgress( progress ) ;
        }
    }

    @Override
    public int  print( Graphics g , PageFormat pageFormat , int pageIndex ) {
        String profile = getFlag() ;
        if( isStopped() ){
            return NO_SUCH_PAGE ;
        }
        debugLogger.debug( strings[11]  + pageIndex ) ;

        if( listeners.size() > 0 ) {
            PrintProgress progress = new PrintProgress( this ) ;
            // Progress is reported as the page count against a fixed maximum of 100.
            progress.setValue( pageIndex + 1 ) ;
            progress.setMaximum( 100 ) ;
            fireProgress( progress ) ;
        }
        boolean samePage = lastPage == pageIndex ;
        if( samePage ){
            // A repeat call for the same page starts again from the label saved for that page, so
            // both passes draw the same labels.
            currentRow = savedRow ;
        }
        if( ! samePage || profile == null ){
            if( currentRow == -1 ) {
                return NO_SUCH_PAGE ;
            }
            lastPage = pageIndex ;
            // The first label of this page is saved so that a later repeat call can restart from
            // it.
            savedRow = currentRow ;
        }
        int columns = 0 ;
        int rows = 0 ;
        int horizontalOffset = 0 ;
        int verticalOffset = 0 ;
        int cellWidth = 0 ;
        int cellHeight = 0 ;
        int horizontalSpacing = 0 ;
        int verticalSpacing = 0 ;
        float willW = 0 ;
        float willH = 0 ;
        switch( layout ){

            case 0:
                columns = 3 ;
                rows = 10 ;
                verticalOffset = 36 ;
                horizontalOffset = 15 ;
                cellWidth = 189 ;
                cellHeight = 72 ;
                horizontalSpacing = 14 ;
                verticalSpacing = 0 ;
                willW = (float) imageableX ;
                // The text baseline sits 5 points above the bottom of the first row of cells; for
                // layout 0 that is 36 + 72 - 5 = 103.
                willH = verticalOffset + cellHeight - 5f ;
                if( profile != null ) {
                    break ;
                }
            case 1:
                columns = 3 ;
                rows = 10 ;
                verticalOffset = 36 ;
                horizontalOffset = 15 ;
                cellWidth = 182 ;
                cellHeight = 76 ;
                horizontalSpacing = 7 ;
                verticalSpacing = 0 ;
                willW = (float) imageableX ;
                willH = verticalOffset + cellHeight - 5f ;
                if( profile != null ) {
                    break ;
                }
            case 2:
                verticalOffset = 0 ;
                horizontalOffset = 0 ;
                columns = 1 ;
                rows = 1 ;
                cellWidth = 252 ;
                cellHeight = 81 ;
                willW = 0 ;
                willH = (float) imageableHeight ;
                if( profile != null ) {
                    break ;
                }
            case 3:
                horizontalOffset = 0 ;
                verticalOffset = 18 ;
                columns = 1 ;
                rows = 1 ;
                cellWidth = 180 ;
                cellHeight = 54 ;
                willW = 0 ;
                willH = 0 ;
                showText = false ;
        }
        // index runs over labels across all pages of the job; maxItems bounds it and the page ends
        // after at most rows times columns labels.
        int maxItems = labels.getIndex() ;
        int index = currentRow ;
        int[] rows1 = null ;
        if( ! sequential ){
            maxItems = labels.getCount() ;
            rows1 = labels.getSelectedRows() ;
        }
        Contributor c ;
        BarCode bc ;
        Graphics2D g2 = (Graphics2D) g ;
        // The incoming transform is kept so it can be restored before each label is painted.
        AffineTransform g2Transform = g2.getTransform() ;
        Font f = settings.getFont( strings[19]  ) ;
        debugLogger.debug( strings[17]  + f.toString() ) ;
        g2.setFont( f );
        FontMetrics  fontMetrics = getFontMetrics( g2 ) ;
        try{
            // Cells fill left to right and then top to bottom; the loop stops when the grid is
            // full or no labels are left.
            for( int row = 0 ; row < rows ; ++row  ){
                int column = 0 ;
                while( column < columns && ( index < maxItems || profile == null ) ){
                    c = null;
                    if( sequential ) {
                        c = (Contributor) labels.getItemAt( index ) ;
                    } else {
                        c = (Contributor) labels.getItemAt( rows1[index] ) ;
                    }
                    bc = c.toBarCode() ;
                    if( bc == null  ){
                        debugLogger.debug( strings[2]  + c.getIdString() ) ;
                        ++index ;
                        if( profile != null ) {
                            continue ;
                        }
                    }
                    // Every barcode gets a 0.2 cm top margin and no left margin; symbology IDs 0
                    // and 13 also get a 0.1 cm text margin.
                    bc.setTopMarginCM( 0.2  ) ;
                    bc.setLeftMarginCM( 0 ) ;
                    if( (bc.getSymbologyID()== 0  || bc.getSymbologyID()== 13) ) {
                         bc.setTextMarginCM( 0.1  ) ;
                    }
                    debugLogger.debug( strings[7]  + bc.getDataToEncode() + "" +bc.getSymbologyID() +  strings[1]  +  c.getIdString()
                               + strings[3] +row + strings[8] +column ) ;
                    g2.setTransform( new AffineTransform( g2Transform ) );
                    // The encoder writes the barcode image to a new temporary file, which is then
                    // loaded back as an ImageIcon to find its width and paint it.
                    File tmpFile = java.nio.file.Files.createTempFile( strings[4]  , strings[9]   ).toFile() ;
                    new barCodeEncoder( bc , strings[5]  , tmpFile.getAbsolutePath()  ) ;

                    ImageIcon ii = new ImageIcon( tmpFile.getAbsolutePath() ) ;
                    int iconWidth = ii.getIconWidth() ;
                    int xOff = 0 ;  // center if required
                    // The image is centred only when it is narrower than the cell; with cellWidth
                    // 189 and an icon 150 wide, xOff is (189 - 150) / 2 = 19.
                    if( cellWidth > iconWidth ){
                        xOff = ( cellWidth  - iconWidth ) / 2 ;
                    }
                    // For layout 0, column 2 and that icon give x = 15 + 19 + 2 * (189 + 14) =
                    // 440, and row 3 gives y = 36 + 3 * 72 = 252.
                    int x = horizontalOffset + xOff + column * ( cellWidth + horizontalSpacing ) ;
                    int y = verticalOffset + row * ( cellHeight + verticalSpacing ) ;
                    debugLogger.debug( strings[18]  + cellWidth + strings[13]  + iconWidth + strings[16]  + x + strings[21]  + y ) ;
                    ii.paintIcon( null , g2 , x , y ) ;
                    if( showText ) {
                        g2.setTransform( new AffineTransform( g2Transform ) );
                        String text = c.getSortName() ;
                        xOff = 0 ;
                        int textWidth = fontMetrics.stringWidth( text ) ;
                        // Text narrower than the cell is centred; wider text starts at the cell's
                        // left edge. For example, cellWidth 182 and textWidth 100 give xOff = 41.
                        if( textWidth < cellWidth  ) {
                            // center text
                            xOff = ( cellWidth - textWidth ) / 2 ;
                        }
                        if( ! isBlank( text ) ) {
                            g2.drawString( text , willW + xOff + column * ( cellWidth + horizontalSpacing ), willH + row * ( cellHeight + verticalSpacing )   );
                        }
                    }
                    ++index ;
                    ++column ;
                    if( profile == null ) {
                        break;
                    }
                }
                if( profile == null ) {
                    break;
                }
            }
        } catch( Exception e ){ // NPE etc
            // Any failure while laying out a page shows an error dialog, cancels the job and marks
            // the cursor finished, so later calls return NO_SUCH_PAGE.
            ErrorDialog.showErrorDialog( strings[22], e   ) ;
            printerJob.cancel() ;
            currentRow = -1 ;
            return NO_SUCH_PAGE ;
        }
        // Once every label has been used, currentRow becomes -1 so the next page index ends the
        // job, while the page just drawn is still reported as existing.
        if( index >= maxItems ){
            currentRow = -1 ;
            if( profile != null ) {
                return PAGE_EXISTS;
            }
        }
        // Otherwise the next page continues from the first label this page did not print.
        currentRow = index ;
        return PAGE_EXISTS ;
    }
}
