/*
 * Wraps JFileChooser for the reader UI. A caller builds it with a title and a start folder, picks
 * an open or save style with setDialogType and a file kind with setFileType, then calls
 * showChooser and reads getChosenPath. Button texts, filter labels, extensions and settings keys
 * are taken from a static string table that is built once when the class loads. When the user
 * approves, approveSelection joins folder and name, may add the type's extension, checks existence
 * through Database.existsWithSuffix for grouped file types or through java.io.File for the rest,
 * and stores the path only if the check passes.
 */
package com.cynedor.ui;

import java.awt.Component;
import java.awt.Window;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import com.cynedor.ui2.Database;
import com.cynedor.util.DateUtil;
import com.cynedor.util.Settings;

public class ReaderFileChooser extends JFileChooser
{

    /**
     * Static, so every chooser shares one reference; each constructor reassigns it from
     * Settings.getInstance(), and the static getFilterLabel reads it for type 5.
     */
    protected static Settings settings;

    private Window owner;
    /**
     * This chooser's own type: 1 requires the file to exist, 2 checks before overwriting, 3 skips
     * checks. It is kept apart from JFileChooser's type because approveSelection switches on it.
     */
    private int dialogType;

    /**
     * Set each time the user approves a selection and null until then.
     */
    private File selectedFile;
    /**
     * Result read by getChosenPath. showChooser clears it and approveSelection sets it only when
     * validation passes, so it stays null after a cancel or a rejected choice.
     */
    private String chosenPath;

    /**
     * Type codes run from 1 to 31 and are read by setFileType, getFilterLabel, getExtension and
     * approveSelection.
     */
    private int fileType;     // type of files shown in the chooser
    /**
     * Set to true by the constructor; when false, approveSelection stores the path without any
     * existence check.
     */
    protected boolean validateFiles;   // flag to validate selected files or not

    /**
     * Built once by the static block below; every method indexes into it with fixed positions
     * below 94.
     */
    private static final String strings[];

    static
    {
        // the table is stored in two encoded sections; each chunk is followed by the length of the next one
        String[] decoded = new String[94];
        int count = 0;
        String encoded = "";
        // Each section uses its own key, and the key is reassigned when the second section starts.
        int key = 24;
        // Length of the first chunk; later lengths are read from the character that follows each
        // chunk.
        char chunkLength = '\n';
        int position = 0;
        boolean lastSection = false;

        while ( true )
        {
            // Taken when a section has no text left at the start of a round. The substring call
            // below throws if a chunk length points past the end.
            if (position >= encoded.length()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
            char[] chars = encoded.substring( position, position + chunkLength ).toCharArray();
            int index = 0;

            do
            {
                int mask;
                // The mask cycles through seven values by position within the chunk, so the
                // characters at index 0 and index 7 use the same mask.
                switch ( index % 7 )
                {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 63;
                    break;
                }
                // XOR with the same key and mask is its own inverse, which is what restores each
                // character.
                chars[index] = (char) ( chars[index] ^ ( key ^ mask ));
                index++;
            }
            while ( index < chars.length );

            // Interning makes equal table entries share one String instance.
            decoded[count++] = new String( chars ).intern();

            // Skips past the chunk; if text remains, the next character is the length of the
            // following chunk and is consumed as well.
            position += chunkLength;
            if ( position < encoded.length() )
            {
                chunkLength = encoded.charAt( position );
                position++;
                continue;
            }

            // After the second section ends the table is complete; otherwise the loop switches to
            // the second section with its own key and first chunk length.
            if ( lastSection )
            {
                break;
            }

            encoded = "";
            key = 119;
            chunkLength = ' ';
            position = 0;
            lastSection = true;
        }

        strings = decoded;
    }


    /**
     * Creates the chooser
     *
     * @param owner window which contains this chooser
     * @param title for the dialog
     * @param path path to initialize the dialog to ( null for original dir )
     */

    public ReaderFileChooser( Window owner, String title, String path )
    {
        super();

        this.owner = owner;
        // Assigned before setDialogType, which looks up the approve button text through it.
        settings = Settings.getInstance();

        // JFileChooser.SAVE_DIALOG has the value 1, so the overridden setDialogType treats it as
        // this chooser's type 1: a Swing open dialog with the first button text.
        setDialogType( SAVE_DIALOG );

        setDialogTitle( title );

        // Leaves only the accept-all filter, so the filters that setFileType adds start from a
        // known list.
        resetChoosableFileFilters();

        if ( path != null )
        {
            // A null path keeps JFileChooser's default start folder.
            setDirectoryPath( path );
        }

        validateFiles = true;
    }

    public void setDirectoryPath( String path )
    {
        setCurrentDirectory( new File( path ));
    }

    /*
     * Maps this chooser's dialog types 1, 2 and 3 onto JFileChooser's open and save types,
     * each with its own approve button text
     */

    @Override
    public void setDialogType( int dialogType )
    {
        // Stored even for values outside 1 to 3. In that case the Swing type and button text stay
        // unchanged, and approveSelection later stores no path.
        this.dialogType = dialogType;

        switch( dialogType )
        {
        case 1:
            super.setDialogType( OPEN_DIALOG );
            setApproveButtonText( settings.getString( strings[1] ));
            break;

        case 2:
            super.setDialogType( SAVE_DIALOG );
            setApproveButtonText( settings.getString( strings[44] ));
            break;

        case 3:
            // Looks the same as type 2 in Swing; the only difference is that approveSelection runs
            // no checks for type 3.
            super.setDialogType( SAVE_DIALOG );
            setApproveButtonText( settings.getString( strings[64] ));
            break;
        }
    }

    /**
     * Sets the type of files that are shown and installs the matching file filters
     *
     * @param fileType
     */

    public void setFileType( int fileType )
    {
        // Stored first because getExtension and approveSelection read it later.
        this.fileType = fileType;
        // Stays null for the cases that install their own filters, for types with no case, and for
        // type 5 outside mode 1; then nothing is added after the switch.
        FileFilter extensionFilter = null;

        switch( fileType )
        {
        case 1:
        {
            // offer two filters and select the first one
            ExtensionFileFilter defaultFilter = new ExtensionFileFilter( strings[51], strings[89] );
            // Choosable filters are added beside the accept-all filter. Calling setFileType again
            // adds more filters without removing earlier ones.
            addChoosableFileFilter( defaultFilter );
            addChoosableFileFilter( new ExtensionFileFilter( strings[62], strings[10] ));
            setFileFilter( defaultFilter );
        }
        break;

        case 2:
            // The same getFilterLabel value that names the filter also serves as the extension in
            // getExtension.
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[39] );
            break;

        case 3:
            extensionFilter = new ExtensionFileFilter2( getFilterLabel( fileType ), strings[42] );
            break;

        case 4:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[20] );
            break;

        case 5:
            // Only in mode 1. In other modes no filter is installed and getFilterLabel returns
            // null, so approveSelection appends no extension.
            if ( settings.getMode() == 1 )
            {
                extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[57] );
            }
            break;

        case 6:
        {
            String[] fileExtensions = new String[] { strings[43], strings[90] };
            extensionFilter = new ExtensionFileFilter2( fileExtensions, strings[21] );
        }
        break;

        case 7:
        {
            String[] fileExtensions = new String[] { strings[33], strings[81], strings[49], strings[27] };
            extensionFilter = new ExtensionFileFilter2( fileExtensions, strings[88] );
        }
        break;

        case 8:
        {
            String[] fileExtensions = new String[] { strings[71], strings[91] };
            extensionFilter = new ExtensionFileFilter2( fileExtensions, strings[40] );
        }
        break;

        // There is no case 9, so type 9 gets no filter even though getFilterLabel returns a value
        // for it.
        case 10:
        {
            String[] fileExtensions = new String[] { strings[38] };
            extensionFilter = new ExtensionFileFilter2( fileExtensions, strings[47] );
        }
        break;

        case 11:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[0] );
            break;

        case 12:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[58] );
            break;

        case 13:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[29] );
            break;

        case 14:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[77] );
            break;

        case 15:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[37] );
            break;

        // The first filter stays in the list but is not selected; the second is added and selected
        // after the switch, and getExtension works from whichever one the user picks.
        case 16:  // put a choosable filter first and then a selected filter
            addChoosableFileFilter( new ExtensionFileFilter( strings[35], strings[79] ));
            extensionFilter = new ExtensionFileFilter( strings[22], strings[72] );
            break;

        case 17:
            extensionFilter = new ExtensionFileFilter( strings[87], strings[92] );
            break;

        case 18:
            extensionFilter = new ExtensionFileFilter( strings[4], strings[32] );
            break;

        case 19:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[65] );
            break;

        case 20:
            extensionFilter = new ExtensionFileFilter( getFilterLabel( fileType ), strings[36] );
            break;

        case 21:
        {
            // offer two filters and select the first one
            ExtensionFileFilter defaultFilter = new ExtensionFileFilter( strings[53], strings[25] );
            addChoosableFileFilter( defaultFilter );
            addChoosableFileFilter( new ExtensionFileFilter( strings[93], strings[59] ));
            setFileFilter( defaultFilter );
        }
        break;

        case 22:
            extensionFilter = new ExtensionFileFilter( strings[54], strings[16] );
            break;

        case 23:
            extensionFilter = new ExtensionFileFilter( strings[76], strings[55] );
            break;

        case 24:
        {
            // offer two filters and select the first one
            ExtensionFileFilter defaultFilter = new ExtensionFileFilter( strings[82], strings[7] );
            addChoosableFileFilter( defaultFilter );
            addChoosableFileFilter( new ExtensionFileFilter( strings[69], strings[45] ));
            setFileFilter( defaultFilter );
        }
        break;

        case 25:
            extensionFilter = new ExtensionFileFilter( strings[67], strings[86] );
            break;

        case 26:
            extensionFilter = new ExtensionFileFilter( strings[52], strings[41] );
            break;

        case 27:
        {
            // offer two filters and select the first one
            ExtensionFileFilter defaultFilter = new ExtensionFileFilter( strings[12], strings[17] );
            addChoosableFileFilter( defaultFilter );
            addChoosableFileFilter( new ExtensionFileFilter( strings[6], strings[5] ));
            setFileFilter( defaultFilter );
        }
        break;

        case 28:
            extensionFilter = new ExtensionFileFilter( strings[50], strings[83] );
            break;

        case 29:
            extensionFilter = new ExtensionFileFilter( strings[66], strings[78] );
            break;

        case 30:
            extensionFilter = new ExtensionFileFilter( strings[73], strings[31] );
            break;

        case 31:
            extensionFilter = new ExtensionFileFilter( strings[11], strings[13] );
            break;

        default:
            break;

        }  // end of switch

        // Adding and then selecting makes the single filter active when the dialog opens.
        if ( extensionFilter != null )
        {
            addChoosableFileFilter( extensionFilter );
            setFileFilter( extensionFilter );
        }
    }

    /**
     * Sets whether selected files are validated before the selection is approved
     *
     * @param validateFiles true if files are to be validated
     */

    public void setValidateFiles( boolean validateFiles )
    {
        this.validateFiles = validateFiles;
    }

    /**
     * Returns the extension associated with the given file type, or null if there is none
     *
     */

    public static String getFilterLabel( int type )
    {
        // Stays null for 7, 16 and unknown types, and for 5 outside mode 1.
        String label = null;

        switch( type )
        {
        case 1:
            label = strings[51];
            break;

        case 2:
            label = strings[56];
            break;

        case 3:
            label = strings[19];
            break;

        case 4:
            label = strings[80];
            break;

        case 5:
            // settings is assigned only by a constructor, so calling this static method with type
            // 5 before any chooser exists throws a NullPointerException.
            if ( settings.getMode() == 1 )
            {
                label = strings[18];
            }
            break;

        case 6:
            label = strings[28];
            break;

        case 8:
            label = strings[71];
            break;

        case 9:
            label = strings[91];
            break;

        case 10:
            label = strings[38];
            break;

        case 11:
            label = strings[23];
            break;

        case 12:
            label = strings[61];
            break;

        case 13:
            label = strings[15];
            break;

        case 14:
            label = strings[48];
            break;

        case 15:
            label = strings[9];
            break;

        case 17:
            label = strings[62];
            break;

        // Returns the same entry as type 1; the pairs 21 and 23, 24 and 26, 27 and 29, and 30 and
        // 31 also share values.
        case 18:
            label = strings[51];
            break;

        case 19:
            label = strings[63];
            break;

        case 20:
            label = strings[3];
            break;

        case 21:
            label = strings[76];
            break;

        case 22:
            label = strings[54];
            break;

        case 23:
            label = strings[76];
            break;

        case 24:
            label = strings[52];
            break;

        case 25:
            label = strings[67];
            break;

        case 26:
            label = strings[52];
            break;

        case 27:
            label = strings[66];
            break;

        case 28:
            label = strings[50];
            break;

        case 29:
            label = strings[66];
            break;

        case 30:
            label = strings[11];
            break;

        case 31:
            label = strings[11];
            break;

        default:
            break;
        }

        return label;
    }

    /**
     * Returns the extension for the current file type. For type 16 it depends on
     * the description of the selected filter.
     *
     * @return file extension
     */

    public String getExtension()
    {
        // Type 16 has no entry in getFilterLabel, so its extension comes from the description of
        // the selected filter.
        if ( fileType == 16 )
        {
            String extension = null;
            String fileDescription = getFileFilter().getDescription();

            if ( fileDescription.indexOf( strings[80] ) != -1 )
            {
                extension = strings[80];
            }

            // Checked second, so this value wins if the description contains both. If it contains
            // neither, null is returned and no extension is appended.
            if ( fileDescription.indexOf( strings[61] ) != -1 )
            {
                extension = strings[61];
            }

            return extension;
        }

        // For example, types 30 and 31 both return strings[11].
        return getFilterLabel( fileType );
    }

    /**
     * Show this chooser as a dialog which is centered on the screen
     */

    public void showChooser()
    {
        // Cleared first so that a cancel or a rejected approval leaves getChosenPath returning
        // null.
        chosenPath = null;
        // A null parent centres the dialog on the screen. A null button text keeps the text chosen
        // by setDialogType and does not switch Swing to a custom dialog type. The return code is
        // ignored; callers read getChosenPath instead.
        super.showDialog( null, null );
    }

    /**
     * Called when the user approves a selection. Builds the full path of the selected file,
     * appends the extension if needed, validates the file according to the dialog type and
     * file type and stores the path in the chooser.
     */

    @Override
    public void approveSelection()
    {
        // Kept in the field for getSelectedName.
        selectedFile = getSelectedFile();

        if ( selectedFile == null )
        {
            // With nothing selected the dialog closes and chosenPath stays null.
            super.approveSelection();
            return;
        }

        // getParent returns null for a bare name; that case ends up as an empty prefix.
        String path = selectedFile.getParent();

        if ( !DateUtil.isBlank( path ))
        {
            // The separator that is tested and the one that is appended come from two different
            // settings keys.
            String separator = settings.getString( strings[8] );
            if ( !path.endsWith( separator ))
            {
                path += settings.getString( strings[70] );
            }
        }
        else
        {
            path = "";
        }

        // at this point path is empty or ends with a separator
        String chosenPath = path + selectedFile.getName();

        // append extension if needed
        if ( getExtension() != null )
        {
            int extIndex = chosenPath.lastIndexOf( "" );
            if ( extIndex != -1 )
            {
                if ( chosenPath.substring( extIndex ).indexOf( settings.getString( strings[70] )) != -1 )
                {
                    extIndex = -1;
                }
            }
            if ( extIndex == -1 )
            {
                chosenPath += ( "" + getExtension());
            }
        }

        // Holds the answer from the yes/no/cancel prompt.
        int result = -1;
        switch( dialogType )
        {
        case 1:
            if ( validateFiles )
            {
                // Types are grouped for the database check: 1, 17 and 18 use suffix group 1; 21 to
                // 23 use 21; 24 to 26 use 24; 27 and 30 use their own numbers. All other types use
                // a plain file check.
                if ( fileType == 1 || fileType == 17 || fileType == 18 )
                {
                    if ( !Database.existsWithSuffix( chosenPath, 1 ))
                    {
                        // Returning without calling super.approveSelection keeps the dialog open,
                        // so the user can choose again.
                        Dialogs.showError( this, null, settings.getString( strings[84] ), settings.getString( strings[26] ));
                        return;
                    }
                }
                else if ( fileType == 21 || fileType == 22 || fileType == 23 )
                {
                    if ( !Database.existsWithSuffix( chosenPath, 21 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[14] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 24 || fileType == 25 || fileType == 26 )
                {
                    if ( !Database.existsWithSuffix( chosenPath, 24 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[14] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 27 )
                {
                    if ( !Database.existsWithSuffix( chosenPath, 27 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[14] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 30 )
                {
                    if ( !Database.existsWithSuffix( chosenPath, 30 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[14] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else
                {
                    // A missing plain file triggers a prompt. Answer 0 creates an empty file and
                    // continues; any other answer keeps the dialog open.
                    File f = new File( chosenPath );
                    if ( !f.exists())
                    {
                        result = Dialogs.chooseYesNoCancel( this, settings.getString( strings[68] ), settings.getString( strings[74] ));
                        if ( result == 0 )
                        {
                            try
                            {
                                // If creation throws, an error is shown and the dialog stays open
                                // with no path stored.
                                f.createNewFile();
                            }
                            catch ( Exception e )
                            {
                                Dialogs.showError( this, null, settings.getString( strings[24] ), settings.getString( strings[46] ) );
                                return;
                            }
                        }
                        else if ( result == 1 ) return;
                        else return;
                    }
                }
            }

            this.chosenPath = chosenPath;
            break;

        // The check is reversed here: an existing file in a database group is refused outright.
        case 2:   // check if the file already exists before it is written
            if ( validateFiles )
            {
                if ( fileType == 1 || fileType == 17 || fileType == 18 )
                {
                    if ( Database.existsWithSuffix( chosenPath, 1 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[2] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 24 || fileType == 25 || fileType == 26 )
                {
                    if ( Database.existsWithSuffix( chosenPath, 24 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[30] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 21 || fileType == 22 || fileType == 23 )
                {
                    if ( Database.existsWithSuffix( chosenPath, 21 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[30] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 27 )
                {
                    if ( Database.existsWithSuffix( chosenPath, 27 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[30] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else if ( fileType == 30 )
                {
                    if ( Database.existsWithSuffix( chosenPath, 30 ))
                    {
                        Dialogs.showError( this, null, settings.getString( strings[30] ), settings.getString( strings[34] ));
                        return;
                    }
                }
                else
                {
                    // An existing plain file triggers a prompt. Answer 0 overwrites and continues,
                    // answer 1 keeps the dialog open for another name, and any other answer closes
                    // the dialog through cancelSelection with chosenPath still null.
                    File f = new File( chosenPath );
                    if ( f.exists() )
                    {
                        result = Dialogs.chooseYesNoCancel( this, settings.getString( strings[60] ), settings.getString( strings[85] ));

                        if ( result == 0 )
                        {
                            // proceed
                        }
                        else if ( result == 1 )
                        {
                            return;
                        }
                        else
                        {
                            cancelSelection();
                            return;
                        }
                    }
                }
            }

            this.chosenPath = chosenPath;
            break;

        case 3:
            // Type 3 stores the path without any check, even when validateFiles is true.
            this.chosenPath = chosenPath;
            break;
        }


        // Closes the dialog with an approve result. It is reached only when the checks passed, or
        // when dialogType is outside 1 to 3, in which case chosenPath stays null.
        super.approveSelection();
    }

    /**
     * Return the path selected by the user
     *
     * @return selected path
     */

    public String getChosenPath()
    {
        return chosenPath;
    }

    /**
     * Get name of selected file.
     *
     * @return name of selected file
     */

    public String getSelectedName()
    {
        // selectedFile is set only by approveSelection, so calling this before an approval, or
        // after approving with nothing selected, throws a NullPointerException.
        return selectedFile.getName();
    }

    /**
     * Override method to set the icon image of the dialog
     */

    @Override
    protected JDialog createDialog( Component parent )
    {
        JDialog dialog = super.createDialog( parent );

        try
        {
            // The icon is fetched through settings using a key from the table.
            ImageIcon image = settings.getIcon( strings[75] );
            dialog.setIconImage( image.getImage());
        }
        catch ( NoSuchMethodError e )
        {
            ;
        }

        return dialog;
    }
}
