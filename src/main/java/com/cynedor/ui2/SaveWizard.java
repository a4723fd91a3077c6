/*
 * Shows a five-page dialog in a ViewerPanel for a database save, with pages for path, name, fonts,
 * import and window size. Each page gets this wizard, which holds the database and protected
 * metadata fields the pages can share. The dialog size comes from settings, and ready starts
 * false. The dozens of static accessors at the end return only the content panel, the shared
 * settings, this wizard or a backup path.
 */
package com.cynedor.ui2;

import com.cynedor.util.Settings;
import com.cynedor.ui.EscapeDialog;
import com.cynedor.ui.FileChooserDialog;
import com.cynedor.ui.ProgressPanel;
import com.cynedor.widgets.base.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

public class SaveWizard extends EscapeDialog {
	protected PathPage generalTab;
	protected SaveNamePanel displayTab;
	protected FontsTab fontsTab;
	protected ImportPanel searchTab;
	protected WindowSizePanel ioTab;
	protected ProgressPanel statusField;
	protected Database task;
	protected String fileName;
	protected String folderPath;
	/**
	 * The metadata fields from fileName to total are not assigned anywhere in this class; any
	 * values come from the pages or subclasses.
	 */
	protected int pageCount;
	protected String title;
	protected String author;
	protected String language;
	protected String publisher;
	protected String isbn;
	protected String description;
	protected boolean ready;
	protected int progress;
	protected int total;
	private static final String[] strings;
	static {
		// Decodes the packed string table; each entry is preceded by its length
		String[] table = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int entryLength = 6;
		int base = 92;
		boolean lastPart = false;
		int pos = -1;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(table, ""); break; }
			char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
			int k = 0;
			do {
				int code;
				switch (k % 7) {
				case 0:
					code = 71;
					break;
				case 1:
					code = 27;
					break;
				case 2:
					code = 102;
					break;
				case 3:
					code = 56;
					break;
				case 4:
					code = 45;
					break;
				case 5:
					code = 109;
					break;
				default:
					code = 48;
					break;
				}
				chars[k] = (char) (chars[k] ^ (base ^ code));
				k++;
			} while (k < chars.length);
			table[count++] = new String(chars).intern();
			pos += entryLength;
			if (pos < packedLength) {
				entryLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			entryLength = 3;
			base = 105;
			pos = -1;
		}
		strings = table;
	}

	public SaveWizard(Database task) {
		super(AppContext.instance, Settings.getInstance().getString(strings[6]), true);
		this.task = task;
		// The 550x450 dimension is passed as the fallback to the stored dimension.
		setCenteredSize(settings.getDimension(strings[8], new Dimension(550, 450)));
		this.content = new ViewerPanel(this, strings[1]);
		this.generalTab = new PathPage(this);

		this.content.showComponent(strings[0], this.generalTab);
		this.displayTab = new SaveNamePanel(this);
		this.content.showComponent(strings[3], this.displayTab);

		this.fontsTab = new FontsTab(this);

		this.content.showComponent(strings[5], this.fontsTab);
		this.searchTab = new ImportPanel(this);

		this.content.showComponent(strings[7], this.searchTab);

		this.ioTab = new WindowSizePanel(this);

		this.content.showComponent(strings[4], this.ioTab);
		// Refreshed once, after all five pages are added, so the panel is built with its full page
		// set.
		this.content.refresh();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(this.content);
		// Nothing in this class sets ready to true; isReady reports false until another class
		// changes it.
		this.ready = false;
	}

	public boolean isReady() {
		return this.ready;
	}

	/**
	 * Cuts the file name at the first match of the search text, then appends the type description
	 * for the task's database type. It cuts again at the last match and resolves the result in the
	 * original parent directory. For a bare name, getParent returns null, and new File(null, name)
	 * then resolves against the current working directory.
	 */
	private String buildBackupPath(String folderPath) {
		File temp = new File(folderPath);
		String dirPath = temp.getParent();
		String backupName = temp.getName();
		int extIndex = backupName.indexOf("");
		if (extIndex != -1) {
			backupName = backupName.substring(0, extIndex);
		}
		backupName = backupName + "" + FileChooserDialog.describeType(this.task.getType());

		extIndex = backupName.lastIndexOf("");
		if (extIndex != -1) {
			backupName = backupName.substring(0, extIndex);
		}
		backupName = new File(dirPath, backupName).getAbsolutePath();
		return backupName;
	}

	/**
	 * Lets the static selfOf accessor return this wizard.
	 */
	private SaveWizard getSelf() {
		return this;
	}

	/**
	 * Every ViewerPanel accessor below returns the same inherited content panel, whatever its
	 * name.
	 */
	static ViewerPanel contentOf(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings getSettings() {
		return settings;
	}

	static ViewerPanel getContent(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings sharedSettings() {
		return settings;
	}

	static ViewerPanel viewerOf(SaveWizard wizard) {
		return wizard.content;
	}

	static ViewerPanel getViewer(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings currentSettings() {
		return settings;
	}

	static Settings appSettings() {
		return settings;
	}

	/**
	 * Package access to the private backup path builder.
	 */
	static String backupPathOf(SaveWizard wizard, String folderPath) {
		return wizard.buildBackupPath(folderPath);
	}

	static ViewerPanel panelOf(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings userSettings() {
		return settings;
	}

	static Settings settingsStore() {
		return settings;
	}

	static Settings preferences() {
		return settings;
	}

	static Settings getPreferences() {
		return settings;
	}

	static Settings prefs() {
		return settings;
	}

	static SaveWizard selfOf(SaveWizard wizard) {
		return wizard.getSelf();
	}

	static Settings options() {
		return settings;
	}

	static Settings getOptions() {
		return settings;
	}

	static Settings config() {
		return settings;
	}

	static Settings getConfig() {
		return settings;
	}

	static Settings configuration() {
		return settings;
	}

	static Settings getConfiguration() {
		return settings;
	}

	static Settings settingsInstance() {
		return settings;
	}

	static Settings preferenceStore() {
		return settings;
	}

	static ViewerPanel getPanel(SaveWizard wizard) {
		return wizard.content;
	}

	static ViewerPanel pagesOf(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings optionStore() {
		return settings;
	}

	static Settings configStore() {
		return settings;
	}

	static Settings storedSettings() {
		return settings;
	}

	static Settings savedSettings() {
		return settings;
	}

	static Settings globalSettings() {
		return settings;
	}

	static Settings dialogSettings() {
		return settings;
	}

	static Settings wizardSettings() {
		return settings;
	}

	static Settings defaultSettings() {
		return settings;
	}

	static Settings activeSettings() {
		return settings;
	}

	static Settings properties() {
		return settings;
	}

	static ViewerPanel getPages(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings getProperties() {
		return settings;
	}

	static ViewerPanel tabsOf(SaveWizard wizard) {
		return wizard.content;
	}

	static Settings currentPreferences() {
		return settings;
	}
}
