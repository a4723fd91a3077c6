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
        owner.itemList=new ClipboardTextField(25);
        owner.itemList.setFireActionOnEnter(true);
        owner.itemList.addActionListener(this);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=1; // row span
        constraints.fill=GridBagConstraints.BOTH;
        constraints.insets=new Insets(0,0,0,0);
        constraints.weightx=0.1;
        constraints.weighty=0;
        layout.setConstraints(owner.itemList,constraints);
        panel.add(owner.itemList);

        JPanel buttonPanel = new JPanel(new GridLayout(4,0));
        openButton = new LocalizedButton(Settings.getInstance().getString(STRINGS[8]));
        openButton.addActionListener(this);
        buttonPanel.add(openButton);
        this.addButton = new LocalizedButton(Settings.getInstance().getString(STRINGS[27]));
        this.addButton.addActionListener(this);
        buttonPanel.add(this.addButton);
        browseButton = new LocalizedButton(Settings.getInstance().getString(STRINGS[29]));
        browseButton.addActionListener(this);
        buttonPanel.add(browseButton);
        removeButton = new LocalizedButton(Settings.getInstance().getString(STRINGS[12]));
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
        owner.listener=new VectorList(owner.listModel);
        owner.listener.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        owner.listener.setDeleteEnabled(true);
        owner.listener.addListSelectionListener(this);
        owner.listener.setComponentPopupMenu(owner.listMenu);
        owner.scrollPane=new JScrollPane(owner.listener);
        constraints.anchor=GridBagConstraints.NORTHWEST;
        constraints.gridx=0; // column
        constraints.gridy=row;
        constraints.gridwidth=1; // column span
        constraints.gridheight=1; // row span
        constraints.fill=GridBagConstraints.BOTH;
        constraints.insets=new Insets(5,0,0,0);
        constraints.weightx=0.1;
        constraints.weighty=0.1;
        layout.setConstraints(owner.scrollPane,constraints);
        panel.add(owner.scrollPane);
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
        add(panel);
        ProgressDialog.contentOf(owner).getControls().putValue(STRINGS[0],STRINGS[3]);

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
        ProgressDialog.contentOf(owner).getButtonBar().setFinishAllowed(false);
        // move the focus once the page has been shown
        new FocusFieldTask(owner).start();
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
            owner.saveList(owner.listener,owner.title);
        }
        // save any changes made to settings
        getStore().putValue(STRINGS[9],Boolean.valueOf(autoCheckBox.isSelected()));
        return true;
    } // canLeave


    /** Invoked when an action is performed */
    @Override
    public void actionPerformed(ActionEvent e) {
        int iterations=AppContext.getMode();
        Object source=e.getSource();

        if (source==openButton) {
            // warn the user if the current path doesn't exist
            if (!(new File(owner.title)).exists()) {
                Dialogs.showError(owner.getDialog(),null,Settings.getInstance().getString(STRINGS[19]),Settings.getInstance().getString(STRINGS[16]));
                if (iterations!=0) {
                    owner.startImport(owner.title);
                }
            } // if
            else {
                owner.startImport(owner.title);
            }
            if (iterations!=0) {
                return;
            }
        }
        if (source==addButton) {
            owner.chooseFile();
            if (iterations!=0) {
                return;
            }
        }
        if (source==browseButton) {
            owner.parentDialog=new FileChooserDialog(owner.getDialog(),Settings.getInstance().getString(STRINGS[7]),Settings.getInstance().getString(STRINGS[18]));
            owner.parentDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            owner.parentDialog.setDialogType(1);
            owner.parentDialog.showDialog();
            // if no item was chosen, do nothing
            if (owner.parentDialog.getSelectedPath()==null) {
                return;
            }
            owner.startImport(owner.parentDialog.getSelectedPath());
            if (iterations!=0) {
                return;
            }
        }
        if (source==removeButton) {
            FileChooserDialog chooser=new FileChooserDialog(owner.getDialog(),Settings.getInstance().getString(STRINGS[10]),Settings.getInstance().getString(STRINGS[13]));
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setDialogType(2);
            chooser.showDialog();
            // if no item was chosen, do nothing
            if (chooser.getSelectedPath()==null) {
                return;
            }
            String f=chooser.getSelectedPath();
            // update the last directory information
            Settings.getInstance().setString(STRINGS[13],chooser.getDirectory().getPath());
            if (iterations!=0) {
                return;
            }
            owner.saveList(owner.listener,f);
            if (iterations!=0) {
                return;
            }
        }
        if (source==owner.itemList) {
            // if the user didn't type anything, do nothing
            if (DateUtil.isEmpty(owner.itemList.getText())) {
                if (hintLogger!=null) {
                    if (Settings.getInstance().getBoolean(STRINGS[20])) {
                        hintLogger.play(STRINGS[30]);
                    }
                }
                owner.itemList.requestFocus();
                owner.itemList.selectAll();
                return;
            }

            String displayString=null;
            String value;
            ListItem item;
            createItem: {
                if (owner.detectEncoding) {
                    // get the ISBN from the typed text
                    value=IsbnUtils.resolveIsbn(owner.getDialog(),owner.itemList.getText());
                    item=new ListItem(value,1);
                    if (value!=null) {
                        owner.itemList.setText(value);
                        String checked=IsbnUtils.normalizeIsbn(value);
                        // if the ISBN is bad
                        if (checked==null) {
                            // unless told not to ask again, confirm that the value should be kept
                            if (!promptShown) {
                                Object[] arguments={ value };
                                PromptDialog dialog=new PromptDialog(
                                        owner.getDialog(),
                                        STRINGS[2],
                                        Settings.getInstance().format(STRINGS[14],arguments),
                                        PromptDialog.CONFIRM
                                );
                                dialog.setVisible(true);
                                promptChoice=dialog.getOption();
                                promptShown=dialog.isApplyToAll();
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
                        value=IsbnUtils.stripHyphens(value);
                        displayString=IsbnUtils.hyphenateIsbn(value);
                        // if the first form differs from the value, check the second form too
                        if (!displayString.equals(value)) {
                            String string2=IsbnUtils.toCheckedIsbn(value);
                            if (!string2.equals(value)) {
                                item=new ListItem(displayString+STRINGS[28]+string2+"",2);
                                if (iterations==0) {
                                    break createItem;
                                }
                            }
                            item=new ListItem(displayString,2);
                        }
                    }
                }
                else {
                    // remove commas and other extraneous data
                    value=IsbnUtils.normalizeCheckDigit(owner.itemList.getText());
                    owner.itemList.setText(value);
                    // make sure the ISBN is valid
                    if (!IsbnUtils.isValidCheckDigit(value)) {
                        // unless told not to ask again, confirm that the value should be kept
                        if (!promptShown) {
                            Object[] arguments={ value };
                            PromptDialog dialog=new PromptDialog(
                                    owner.getDialog(),
                                    STRINGS[2],
                                    Settings.getInstance().format(STRINGS[22],arguments),
                                    PromptDialog.CONFIRM
                            );
                            dialog.setVisible(true);
                            promptChoice=dialog.getOption();
                            promptShown=dialog.isApplyToAll();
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
                    if (Settings.getInstance().getBoolean(STRINGS[1])) {
                        hintLogger.play(STRINGS[4]);
                    }
                }
                owner.itemList.requestFocus();
                owner.itemList.selectAll();
                return;
            }
            // if duplicates are not allowed and the item is already in the list
            if (!autoCheckBox.isSelected() && owner.listModel.contains(item)) {
                // let the user know about it
                if (hintLogger!=null) {
                    if (Settings.getInstance().getBoolean(STRINGS[11])) {
                        hintLogger.play(STRINGS[21]);
                    }
                }
                owner.itemList.setText(displayString);

                owner.itemList.requestFocus();
                owner.itemList.selectAll();
                return;
            }
            // add this item to the VectorList
            owner.listModel.addElement(item);
            // make the item active
            owner.listener.setSelectedIndex(owner.listModel.size()-1);
            // ensure that it is visible
            owner.listener.ensureIndexIsVisible(owner.listModel.size()-1);
            // show the display form in the field and select it for the next entry
            owner.itemList.setText(displayString);
            owner.itemList.requestFocus();
            owner.itemList.selectAll();
            if (hintLogger!=null) {
                if (Settings.getInstance().getBoolean(STRINGS[17])) {
                    hintLogger.play(STRINGS[5]);
                }
            }
        }
    } // actionPerformed


    /** Invoked when the user selects, deselects, or scroll through items in the list */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        int iterations=AppContext.getStateFlag();

        // if there are no items in the list
        if (owner.listener.getModel().getSize()==0) {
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
        getStore().putValue(STRINGS[26],"" + owner.listener.getModel().getSize());
    } // valueChanged


    /** Tests whether the list is empty */
    public boolean isEmpty() {
        return (owner.listener.getModel().getSize()==0);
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
			if (index + 1 >= data.length()) { java.util.Arrays.fill(decoded, ""); STRINGS = decoded; break outer; }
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
