/*
 * Builds a wizard page where the user picks an output file path, an overwrite option and, for some
 * export types, a format from a combo box. The constructor lays out the path field, browse button
 * and overwrite check box in a GridBag grid and saves a row index that onShow later fills with the
 * format widgets or clears. Edits to the path field go through the document listener into the
 * shared store and the page's finishAllowed flag, while updatePath builds a default path from
 * settings and the export mode read from the store. canLeave checks the path when moving forward,
 * asks before overwriting an existing file, and records the overwrite flag, the format index and
 * further keys in the store and in the dialog's key-value store.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.TextLabel;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.widgets.base.ObservableStore;
import com.cynedor.widgets.base.WizardPage;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

class OutputFilePanel  extends WizardPage   implements ActionListener,DocumentListener
    {
    /**
     * Owning dialog: the parent for error, choice and file dialogs, and the route to the button
     * bar, the controls and the key-value store through OptionsDialog.contentOf.
     */
    final OptionsDialog context;
    JPanel fieldsPanel;
    protected ClipboardTextField pathField;
    protected ResettableCheckBox overwriteBox;
    protected LocalizedButton browseButton;
    protected FileChooserDialog chooser;
    protected TextLabel formatLabel;
    protected ComboBoxField formatCombo;
    /**
     * Grid row just below the overwrite check box, saved by the constructor so that onShow can
     * place the format label and combo there later.
     */
    protected int row;
    /**
     * Filled once by the static initializer; every settings key, label and stored key in this
     * class is an index into this array, up to index 47.
     */
    private static final String[] LITERALS;

    //
    // decode the string table
    //
    static
        {
        // Holds 48 slots, which covers the highest index used in the class (47); count moves
        // forward by one for each segment decoded.
        final String[] decoded=new String[48];
        int count=0;
        String data="";
        int dataLength=data.length();
        int segmentLength=16;
        // Position starts at -1 because the loop increments it before each read.
        int position=-1;
        int key=117;
        boolean lastBlock=false;
        while (true)
            {
            position++;
            if (position >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
            final char[] chars=data.substring(position,position+segmentLength).toCharArray();
            int index=0;
            do
                {
                final int mask;
                // Each character is XORed with the key combined with one of seven masks picked by
                // its index modulo 7, so index 8 uses the same mask as index 1.
                switch(index%7)
                    {
                    case 0:
                        mask=14;
                        break;
                    case 1:
                        mask=39;
                        break;
                    case 2:
                        mask=28;
                        break;
                    case 3:
                        mask=95;
                        break;
                    case 4:
                        mask=81;
                        break;
                    case 5:
                        mask=73;
                        break;
                    default:
                        mask=15;
                        break;
                    }
                chars[index]=(char)(chars[index]^(key^mask));
                index++;
                }
            while (index<chars.length);
            // Interning lets equal decoded strings share one instance.
            decoded[count++]=new String(chars).intern();
            position+=segmentLength;
            if (position<dataLength)
                {
                // The character right after a segment gives the length of the next segment, so the
                // data is read as a chain of length-prefixed pieces.
                segmentLength=data.charAt(position);
                continue;
                }
            if (lastBlock)
                break;
            // A second pass starts over with its own data, key and first segment length; lastBlock
            // stops the loop after that pass, so there are at most two passes.
            data="";
            dataLength=data.length();
            segmentLength=15;
            position=-1;
            key=114;
            lastBlock=true;
            }
        LITERALS=decoded;
        }

 public OutputFilePanel(   final OptionsDialog context)
        {
        // The superclass receives two strings that Settings resolves from keys.
        super(  Settings.getInstance()  .getString(LITERALS[1]),Settings.getInstance()  .getString(LITERALS[38]));
        this.context=context;
        final GridBagLayout gridbag=new GridBagLayout();
        final GridBagConstraints c=new GridBagConstraints();
        fieldsPanel=new JPanel(gridbag);
        // rowNumber and columnNumber track the grid cell; each component added on a row moves
        // columnNumber one step right.
        int rowNumber=0;
        int columnNumber=0;

        final TextLabel label1=new TextLabel(LITERALS[39]);
        c.anchor=GridBagConstraints.WEST;

        c.gridx=columnNumber;
        c.gridy=rowNumber;
		c.fill=GridBagConstraints.NONE;
		c.gridwidth=1;
		c.gridheight=1;
		c.insets=new Insets(20,10,0,10);
		c.weightx=0.0;
		c.weighty=0.0;
        gridbag.setConstraints(label1,c);
		fieldsPanel.add(label1);
		columnNumber++;

        pathField=new ClipboardTextField(20);
        // Listening to the document makes every edit reach changedUpdate through insertUpdate and
        // removeUpdate.
        pathField.getDocument() .addDocumentListener(this);
		c.anchor=GridBagConstraints.WEST;
		c.gridx=columnNumber;
		c.gridy=rowNumber;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.gridwidth=1;
		c.gridheight=1;
		c.insets=new Insets(20,10,0,0);
        // A positive weightx lets the path field take up spare width, while the label and button
        // keep weight 0 and stay at their preferred size.
        c.weightx=0.10;
        c.weighty=0.0;
		gridbag.setConstraints(pathField,c);
        fieldsPanel.add(pathField);
        columnNumber++;

        browseButton=new LocalizedButton(LITERALS[15]);
        browseButton .addActionListener(this);
        c.anchor=GridBagConstraints.WEST;
		c.gridx=columnNumber;
		c.gridy=rowNumber;
		c.fill=GridBagConstraints.NONE;
		c.gridwidth=1;
		c.gridheight=1;
		c.insets=new Insets(20,5,0,10);
		c.weightx=0.0;
		c.weighty=0.0;
		gridbag.setConstraints(browseButton,c);
		fieldsPanel.add(browseButton);
		columnNumber++;

		// The empty label spans the REMAINDER of the row, which closes the first row so the next
		// components start on a new one.
		final TextLabel blankLabel=new TextLabel();
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=columnNumber;
		c.gridy=rowNumber;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=0.10;
		c.weighty=0.0;
        c.insets=new Insets(0,0,0,0);
        gridbag.setConstraints(blankLabel,c);
		fieldsPanel.add(blankLabel);

        rowNumber++;
        // Column 1 puts the check box under the path field rather than under the label.
        columnNumber=1;

        overwriteBox=new ResettableCheckBox(LITERALS[33],Settings.getInstance().getString(LITERALS[37]));
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=columnNumber;
		c.gridy=rowNumber;
        c.fill=GridBagConstraints.HORIZONTAL;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.gridheight=1;
	    c.insets=new Insets(0,10,0,10);
	    gridbag.setConstraints(overwriteBox,c);
        fieldsPanel.add(overwriteBox);

        rowNumber++;
        columnNumber=0;
        // Saves row 2 for the format widgets, which are created below but not added until onShow.
        row=rowNumber;

        formatLabel=new TextLabel(LITERALS[43]);
        formatCombo=new ComboBoxField(Settings.getInstance() .getList(LITERALS[18]));
        // The saved index is applied only when it is below the item count, so a stored index
        // beyond the current list keeps the combo's default selection.
        if (Settings.getInstance() .getInt(LITERALS[11],0) < formatCombo.getItemCount()) formatCombo.setSelectedIndex(Settings.getInstance() .getInt(LITERALS[11],0));
        final JPanel body=new JPanel(new BorderLayout());
        body .add(fieldsPanel);
        add(body);
        }

    @Override
 public void onShow() {
        final boolean interactive=(AppContext.primaryFlag() == 0);
        // Finish is turned off each time the page is shown.
        OptionsDialog.contentOf(context) .getButtonBar() .setFinishAllowed(false);
        final int type=((Integer)getStore().lookup(LITERALS[21])) .intValue();
        // For types 0, 1 and 11 the format label and combo go into the saved row; the isAncestorOf
        // check stops them from being added twice when the page is shown again.
        if (type==0 || type==1 || type==11)
            {
            //
            // if format not already displayed, add it
            //
            if (fieldsPanel.isAncestorOf(formatCombo))
                return;
            final GridBagLayout gridbag=(GridBagLayout)fieldsPanel.getLayout();
            final GridBagConstraints c=new GridBagConstraints();
            c.anchor=GridBagConstraints.WEST;
            c.gridx=0;
            c.gridy=row;
            c.fill=GridBagConstraints.NONE;
            c.gridwidth=1;
            c.gridheight=1;
            c.insets=new Insets(20,10,0,10);
            c.weightx=0.0;
            c.weighty=0.0;
            gridbag.setConstraints(formatLabel,c);
            fieldsPanel.add(formatLabel);
            c.anchor=GridBagConstraints.NORTHWEST;
            c.gridx=1;
            c.gridy=row;
            c.fill=GridBagConstraints.NONE;
            c.gridwidth=1;
            c.gridheight=1;
            c.insets=new Insets(20,10,0,10);
            c.weightx=0.0;
            c.weighty=0.0;
            gridbag.setConstraints(formatCombo,c);
            fieldsPanel.add(formatCombo);
            if (interactive)
                return;
            }
        // For other types any format widgets added on an earlier showing are taken out again.
        if (fieldsPanel.isAncestorOf(formatCombo))
            {
            fieldsPanel.remove(formatLabel);
            fieldsPanel.remove(formatCombo);
            }
        }

    @Override
 public String helpTopic() {
		// The help topic depends on the edition number, and any value other than 1, 2 or 3 gets
		// the default topic.
		switch(AppContext.getEdition())
	        {
	        case 1:
	            return LITERALS[47];
	        case 2:
	            return LITERALS[7];
	        case 3:
	            return LITERALS[26];
	        default:
	            return LITERALS[25];
	        }
	    }

 public void updatePath()
	    {
        final boolean interactive=(AppContext.primaryFlag() == 0);
        final ObservableStore  store=getStore();
        final int exportMode=((Integer)store.lookup(LITERALS[20])) .intValue();
        String path;
        // The labeled block picks the path: with the flag set, the first matching mode breaks out
        // with its own path; otherwise control runs on to the later checks and to the default
        // assignment at the end, which replaces any earlier choice.
        choosePath:
            {
            if (exportMode==5)
                {
                path=FileUtil.joinPath(Settings.getInstance() .getString(LITERALS[44]),Settings.getInstance() .getString(LITERALS[36]));
                if (interactive)
                    break choosePath;
                }
            if (exportMode==2)
                {
                path=FileUtil.joinPath(Settings.getInstance() .getString(LITERALS[8]),Settings.getInstance() .getString(LITERALS[10]));
                if (interactive)
                    break choosePath;
                }
            if (exportMode==11)
                {
                // Mode 11 joins a fixed name from LITERALS to the directory, where the other modes
                // read the name from Settings.
                path=FileUtil.joinPath(Settings.getInstance() .getString(LITERALS[27]),LITERALS[12]);
                if (interactive)
                    break choosePath;
                }
            //
            // generate and set default path
            //
            path=FileUtil.joinPath(Settings.getInstance() .getString(LITERALS[27]),Settings.getInstance() .getString(LITERALS[0]));
            }
        // Splitting the path into parent and name lets the name alone be changed and then rejoined
        // to the same directory below.
        final File file=new File(path);
        final File dir=file.getParentFile();
        String fname=file.getName();
        //
        // append default extension
        //
        if (fname.lastIndexOf("")==-1)
            {
            // The extension is chosen by mode; cases 7 and 8 share one, as do 9, 10 and 11. With
            // the flag set, each case breaks after its own append.
            switch(exportMode)
	                {
	                case 0:
	                    fname+="" + LITERALS[28];
	                    if (interactive)
	                        break;
	                case 1:
	                    fname+="" + LITERALS[32];
	                    if (interactive)
	                        break;
	                case 7:
	                case 8:
	                    fname+="" + LITERALS[19];
	                    if (interactive)
	                        break;
	                case 2:
	                    fname+="" + LITERALS[4];
	                    if (interactive)
	                        break;
	                case 5:
	                    fname+="" + LITERALS[2];
	                    if (interactive)
	                        break;
	                case 9:
	                case 10:
	                case 11:
	                    fname+="" + LITERALS[24];
	                }
            }
        //
        // force the expected suffix
        //
        final int index=fname.lastIndexOf("");
        // Only a non-blank name with a found index is adjusted. For modes 2 and 5 the part up to
        // index+1 is compared with a fixed literal and, if different, the name is rebuilt from
        // that part plus the literal. When the mode-2 branch rebuilds the name and the flag is not
        // set, control carries on into case 5.
        if (!DateUtil.isBlank(fname) && index!=-1)
            {
            switch(exportMode)
                {
                case 2:
                    if (!fname.substring(0,index+1) .equalsIgnoreCase(LITERALS[5]))
                        {
                        fname=fname.substring(0,index+1) + LITERALS[5];
                        if (interactive)
                            break;
                        }
                    else
                        break;
                case 5:
	                if (!fname.substring(0,index+1) .equals(LITERALS[30]))
	            		    fname=fname.substring(0,index+1) + LITERALS[30];
                }
            }
        final File outFile=new File(dir,fname);
        // Setting the text fires the document listener, so the store and finishAllowed follow the
        // generated path.
        pathField.setText(outFile.getAbsolutePath());
        final int formatIndex=formatCombo.getSelectedIndex();
        getStore().putValue(LITERALS[23],Integer.valueOf(formatIndex));
	    }

 @Override
    public boolean canLeave(boolean forward)
        {
        final boolean interactive=(AppContext.primaryFlag() == 0);
        // Going back is always allowed and skips every check below.
        if (!forward)
            return true;
        final File file=new File(pathField.getText());
        final File dir=file.getParentFile();
        final String fileName=file.getName();
        // A path naming a directory, or one with a blank name, is refused with an error and the
        // focus goes back to the field.
        if (file.isDirectory() || DateUtil.isBlank(fileName))
            {
            Dialogs.showError(context,null,Settings.getInstance() .getString(LITERALS[35]),Settings.getInstance() .getString(LITERALS[41]));
            pathField.requestFocus();
            return false;
            }
        // The parent directory must exist; a bare file name has a null parent and passes this
        // check, and getAbsolutePath then resolves it against the working directory.
        if (dir!=null && !dir.exists())
            {
            final Object[] args=new Object[]{dir.getAbsolutePath()};
            Dialogs.showError(context,null,Settings.getInstance() .format(LITERALS[46],args),Settings.getInstance()  .getString(LITERALS[42]));
            pathField.requestFocus();
            return false;
            }
        final String path=file.getAbsolutePath();
        // The field is set to the absolute path before the overwrite check, which also fires the
        // document listener.
        pathField.setText(path);
        // Confirmation is asked only when overwriting is not ticked and the file already exists;
        // choice 0 goes on, and any other result, such as 1 or a closed dialog, keeps the user on
        // the page.
        if (!overwriteBox.isSelected() && new File(pathField.getText()).exists())
            {
            final int choice=Dialogs.chooseYesNoCancel(context,Settings.getInstance() .getString(LITERALS[40]),Settings.getInstance() .getString(LITERALS[6]));
            switch(choice)
                {
                case 0:
                    break;
                case 1:
                    return false;
                default:
                    return false;
                }
            }
        final ObservableStore store=getStore();
        // Values are written only after every check has passed, so a refused leave leaves the
        // store unchanged.
        store.putValue(LITERALS[14],Boolean.valueOf(overwriteBox.isSelected()));
        //
        // record selected format
        //
        final int formatIndex=formatCombo.getSelectedIndex();
        getStore().putValue(LITERALS[11],Integer.valueOf(formatIndex));
        final int exportMode=((Integer)getStore().lookup(LITERALS[21])) .intValue();
        // Export mode 11 binds an extra key-value pair and, with the flag set, ends here with
        // success.
        if (exportMode==11)
	        {
	        OptionsDialog.contentOf(context) .getKeyValueStore() .bindKeyValue(LITERALS[34],LITERALS[13]);
	        if (interactive)
	            return true;
	        }
        // When the dialog is loaded, two control values are set and the key at LITERALS[17] is
        // bound to one value; otherwise, or when the flag is not set, it ends up bound to the
        // value at LITERALS[3].
        if (context.loaded)
            {
            OptionsDialog.contentOf(context).getControls().putValue(LITERALS[22],Integer.valueOf(1));
            OptionsDialog.contentOf(context).getControls().putValue(LITERALS[16],Boolean.valueOf(false));
            OptionsDialog.contentOf(context) .getKeyValueStore() .bindKeyValue(LITERALS[17],LITERALS[31]);
            if (interactive)
                return true;
            }
        OptionsDialog.contentOf(context).getKeyValueStore() .bindKeyValue(LITERALS[17],LITERALS[3]);
        return true;
        }

  @Override
public void actionPerformed(ActionEvent event)
        {
        // This handler, like changedUpdate, reads secondaryFlag, where the other methods read
        // primaryFlag.
        final boolean interactive=(AppContext.secondaryFlag() != 0);
        final Object source=event.getSource();
        if (source==browseButton)
            {
            // The chooser is created on first use and reused, so resetFilter is needed to clear
            // the filter left from the last use before a new one is set.
            if (chooser==null)
                {
                chooser = new FileChooserDialog(context,Settings.getInstance() .getString(LITERALS[9]),null);
                chooser .setDialogType(2);
                chooser .setMultiple(false);
                }
            chooser .resetFilter();
            // The filter follows the export type. When interactive is false, each case breaks
            // after its own filter; otherwise control falls through and the last setFilterType
            // reached wins, so type 0 ends with filter 15.
            switch((Integer)getStore().lookup(LITERALS[21]))
                {
                case 0:
                    chooser.setFilterType(4);
                    if (!interactive)
                        break;
                case 1:
                    chooser.setFilterType(12);
                    if (!interactive)
                        break;
                case 7:
                case 8:
                    chooser.setFilterType(13);
                    if (!interactive)
                        break;
                case 2:
                    chooser.setFilterType(6);
                    if (!interactive)
                        break;
                case 5:
                    chooser.setFilterType(14);
                    if (!interactive)
                        break;
                case 9:
                case 10:
                case 11:
                    chooser.setFilterType(15);
                    break;
                default:
                    break;
                }
            String targetPath=pathField.getText();
            // A blank field is first filled through updatePath, so the chooser opens on the
            // default file.
            if (DateUtil.isBlank(targetPath))
                {
                updatePath();
                targetPath=pathField.getText();
                }
            final File targetFile=new File(targetPath);
            chooser.setSelectedFile(targetFile);
            chooser.showDialog();
            final String path=chooser.getSelectedPath();
            // A null path means the chooser was dismissed, and the field keeps its text.
            if (path==null)
                {
                return;
                }
            // The new text reaches the store through the document listener.
            pathField.setText(path);
            }
        }

   //-------------------------------------------------------------------------------------------------------
   //-------------------------------------------------------DocumentListener
   //-------------------------------------------------------------------------------------------------------
   @Override
public void changedUpdate(DocumentEvent event)
        {
        final boolean interactive=(AppContext.secondaryFlag() != 0);
        final Document document=event.getDocument();
        if (document==pathField.getDocument())
            {
            // An empty field clears finishAllowed unless the flag is set, and any other text sets
            // it; finishAllowed is inherited from WizardPage.
            final String fileName=pathField.getText();
            if (fileName.equals(""))
                {
                finishAllowed=false;
                if (interactive)
                    finishAllowed=true;
                }
            else
                finishAllowed=true;
            // The raw text is stored under the key at LITERALS[17], the same index canLeave later
            // binds in the dialog's key-value store.
            getStore().putValue(LITERALS[17],fileName);
            }
        }

    @Override
public void insertUpdate(DocumentEvent event)
        {
        // Inserts share the change handler, so typing updates the store at once.
        changedUpdate(event);
        }

    @Override
public void removeUpdate(DocumentEvent event)
        {
        // Deletions share the same handler, so clearing the field also clears finishAllowed.
        changedUpdate(event);
        }
}
