package com.cynedor.ui2;

import com.cynedor.audio.AudioPlayer;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.ListItem;
import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ResettableCheckBox;
import com.cynedor.ui.VectorList;
import com.cynedor.widgets.base.WizardPage;
import com.cynedor.util.DateUtil;
import com.cynedor.util.IsbnUtils;
import com.cynedor.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//---------------------------------------------------------------------------------------------------------------------

/** Wizard page where entries are typed in and collected in a list */
class FileListPanel extends WizardPage implements ActionListener, ListSelectionListener {

    private LocalizedButton openButton;
    private LocalizedButton addButton;
    private LocalizedButton browseButton;
    private LocalizedButton removeButton;
    protected ResettableCheckBox autoCheckBox;
    private AudioPlayer hintLogger;
    private boolean promptShown;
    private int promptChoice;
    final ProgressDialog owner;

    /** Standard constructor */
    public FileListPanel(ProgressDialog owner) {
        super(Settings.getInstance().getString(STRINGS[15]),Settings.getInstance().getString(STRINGS[24]));
        this.owner=owner;
        GridBagLayout layout=new GridBagLayout();
        GridBagConstraints constraints=new GridBagConstraints();
        JPanel panel=new JPanel(layout);
        int row=0;

        // add the entry field
        owner.isbnField=new ClipboardTextField(25);
        owner.isbnField.setClipboardEnabled(true);
        owner.isbnField.addActionListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=1; // row span
        constraints.fill=GridBagConstraints.BOTH;
        constraints.insets=new Insets(0,0,0,0);
        constraints.weightx=0.1;
        constraints.weighty=0;
        layout.setConstraints(owner.isbnField,constraints);
        panel.add(owner.isbnField);

        JPanel buttonPanel = new JPanel(new GridLayout(4,0));
        openButton = new LocalizedButton(ProgressDialog.openButtonSettings().getString(STRINGS[8]));
        openButton.addActionListener(this);
        buttonPanel.add(openButton);
        this.addButton = new LocalizedButton(ProgressDialog.addButtonSettings().getString(STRINGS[27]));
        this.addButton.addActionListener(this);
        buttonPanel.add(this.addButton);
        browseButton = new LocalizedButton(ProgressDialog.browseButtonSettings().getString(STRINGS[29]));
        browseButton.addActionListener(this);
        buttonPanel.add(browseButton);
        removeButton = new LocalizedButton(ProgressDialog.removeButtonSettings().getString(STRINGS[12]));
        removeButton.setEnabled(false);
        removeButton.addActionListener(this);
        buttonPanel.add(removeButton);

        constraints.anchor=GridBagConstraints.CENTER;
        constraints.gridx=1; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=2; // row span
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(0,5,0,0);
        constraints.weightx=0;
        constraints.weighty=0;
        layout.setConstraints(buttonPanel,constraints);
        panel.add(buttonPanel,constraints);
        row++;

        // add the list of entries
        owner.listModel=new DefaultListModel<ListItem>();
        owner.itemList=new VectorList(owner.listModel);
        owner.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        owner.itemList.setEditable(true);
        owner.itemList.addListSelectionListener(this);
        owner.itemList.setPopupMenu(owner.listMenu);
        owner.listScroller=new JScrollPane(owner.itemList);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=1; // row span
        constraints.fill=GridBagConstraints.BOTH;
        constraints.insets=new Insets(5,0,0,0);
        constraints.weightx=0.1;
        constraints.weighty=0.1;
        layout.setConstraints(owner.listScroller,constraints);
        panel.add(owner.listScroller);
        row++;

        // add the check box at the bottom
        autoCheckBox=new ResettableCheckBox(STRINGS[6],STRINGS[25]);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=1; // row span
        constraints.fill=GridBagConstraints.NONE;
        constraints.insets=new Insets(0,0,0,0);
        constraints.weightx=0;
        constraints.weighty=0;
        layout.setConstraints(autoCheckBox,constraints);
        panel.add(autoCheckBox);

        // add the panel
        add(panel,STRINGS[31]);
        ProgressDialog.getWizardModel(owner).getProperties().put(STRINGS[0],STRINGS[3]);

        // create the hint phrase logger, if its classes are available
        try {
            hintLogger=new AudioPlayer();
        }
        catch (NoClassDefFoundError x) {
            hintLogger=null;
        }
    } // FileListPanel constructor


    /** Called when the corresponding card is shown */
    @Override
    public void onShow() {
        ProgressDialog.getWizardBar(owner).getFinishButton().setAvailable(false);
        // move the focus once the page has been shown
        new FocusRequester(this).start();
    } // onShow


    /** Returns the help topic of this page */
    @Override
    public String helpTopic() {
        return STRINGS[23];
    }


    /** Tests whether the user is allowed to leave this page or not */
    @Override
    public boolean canLeave(boolean finishing) {
        // when finishing, save the list to the current path
        if (finishing) {
            owner.saveList(owner.itemList,owner.currentPath);
        }
        // save any changes made to settings
        getStore().put(STRINGS[9],Boolean.valueOf(autoCheckBox.isSelected()));
        return true;
    } // canLeave


    /** Invoked when an action is performed */
    @Override
    public void actionPerformed(ActionEvent e) {
        int iterations=AppContext.getMode();
        Object source=e.getSource();

        if (source==openButton) {
            // warn the user if the current path doesn't exist
            if (!(new File(owner.currentPath)).exists()) {
                Dialogs.showError(owner.getParentFrame(),null,ProgressDialog.missingPathTitleSettings().getString(STRINGS[19]),ProgressDialog.missingPathMessageSettings().getString(STRINGS[16]));
                if (iterations==0) {
                    owner.openPath(owner.currentPath);
                }
            } // if
            else {
                owner.openPath(owner.currentPath);
            }
            if (iterations!=0) {
                return;
            }
        }
        if (source==addButton) {
            owner.addFiles();
            if (iterations!=0) {
                return;
            }
        }
        if (source==browseButton) {
            owner.fileChooser=new FileChooserDialog(owner.getParentFrame(),ProgressDialog.browseTitleSettings().getString(STRINGS[7]),ProgressDialog.browseDirectorySettings().getString(STRINGS[18]));
            owner.fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            owner.fileChooser.setDialogType(1);
            owner.fileChooser.showDialog();
            // if no item was chosen, do nothing
            if (owner.fileChooser.getSelectedPath()==null) {
                return;
            }
            owner.openPath(owner.fileChooser.getSelectedPath());
            if (iterations!=0) {
                return;
            }
        }
        if (source==removeButton) {
            FileChooserDialog chooser=new FileChooserDialog(owner.getParentFrame(),ProgressDialog.removeTitleSettings().getString(STRINGS[10]),ProgressDialog.removeDirectorySettings().getString(STRINGS[13]));
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setDialogType(2);
            chooser.showDialog();
            // if no item was chosen, do nothing
            if (chooser.getSelectedPath()==null) {
                return;
            }
            String f=chooser.getSelectedPath();
            // update the last directory information
            ProgressDialog.lastDirectorySettings().setString(STRINGS[13],chooser.getCurrentDirectory().getPath());
            if (iterations==0) {
                return;
            }
            owner.saveList(owner.itemList,f);
            if (iterations!=0) {
                return;
            }
        }
        if (source==owner.isbnField) {
            // if the user didn't type anything, do nothing
            if (DateUtil.isEmpty(owner.isbnField.getText())) {
                if (hintLogger!=null) {
                    if (ProgressDialog.emptyEntrySettings().getBoolean(STRINGS[20])) {
                        hintLogger.play(STRINGS[30]);
                    }
                }
                owner.isbnField.requestFocus();
                owner.isbnField.selectAll();
                return;
            }

            String displayString=null;
            String value;
            ListItem item;
            createItem: {
                if (owner.isbnMode) {
                    // get the ISBN from the typed text
                    value=IsbnUtils.extractIsbn(owner.getParentFrame(),owner.isbnField.getText());
                    item=new ListItem(value,1);
                    if (value!=null) {
                        owner.isbnField.setText(value);
                        String checked=IsbnUtils.validateIsbn(value);
                        // if the ISBN is bad
                        if (checked==null) {
                            // unless told not to ask again, confirm that the value should be kept
                            if (!promptShown) {
                                Object[] arguments={ value };
                                PromptDialog dialog=new PromptDialog(
                                        owner.getParentFrame(),
                                        STRINGS[2],
                                        ProgressDialog.badIsbnSettings().format(STRINGS[14],arguments),
                                        PromptDialog.CONFIRM
                                );
                                dialog.setVisible(true);
                                promptChoice=dialog.getChoice();
                                promptShown=dialog.isDontAskAgain();
                            }
                            if (promptChoice==PromptDialog.CANCEL) {
                                value=null;
                            }
                        } // if
                        else {
                            value=checked;
                        }
                    }
                    // if the value wasn't nixed
                    if (value!=null) {
                        value=IsbnUtils.stripIsbn(value);
                        displayString=IsbnUtils.primaryForm(value);
                        // if the first form differs from the value, check the second form too
                        if (!displayString.equals(value)) {
                            String string2=IsbnUtils.alternateForm(value);
                            if (!string2.equals(value)) {
                                item=new ListItem(displayString+STRINGS[28]+string2+"",2);
                                if (iterations!=0) {
                                    break createItem;
                                }
                            }
                            item=new ListItem(displayString,2);
                        }
                    }
                }
                else {
                    // remove commas and other extraneous data
                    value=IsbnUtils.cleanText(owner.isbnField.getText());
                    owner.isbnField.setText(value);
                    // make sure the ISBN is valid
                    if (!IsbnUtils.isValid(value)) {
                        // unless told not to ask again, confirm that the value should be kept
                        if (!promptShown) {
                            Object[] arguments={ value };
                            PromptDialog dialog=new PromptDialog(
                                    owner.getParentFrame(),
                                    STRINGS[2],
                                    ProgressDialog.invalidIsbnSettings().format(STRINGS[22],arguments),
                                    PromptDialog.CONFIRM
                            );
                            dialog.setVisible(true);
                            promptChoice=dialog.getChoice();
                            promptShown=dialog.isDontAskAgain();
                        }
                        if (promptChoice==PromptDialog.CANCEL) {
                            value=null;
                        }
                        else {
                            displayString=value;
                        }
                        item=new ListItem(displayString,1);
                    }
                    else {
                        displayString=value;
                        item=new ListItem(displayString,2);
                    }
                }
            }
            // if the user didn't want to proceed
            if (value==null) {
                if (hintLogger!=null) {
                    if (ProgressDialog.rejectedEntrySettings().getBoolean(STRINGS[1])) {
                        hintLogger.play(STRINGS[4]);
                    }
                }
                owner.isbnField.requestFocus();
                owner.isbnField.selectAll();
                return;
            }
            // if duplicates are not allowed and the item is already in the list
            if (!autoCheckBox.isSelected() && owner.listModel.contains(item)) {
                // let the user know about it
                if (hintLogger!=null) {
                    if (ProgressDialog.duplicateEntrySettings().getBoolean(STRINGS[11])) {
                        hintLogger.play(STRINGS[21]);
                    }
                }
                owner.isbnField.setText(displayString);

                owner.isbnField.requestFocus();
                owner.isbnField.selectAll();
                return;
            }
            // add this item to the VectorList
            owner.listModel.addElement(item);
            // make the item active
            owner.itemList.setSelectedIndex(owner.listModel.size()-1);
            // ensure that it is visible
            owner.itemList.ensureIndexIsVisible(owner.listModel.size()-1);
            // show the display form in the field and select it for the next entry
            owner.isbnField.setText(displayString);
            owner.isbnField.requestFocus();
            owner.isbnField.selectAll();
            if (hintLogger!=null) {
                if (ProgressDialog.addedEntrySettings().getBoolean(STRINGS[17])) {
                    hintLogger.play(STRINGS[5]);
                }
            }
        }
    } // actionPerformed


    /** Invoked when the user selects, deselects, or scroll through items in the list */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        int iterations=AppContext.getState();

        // if there are no items in the list
        if (owner.itemList.getModel().getSize()==0) {
            // finishing is not allowed
            finishAllowed=false;
            // disable the remove button
            removeButton.setEnabled(false);
            if (iterations!=0) {
                finishAllowed=true;
                removeButton.setEnabled(true);
            }
        } // if
        else {
            // otherwise, finish is ok
            finishAllowed=true;
            // enable the remove button
            removeButton.setEnabled(true);
        } // else
        getStore().put(STRINGS[26],"" + owner.itemList.getModel().getSize());
    } // valueChanged


    /** Tests whether the list is empty */
    public boolean isEmpty() {
        return (owner.itemList.getModel().getSize()==0);
    }


    /** Called to determine if the cancel button should be enabled */
    @Override
    public boolean canCancel() {
        return owner.isCancelAllowed();
    }

	private static final String[] STRINGS;
	static {
		String[] decoded = new String[32];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 4;
		outer:
		for(int index=-1;;) {
			int salt=88;
			String chunk = data.substring(++index, index+chunkLength);
			for(int phase=-1;;) {
				char [] chars = chunk.toCharArray();
				int length = chars.length;
				int position = 0;
				int key;
				do {
					switch(position%7){
					case 0:key=117;break;
					case 1:key=124;break;
					case 2:key=88;break;
					case 3:key=19;break;
					case 4:key=43;break;
					case 5:key=56;break;
					default:key=91;break;
					}
					chars[position] = (char)(chars[position]^(salt^key));
					position++;
				} while (position<length);
				String value = new String(chars).intern();
				switch(phase){
				case 0: decoded[count++] = value;
					if ((index+=chunkLength)<dataLength) { chunkLength = data.charAt(index); break;}
					STRINGS=decoded; break outer;
				default: decoded[count++] = value;
					if ((index+=chunkLength)<dataLength) { chunkLength = data.charAt(index); continue outer;}
					data = "";
					dataLength = data.length();
					chunkLength = 15;
					index = -1; break;}
				salt = 2;
				chunk = data.substring(++index, index+chunkLength);
				phase = 0;
			}
		}
	}
}


//---------------------------------------------------------------------------------------------------------------------
