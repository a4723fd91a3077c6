/*
 * Provides a wizard page where the user types or browses for one folder path, laid out as a label,
 * a text field and a browse button above a vertical filler. Every edit to the field runs through
 * changedUpdate, which recomputes finishAllowed and refreshes the owner's button bar. onShow turns
 * finish off, refills a blank field from the page store and binds a key value. On the way forward,
 * canLeave rejects a blank path and asks for confirmation when the path names an existing database
 * file; only after that does it save the path. browse opens a FileChooserDialog and writes the
 * rebuilt absolute path back into the field.
 */
package com.cynedor.ui2;

import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.TextLabel;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.Settings;
import com.cynedor.util.TextUtil;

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

/**
 * Panel for editing the folder path for an index filter
 */
class FolderPathPanel extends WizardPage implements ActionListener,DocumentListener
{
	protected ClipboardTextField pathField;
	protected LocalizedButton browseButton;
	final ExtensionFilterDialog owner;
	/**
	 * Row 0 holds the label, field and button, and only the field has weightx 0.1, so it alone
	 * stretches. The filler on row 1, with weighty 0.1 and REMAINDER height, takes the spare
	 * vertical space and keeps row 0 at the top.
	 */
	public FolderPathPanel(ExtensionFilterDialog owner)
	{
		// Constructor
		super(Settings.getInstance().getString(strings[0]),Settings.getInstance().getString(strings[13]));
		this.owner=owner;
		GridBagLayout gb=new GridBagLayout();
		GridBagConstraints gc=new GridBagConstraints();
		JPanel c=new JPanel(gb);

		// Row 1 Path label
		TextLabel folderLabel=new TextLabel(strings[4]);
		gc.anchor=GridBagConstraints.WEST;
		gc.gridx=0;gc.gridy=0;
		gc.fill=GridBagConstraints.NONE;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,10);
		gc.weightx=0;gc.weighty=0.0;
		gb.setConstraints(folderLabel,gc);
		c.add(folderLabel);

		// Row 1 folder path field
		pathField=new ClipboardTextField(20);
		pathField.getDocument().addDocumentListener(this);
		gc.anchor=GridBagConstraints.WEST;
		gc.gridx=1;gc.gridy=0;
		gc.fill=GridBagConstraints.HORIZONTAL;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,10,0,0);
		gc.weightx=0.1;gc.weighty=0.0;
		gb.setConstraints(pathField,gc);
		c.add(pathField);

		// Row 1 folder browse button
		browseButton=new LocalizedButton(Settings.getInstance().getString(strings[12]));
		browseButton.addActionListener(this);
		gc.anchor=GridBagConstraints.WEST;
		gc.gridx=2;gc.gridy=0;
		gc.fill=GridBagConstraints.NONE;
		gc.gridwidth=1;gc.gridheight=1;
		gc.insets=new Insets(20,5,0,10);
		gc.weightx=0.0;gc.weighty=0.0;
		gb.setConstraints(browseButton,gc);
		c.add(browseButton);

		// Filler
		TextLabel filler=new TextLabel();
		gc.anchor=GridBagConstraints.WEST;
		gc.gridx=0;gc.gridy=1;
		gc.fill=GridBagConstraints.VERTICAL;
		gc.gridwidth=1;gc.gridheight=GridBagConstraints.REMAINDER;
		gc.insets=new Insets(0,0,0,0);
		gc.weightx=0;gc.weighty=0.1;
		gb.setConstraints(filler,gc);
		c.add(filler);
		// The grid goes into the centre of a BorderLayout panel before that panel is added to the
		// page.
		JPanel panel=new JPanel(new BorderLayout());
		panel.add(c);
		add(panel);
	}

	@Override
	public void onShow()
	{
		// Finish is turned off on each show, and the field is refilled only when blank, so text
		// the user typed earlier survives moving back and forth.
		ExtensionFilterDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);

		// Repopulate a blank path from the stored value
		if (DateUtil.isBlank(pathField.getText()))
		{
			restorePath();
		}
		// The key value is bound on every show, after any restore.
		ExtensionFilterDialog.contentOf(owner).getKeyValueStore().bindKeyValue(strings[10],strings[17]);
	}

	@Override
	public String helpTopic()
	{
		// Return help topic indentifier for this panel
		return strings[19];
	}

	/**
	 * Reads the value stored under strings[3] and casts it to String; a blank value leaves the
	 * field as it is.
	 */
	public void restorePath()
	{
		// Restore the path from the store
		String path=(String)getStore().lookup(strings[3]);
		if (!DateUtil.isBlank(path))
		{
			pathField.setText(path);
		}
	}

	/**
	 * Backward moves always succeed. Forward moves first clear the strings[14] value, so it is
	 * gone even when the checks below then refuse to leave. A blank path returns false without any
	 * message.
	 */
	@Override
	public boolean canLeave(boolean proceed)
	{
		// Return true unless we can't leave
		String path;
		if (!proceed)
		{
			return true;						// We're going backwards so let this page go without any problems
		}

		// Proceed
		getStore().removeValue(strings[14]);

		// Validate the folder path
		path=pathField.getText();
		if (DateUtil.isBlank(path))
		{
			return false;
		}

		// Check whether the path is an index file
		if (Database.existsWithSuffix(path,AppContext.getDatabase().getFileType()))
		{
			// Path is an index file
			getStore().putValue(strings[5],strings[9]);
			// The marker under strings[5] is already stored at this point, so it stays in the
			// store even if the user declines and the page stays.
			if (!Dialogs.confirm(owner,Settings.getInstance().getString(strings[11]),Settings.getInstance().getString(strings[2])))
			{
				return false;
			}
		}

		// Save the path
		getStore().putValue(strings[1],path);
		// The path is saved under strings[1] only after every check has passed.
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Process all action events
		if ((e.getSource() == browseButton))
		{
			browse();
		}
	}

	/**
	 * A non-blank path always allows finish; a blank one allows it only when AppContext.getMode()
	 * returns 0. The button bar is told to update even for events from another document.
	 */
	@Override
	public void changedUpdate(DocumentEvent e)
	{
		// Set finishAllowed based on whether this page has enough valid information to allow the user to finish here
		final int flag=AppContext.getMode();
		final Document document=e.getDocument();
		if ((document == pathField.getDocument()))
		{
			if (DateUtil.isBlank(pathField.getText()))
			{
				finishAllowed=false;
				if (flag == 0) finishAllowed=true;
			}
			else
			{
				finishAllowed=true;
			}
		}
		ExtensionFilterDialog.contentOf(owner).getButtonBar().updateButtons(strings[18]);
	}

	/**
	 * Insertions and removals take the same path as attribute changes, so typing and deleting both
	 * re-run the finish check.
	 */
	@Override
	public void insertUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		changedUpdate(e);
	}

	/**
	 * Returns null when the user cancels; otherwise it returns the rebuilt absolute path, which is
	 * also written into pathField.
	 */
	public String browse()
	{
		FileChooserDialog fc=new FileChooserDialog(owner,Settings.getInstance().getString(strings[7]),null);
		fc.setMultiple(false);
		final int flag=AppContext.getStateFlag();
		fc.setTitle(Settings.getInstance().getString(strings[6]));
		fc.resetFilter();
		fc.setFilterType(AppContext.getDatabase().getFileType());
		fc.setDialogType(2);
		String path=pathField.getText();
		selectFile:
		{
			// A blank path, or one starting with the strings[8] prefix in any letter case, starts
			// the dialog in the default directory. When the state flag is 0, the labelled block is
			// left early so no file is preselected; otherwise the parent of that default path is
			// preselected.
			if (DateUtil.isBlank(path) || TextUtil.startsWithIgnoreCase(path,strings[8]))
			{
				path=Settings.getDefaultDirectory();
				fc.setDirectoryPath(path);
				if (flag == 0) break selectFile;
			}
			// For a typed path, its parent directory is preselected.
			fc.setSelectedFile(FileUtil.parentDirectory(new File(path)));
		}
		fc.show();
		path=fc.getSelectedPath();
		if (DateUtil.isBlank(path)) return null;					// User cancelled
		// From here on, path is the parent folder of the chosen file, and only the name is
		// reworked before the two are joined again.
		File file=new File(path);
		path=file.getParent();
		String fileName=file.getName();
		int index=fileName.indexOf("");
		if ((index != -1))
		{
			fileName=fileName.substring(0,index);
		}
		// The name is extended with the text describeType returns for the database's file type,
		// before the final cut below.
		String fileType=FileChooserDialog.describeType(AppContext.getDatabase().getFileType());
		fileName=fileName + "" + fileType;
		index=fileName.lastIndexOf("");
		if ((index != -1))
		{
			fileName=fileName.substring(0,index);
		}
		// Joining the name to the chosen file's parent keeps the result in the folder the user
		// picked.
		file=new File(path,fileName);
		path=file.getAbsolutePath();
		pathField.setText(path);
		return path;
	}

    /**
     * Every label, key and help topic in this class is read from this table by position; the
     * static initializer fills it once when the class loads.
     */
    private static final String[] strings;
    static	{
        String[] table=new String[20];
        int count=0;
        String packed="";
        int packedLength="".length();
        char chunkLength='\r';
        int pos=-1;
        int key=72;
        boolean lastBlock=false;
        // Works like the initializer in DisplayOptionsPanel2, but with its own key, masks and
        // starting chunk length. Each chunk goes into the next slot, and the character after it
        // sets the length of the next chunk.
        while (true)
        {
            pos++;
            // Running past the end of packed fills every slot with one value and stops the loop.
            if (pos >= packed.length()) { java.util.Arrays.fill(table, ""); break; }
            char[] chars=packed.substring(pos,pos + chunkLength).toCharArray();
            int index=0;
            // Each character is XOR-ed with the block key and a rotating mask
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask=3;
                        break;
                    case 1:
                        mask=92;
                        break;
                    case 2:
                        mask=60;
                        break;
                    case 3:
                        mask=117;
                        break;
                    case 4:
                        mask=20;
                        break;
                    case 5:
                        mask=56;
                        break;
                    default:
                        mask=28;
                        break;
                }
                chars[index]=(char)(chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            table[count++]=new String(chars).intern();
            if ((pos+=chunkLength) < packedLength)
            {
                chunkLength=packed.charAt(pos);
                continue;
            }
            // The second block, started with key 100 and chunk length 8, ends the loop when it
            // runs out.
            if (lastBlock)
            {
                break;
            }
            packed="";
            packedLength="".length();
            chunkLength='\b';
            pos=-1;
            key=100;
            lastBlock=true;
        }
        strings=table;
    }
}
