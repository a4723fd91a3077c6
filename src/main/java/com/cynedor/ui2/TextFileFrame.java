/*
 * Abstract Swing window that lists template files from a folder under the data directory, shows
 * the selected one in a read-only text area and turns it into a report over the items of the
 * application's current view. reloadFileList fills the combo box through accept, and
 * refreshSelection loads the chosen file and enables the matching menu items and button.
 * buildReport expands the template once per item, numbers each copy, then fills in the date and
 * the sum of item values. showReport displays the result and writes it to a file in the install
 * directory, which saveWithImages later reads back. buildReport must run before sumItemValues when
 * sortAscending is false, because it fills sortOrder.
 */
package com.cynedor.ui2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.cynedor.ui.LocalizedButton;
import com.cynedor.ui.ActionToolBar;
import com.cynedor.ui.ComboBoxField;
import com.cynedor.ui.Dialogs;
import com.cynedor.ui.EditTextArea;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.MainFrame;
import com.cynedor.ui.TrackedRadioButton;
import com.cynedor.util.DateUtil;
import com.cynedor.util.FileUtil;
import com.cynedor.util.LogConfig;

/**
 * Acts as its own listener for menu and toolbar actions, combo box selection changes and Edit menu
 * opening, and as the filter that decides which folder entries appear in the list.
 */
public abstract class TextFileFrame extends MainFrame implements ActionListener, FilenameFilter, ItemListener, MenuListener {
	/**
	 * Implemented by subclasses to produce the report; actionPerformed calls it with true, and the
	 * flag is meant to reach showReport, where it turns line wrapping on or off.
	 */
	public abstract void viewFile(boolean reflow);
	protected AppContext app;
	protected JMenuBar menuBar;
	protected JMenu fileMenu;
	protected JMenuItem exportItem;
	protected JMenuItem saveItem;
	protected JMenuItem insertItem;
	protected JMenuItem renameItem;
	protected JMenuItem locateItem;
	protected JMenu editMenu;
	protected JMenuItem copyItem;
	protected JMenuItem selectAllItem;
	protected ActionToolBar toolBar;
	protected LocalizedButton openButton;
	protected LocalizedButton deleteButton;
	protected LocalizedButton helpButton;
	private JPanel centerPanel;					// the main center panel
	protected JPanel filterPanel;
	protected JLabel pathLabel;
	protected ComboBoxField fileList;
	private TrackedRadioButton wrapOption;
	private TrackedRadioButton noWrapOption;
	protected JScrollPane scrollPane;
	protected EditTextArea textArea;
	protected double scale;
	/**
	 * Number of items taken from the current view by the last buildReport; zero when there was no
	 * view.
	 */
	protected int itemCount;
	/**
	 * Read from the settings at construction and again in saveSettings; when false, reports and
	 * sums visit the items in reverse through sortOrder.
	 */
	protected boolean sortAscending;
	/**
	 * Reverse index map built by buildReport; with three items it holds {2, 1, 0}.
	 */
	protected int[] sortOrder;
	//............................................................................................
	public TextFileFrame(AppContext app) {
		// The window title comes from the message table.
		super(messages.getString(strings[17]));
		this.app = app;
		sortAscending = messages.getBoolean(strings[50], true);
		// Restores the window's size and position from a stored setting before any content is
		// added.
		restoreBounds(strings[80]);
		
		// Create the menu bar
		//----------------------------------------------------------
		menuBar = new JMenuBar();
		fileMenu = new JMenu(messages.getString(strings[72]));
		if (messages.getPlatform() != 3) fileMenu.setMnemonic('F');
		exportItem = createIconMenuItem(strings[70], strings[8], strings[59], this);
		exportItem.setMnemonic('C');
		// Modifier value 3 is the Shift and Ctrl masks combined, and true fires the shortcut on
		// key release.
		exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, 3, true));
		fileMenu.add(exportItem);
		
		saveItem = createIconMenuItem(strings[81], strings[51], strings[16], this);
		saveItem.setMnemonic('S');
		// Stays disabled until showReport has produced a report to save.
		saveItem.setEnabled(false);
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 3, true));
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		
		insertItem = createMenuItemWithCommand(strings[78], strings[67], this);
		insertItem.setMnemonic('I');
		insertItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, 3, true));
		fileMenu.add(insertItem);
		
		renameItem = createMenuItemWithCommand(strings[82], strings[54], this);
		renameItem.setMnemonic('I');
		renameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, 3, true));
		fileMenu.add(renameItem);
		fileMenu.addSeparator();
		
		locateItem = createMenuItemWithCommand(strings[35], strings[74], this);
		locateItem.setMnemonic('l');
		locateItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, 3, true));
		fileMenu.add(locateItem);
		
		menuBar.add(fileMenu);
		editMenu = new JMenu(messages.getString(strings[75]));
		if (messages.getPlatform() != 3) editMenu.setMnemonic('E');
		// Lets menuSelected enable Copy only when text is selected, checked each time this menu
		// opens.
		editMenu.addMenuListener(this);
		copyItem = createIconMenuItem(strings[71], strings[9], strings[76], this);
		// Copy and Select All use the platform's menu shortcut key, so they match the usual keys
		// on each platform.
		copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		copyItem.setMnemonic('C');
		editMenu.add(copyItem);
		editMenu.addSeparator();
		
		selectAllItem = createIconMenuItem(strings[69], strings[31], strings[64], this);
		selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		selectAllItem.setMnemonic('A');
		editMenu.add(selectAllItem);
		menuBar.add(editMenu);
		getRootPane().setJMenuBar(menuBar);
		
		// Create the toolbar
		//----------------------------------------------------------
		toolBar = new ActionToolBar();
		openButton = toolBar.addButton(strings[60], strings[55], strings[43], strings[59], this);
		deleteButton = toolBar.addButton(strings[21], strings[25], strings[56], strings[16], this);
		// Starts disabled; nothing in this class enables it again.
		deleteButton.setEnabled(false);
		helpButton = toolBar.addButtonWithSeparator(strings[18], strings[63], strings[61], strings[34], this);
		helpButton.setMnemonic('/');
		getContentPane().add(toolBar);
		
		// Create the panel for file-level parameters
		//----------------------------------------------------------
		filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.setBorder(new EmptyBorder(4, 0, 0, 0));
		pathLabel = new JLabel(messages.getString(strings[32]), JLabel.LEFT);
		filterPanel.add(pathLabel);
		fileList = new ComboBoxField();
		fileList.addItemListener(this);
		// Must come after fileList is created, because it replaces that combo box's model.
		reloadFileList();
		filterPanel.add(fileList);
		ButtonGroup wrapGroup = new ButtonGroup();
		// The group keeps exactly one of the two buttons selected, and their opposite initial
		// values follow sortAscending.
		wrapOption = new TrackedRadioButton(strings[7], sortAscending);
		wrapGroup.add(wrapOption);
		filterPanel.add(wrapOption);
		noWrapOption = new TrackedRadioButton(strings[41], !sortAscending);
		wrapGroup.add(noWrapOption);
		filterPanel.add(noWrapOption);
		
		// Create the main panel
		//----------------------------------------------------------
		centerPanel = new JPanel(new BorderLayout());
		centerPanel.add(filterPanel);
		textArea = new EditTextArea(20, 80);
		textArea.setBorder(BorderFactory.createLoweredBevelBorder());
		textArea.setLineWrap(false);
		// The text area shows file content and reports; users can select and copy but not type.
		textArea.setEditable(false);
		scrollPane = new JScrollPane(textArea);
		centerPanel.add(scrollPane);
		// Must run last, after the text area, menu items and open button exist, because it sets
		// their text and enabled state.
		refreshSelection();
		getContentPane().add(centerPanel);
	}
	//............................................................................................
	protected void saveSettings() {
		// Stores the current wrap choice, then rereads the sort direction used by the next report.
		messages.setBoolean(strings[40], wrapOption.isSelected());
		sortAscending = messages.getBoolean(strings[50]);
	}
	//............................................................................................
	// Replace each occurrence of the date placeholder with the current date,
	// formatted with the configured pattern.
	//............................................................................................
	public String expandDate(String form) {
		// The state flag is read once at entry and decides below whether the loop stops after its
		// first replacement.
		int msgp = AppContext.getStateFlag();
		// shortcut for faster performance; a blank placeholder is none
		if (DateUtil.isBlank(strings[39]) || form.indexOf(strings[39]) == -1) return form;
		// A single timestamp is taken, so every replacement in one call shows the same date.
		SimpleDateFormat formatter = new SimpleDateFormat(messages.getString(strings[6]));
		Date now = new Date();
		// find the (leftmost) first index
		int valueIndex;
		while (true) {
			valueIndex = form.indexOf(strings[68]);
			if (valueIndex == -1) break;
			// valueIndex is now the index of the beginning of the variable
			// now determine the end of the variable (16 characters long)
			String start = form.substring(0, valueIndex); // does not include the variable
			String end = "";
			// The placeholder is taken to be 16 characters long; with a placeholder at index 2 in
			// a 20-character text, the tail starts at index 18, and if it ends exactly at the
			// text's end the tail is empty.
			if (valueIndex + 16 < form.length()) {
				end = form.substring(valueIndex + 16,
						form.length());
			}
			form = start + formatter.format(now) + end;
			// A zero state flag stops after the leftmost replacement; otherwise the search
			// restarts on the updated text.
			if (msgp == 0) break;
		}
		return form;
	}
	//............................................................................................
	// Replace each occurrence of the index placeholder with the formatted index.
	//............................................................................................
	public String expandIndex(String form, int current) {
		int msgp = AppContext.getStateFlag();
		// shortcut for faster performance; a blank placeholder is none
		if (DateUtil.isBlank(strings[30]) || form.indexOf(strings[30]) == -1) return form;
		// The 1-based item number is boxed so the message formatter can apply the index pattern.
		Object[] args = new Object[] { current };
		String index = messages.format(strings[73], args);
		// find the (leftmost) first index
		int valueIndex;
		while (true) {
			valueIndex = form.indexOf(strings[79]);
			if (valueIndex == -1) break;
			// valueIndex is now the index of the beginning of the variable
			// now determine the end of the variable (15 characters long)
			String start = form.substring(0, valueIndex); // does not include the variable
			String end = "";
			// The placeholder spans 15 characters; for "AB", then the placeholder, then "CD",
			// valueIndex is 2 and the tail "CD" starts at index 17.
			if (valueIndex + 15 < form.length()) {
				end = form.substring(valueIndex + 15,
						form.length());
			}
			form = start + index + end;
			if (msgp == 0) break;
		}
		return form;
	}
	//............................................................................................
	// Replace each occurrence of the value placeholder with the formatted value.
	//............................................................................................
	public String expandValue(String form, double value) {
		int msgp = AppContext.getStateFlag();
		// shortcut for faster performance; a blank placeholder is none
		if (DateUtil.isBlank(strings[62]) || form.indexOf(strings[62]) == -1) return form;
		// The value is formatted once through the message pattern and reused for every occurrence.
		Object[] args = new Object[] { value };
		String dollars = messages.format(strings[29], args);
		// find the (leftmost) first index
		int valueIndex;
		while (true) {
			valueIndex = form.indexOf(strings[2]);
			if (valueIndex == -1) break;
			// valueIndex is now the index of the beginning of the variable
			// now determine the end of the variable (21 characters long)
			String start = form.substring(0, valueIndex); // does not include the variable
			String end = "";
			// The placeholder spans 21 characters, so text after index valueIndex + 21 is kept as
			// the tail.
			if (valueIndex + 21 < form.length()) {
				end = form.substring(valueIndex + 21, form.length());
			}
			form = start + dollars + end;
			if (msgp == 0) break;
		}
		return form;
	}
	/** The selected template written out for the items of the catalog, numbered, with the date and their sum; null without a template. */
	public String buildReport() {
		// The template is whatever the text area currently shows; with blank text there is nothing
		// to expand and null is returned.
		String form = textArea.getText();
		if (DateUtil.isBlank(form))
			return null;
		ReaderView view = app.getCurrentView();
		// Without a current view the count is zero, so the page stays empty and only the date is
		// expanded.
		itemCount = view == null ? 0 : view.getIndex();
		sortOrder = new int[itemCount];
		// Reverse order: item i maps to itemCount - 1 - i, so with 4 items sortOrder is {3, 2, 1,
		// 0}.
		for (int i = 0; i < itemCount; i++)
			sortOrder[i] = itemCount - 1 - i;
		StringBuffer page = new StringBuffer();
		for (int i = 0; i < itemCount; i++) {
			MediaObject item = (MediaObject) view.getItemAt(sortAscending ? i : sortOrder[i]);
			// Each item fills the template with its own fields, then the copy gets its 1-based
			// number, so the page is the template repeated once per item.
			page.append(expandIndex(item.expandTemplate(form), i + 1));
		}
		// Date and value are expanded once over the joined page, not per item.
		String text = expandDate(page.toString());
		if (view != null)
			text = expandValue(text, sumItemValues(view, itemCount));
		return text;
	}
	/** Shows the report in the window, and writes it to the file that save copies; reflow wraps its lines. */
	public void showReport(String text, boolean reflow) {
		// The busy state is cleared first, so it is reset even when no report was built.
		setBusy(false);
		if (text == null)
			return;
		try {
			// Writes the report to the install-directory file that saveWithImages reads back; a
			// failed write is only logged, and the report is still shown.
			FileUtil.writeFile(messages.getInstallDirectory() + strings[38], text.getBytes());
		} catch (Exception e) {
			LogConfig.debugLogger.debug(e, e);
		}
		// The reflow flag decides whether the displayed report wraps long lines.
		textArea.setLineWrap(reflow);
		textArea.setText(text);
		textArea.setCaretPosition(0);
		// Saving becomes possible once a report has been written and shown.
		saveItem.setEnabled(true);
	}
	//............................................................................................
	// Return the sum of the item values
	//
	// @param itemList the items
	// @param count the number of items to sum
	//............................................................................................
	public double sumItemValues(ReaderView itemList, int count) {
		double sum = 0;
		// The mode flag is read once; a nonzero value ends the loop after the first item.
		int msgp = AppContext.getModeFlag();
		for (int i = 0; i < count; ++i) {
			MediaObject item;
			if (sortAscending) {
				item = (MediaObject)itemList.getItemAt(i);
			} else {
				// Indexes through sortOrder, so count must not exceed the length that buildReport
				// gave it.
				item = (MediaObject)itemList.getItemAt(sortOrder[i]);
			}
			sum += item.getItemValue();
			if (msgp != 0) break;
		}
		return sum;
	}
	//............................................................................................
	// Save the file content to a chosen location, copying the referenced images
	// into a directory beside it
	//............................................................................................
	public void saveWithImages() {
		int msgp = AppContext.getStateFlag();
		// Select the destination file
		String dirpath = messages.getInstallDirectory() + strings[38];
		FileChooserDialog fd = new FileChooserDialog(this, messages.getString(strings[53]), messages.getString(strings[44]));
		fd.setFilterType(6);
		fd.setDialogType(2);
		fd.showDialog();
		String destpath = fd.getSelectedPath();
		// A cancelled or empty choice leaves without changing the cursor or writing anything.
		if (DateUtil.isBlank(destpath)) return;
		
		setWaitCursor(true);
		try {
			// Read the source file into a string
			String content = new String(FileUtil.readFileBytes(dirpath));
			String outputDir = destpath;
			int i = destpath.lastIndexOf("");
			if (i != -1) outputDir = outputDir.substring(0, i);
			String imageDirName = outputDir + strings[4];
			File imageDir = new File(imageDirName);
			// The image folder is created beside the destination; the result of mkdir is not
			// checked, and an existing folder is reused.
			imageDir.mkdir();
			
			String imageDirPrefix = imageDir.getName();
			// Copy each referenced image and point its reference into the image directory
			while (true) {
				// Do a quick check for the existence of an image
				int p = content.indexOf(strings[3]);
				if (p == -1) break;
				
				// Extract the source image name
				int start = content.indexOf("", p + 10);
				// The image reference is read starting 10 characters after the marker.
				String srcImageName = content.substring(p + 10, start);
				// The reference is parsed as a URI to find the source file on disk, while its last
				// path part becomes the copied image's name.
				File imageFile = new File(new URI(srcImageName));
				String imageName = new File(srcImageName).getName();
				String destImageName = FileUtil.joinPath(imageDir.getCanonicalPath(), imageName);
				
				// Copy the Image
				FileUtil.copyFile(imageFile.getCanonicalPath(), destImageName);
				
				// Replace image URL with a local dir reference
				String leftSide = content.substring(0, p);
				String rightSide = content.substring(start);
				String newImageName = FileUtil.joinPath(imageDirPrefix, imageName);
				// The reference is rewritten with the prefix and a path relative to the saved
				// file, so the output points at the copied images.
				content = leftSide + strings[14] + newImageName + rightSide;
				if (msgp == 0) break;
			}
			// The rewritten content replaces the file at the chosen path.
			FileUtil.writeFile(destpath, content.getBytes());
			// Remembers the chosen directory so later file choosers can start there.
			messages.setString(strings[28], fd.getDirectory().getPath());
		} catch (Exception e) {
			// Any failure while reading, copying or writing is logged and shown in an error dialog
			// with the exception's message.
			LogConfig.debugLogger.debug(e, e);
			Object[] args = new Object[] {
					DateUtil.messageOf(e)
			};
			Dialogs.showError(this, null, messages.format(strings[46], args), messages.getString(strings[15]));
		}
		// Sits after the try block so the wait cursor is reset on both success and error.
		setWaitCursor(false);
	}
	//............................................................................................
	// Reload the list of files
	//............................................................................................
	public void reloadFileList() 
	{
		File source = new File(messages.getDataDirectory() + messages.getString(strings[45]));
		// Only entries that accept lets through are listed.
		String[] names = source.list(this);
		// a folder that is not there holds no templates
		if (names == null)
			names = new String[0];
		// Names sort in natural String order, which is case-sensitive, so uppercase names come
		// before lowercase ones.
		Arrays.sort(names);
		fileList.setModel(new DefaultComboBoxModel<>(names));
	}
	//..........................................................................................
	// Refresh the icons and texts of the toolbar buttons
	//............................................................................................
	public void addToolBarButtons() {
		// Gives the three toolbar buttons new texts and icons from the string table.
		toolBar.updateButton(openButton, strings[66], strings[49], strings[5]);
		toolBar.updateButton(deleteButton, strings[42], strings[33], strings[65]);
		toolBar.updateButton(helpButton, strings[0], strings[52], strings[36]);
	}
	//............................................................................................
	@Override
	public boolean accept(File dir, String name) {
		File f = new File(dir, name);
		// Directories, hidden files and paths that FileUtil excludes are all left out of the
		// template list.
		if (f.isDirectory()) return false;
		if (f.isHidden()) return false;
		if (FileUtil.isExcludedPath(f)) return false;
		return true; // all other files ok
	}
	//............................................................................................
	public void focusFileList() {
		fileList.requestFocusInWindow();
	}
	//............................................................................................
	public void refreshSelection() {
		// The combo box holds plain file names, so the path is rebuilt from the data directory and
		// the template folder setting.
		String name = (String)fileList.getSelectedItem();
		// With no selection the text is cleared and the actions that need a file are disabled.
		if (DateUtil.isBlank(name)) {
			textArea.setText(null);
			exportItem.setEnabled(false);
			renameItem.setEnabled(false);
			openButton.setEnabled(false);
			return;
		}
		try {
			String path = messages.getDataDirectory() + messages.getString(strings[45]) + name;
			// Bytes are turned into text with the platform's default charset.
			textArea.setText(new String(FileUtil.readFileBytes(path)));
			textArea.setCaretPosition(0);
			exportItem.setEnabled(true);
			renameItem.setEnabled(true);
			openButton.setEnabled(true);
		} catch (Exception e) {
			// A read failure is only logged, leaving the previous text and enabled states as they
			// were.
			LogConfig.debugLogger.debug(e, e);
		}
	}
	//............................................................................................
	public void importFile() {
		FileChooserDialog fd = new FileChooserDialog(this, messages.getString(strings[20]), messages.getString(strings[12]));
		fd.setFilterType(6);
		fd.setDialogType(1);
	 	// Only one file can be chosen, and a cancel returns before anything is copied.
	 	fd.setMultiple(false);
	 	fd.showDialog();
		if (fd.getSelectedPath() == null) return;
		String targetDir = FileUtil.joinPath(messages.getDataDirectory(), messages.getString(strings[10]));
		try {
			// Copies the chosen file into the data folder under its own name, then reloads and
			// selects it so it shows at once.
			FileUtil.copyFile(fd.getSelectedPath(), FileUtil.joinPath(targetDir, fd.getSelectedFileName()));
			reloadFileList();
			// select the newly added file
			fileList.setSelectedItem(fd.getSelectedFileName());
			refreshSelection();
		} catch (IOException e) {
			Object[] args = new Object[] {
					fd.getSelectedPath(), e.getMessage()
			};
			// A null exception message is replaced with an empty string before formatting.
			if (args[1] == null) args[1] = "";
			Dialogs.showError(this, null, messages.format(strings[37], args), messages.getString(strings[1]));
		}
	}
	//............................................................................................
	public void deleteSelectedFile() {
		String name = (String)fileList.getSelectedItem();
		if (DateUtil.isBlank(name)) return;
		Object[] args = new Object[] {
				name
		};
		// Nothing is deleted unless the user confirms the prompt, which names the file.
		if (!Dialogs.confirm(this, messages.format(strings[27], args), messages.getString(strings[19]))) {
			return;
		}
		String dir = FileUtil.joinPath(messages.getDataDirectory(), messages.getString(strings[45]));
		File destFile = new File(dir, name);
		if (destFile.exists()) {
			// The return value of delete is not checked; the list is reloaded either way.
			destFile.delete();
		}
		// reload the list of files
		reloadFileList();
		// After a deletion the first remaining file is selected; with none left, refreshSelection
		// clears the text and disables the actions.
		if (fileList.getItemCount() > 0) {
			fileList.setSelectedIndex(0);
		}
		refreshSelection();
	}
	//............................................................................................
	@Override
	public void closeWindow() {
		// Stores the window bounds, then only hides the window, so the frame and its state can be
		// shown again.
		saveBounds(strings[22], false);
		setVisible(false);
	}
	//............................................................................................
	// An action has occurred on a button or menu item
	//
	// @param e the event
	//............................................................................................
	@Override
	public void actionPerformed(ActionEvent e) {
		// Commands are matched against table entries in turn; with a zero mode flag the first
		// match returns, otherwise later checks still run.
		int msgp = AppContext.getModeFlag();
		Component source = (Component) e.getSource();
		String command = e.getActionCommand();
		
		if (command.equals(strings[26])) {
			saveSettings();
			// Settings are saved first so the report uses the current sort direction.
			viewFile(true);
			if (msgp == 0) return;
		}
		if (command.equals(strings[23])) {
			saveSettings();
			// Saving settings first keeps the stored wrap choice current before the export dialog
			// opens.
			saveWithImages();
			if (msgp == 0) return;
		}
		if (command.equals(strings[24])) {
			importFile();
			if (msgp == 0) return;
		}
		if (command.equals(strings[11])) {
			deleteSelectedFile();
			if (msgp == 0) return;
		}
		if (command.equals(strings[13])) {
			closeWindow();
			if (msgp == 0) return;
		}
		if (command.equals(strings[77])) {
			textArea.copy();
			if (msgp == 0) return;
		}
		if (command.equals(strings[57])) {
			// Focus moves to the text area first so the selection is visible and ready for Copy.
			textArea.requestFocus();
			textArea.selectAll();
		}
	}
	//............................................................................................
	//	Process an item state change
	//
	//	@param event the event
	//............................................................................................
	@Override
	public void itemStateChanged(ItemEvent event) {
		// The state flag decides whether a selection returns early or falls through to the
		// disabling below.
		int msgp = AppContext.getStateFlag();
		Component source = (Component) event.getSource();
		if (source == fileList) {
			// A selection loads the chosen file and enables its actions; a deselection disables
			// them.
			if (event.getStateChange() == ItemEvent.SELECTED) {
				refreshSelection();
				exportItem.setEnabled(true);
				renameItem.setEnabled(true);
				openButton.setEnabled(true);
				if (msgp == 0) return;
			}
			exportItem.setEnabled(false);
			renameItem.setEnabled(false);
			openButton.setEnabled(false);
		}
	}
	//............................................................................................
	@Override
	public void menuSelected(MenuEvent e) {
		if (e.getSource() != editMenu) return;
		// Copy is enabled only while the text area has a selection, checked each time the Edit
		// menu opens.
		copyItem.setEnabled(textArea.hasSelection());
	}
	@Override
	public void menuDeselected(MenuEvent e) {}
	@Override
	public void menuCanceled(MenuEvent e) {}
	/**
	 * Table of message keys and settings names, filled once by the static block before any
	 * instance exists.
	 */
	private static final String[] strings;

	// Decodes the string table
	static {
		// The table holds 83 entries, filled in order by count.
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		int chunkLength = 13;
		int pos = -1;
		int key = 120;
		boolean lastPart = false;
		while (true) {
			pos++;
			// When the position reaches the end of the data, every entry is set to an empty string
			// and the loop ends.
			if (pos >= data.length()) { java.util.Arrays.fill(decoded, ""); break; }
			// Each chunk is cut from the data at the current position, using the current chunk
			// length.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				// The mask cycles through seven values by position in the chunk, so position 7
				// uses the same mask as position 0.
				switch (j % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 60;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 5;
						break;
					case 5:
						mask = 15;
						break;
					default:
						mask = 84;
						break;
				}
				// Each character is XORed with the current key combined with its mask.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			// Entries are interned so equal strings share one instance.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The character right after a chunk gives the next chunk's length.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first data runs out, a second pass starts with key 97 and length 16;
			// lastPart makes sure there is no third pass.
			data = "";
			dataLength = "".length();
			chunkLength = 16;
			pos = -1;
			key = 97;
			lastPart = true;
		}
		// The finished table is published once into the static final field.
		strings = decoded;
	}
}
