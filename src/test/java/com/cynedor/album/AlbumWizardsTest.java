package com.cynedor.album;

import static com.cynedor.Screen.*;
import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.combo.ChoiceDialog3;
import com.cynedor.ui.ClipboardTextField;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.AppSettings;
import com.cynedor.ui2.Database;
import com.cynedor.ui2.ImportDialog;
import com.cynedor.ui2.OptionsDialog;
import com.cynedor.ui2.OptionsDialog2;
import com.cynedor.ui2.SaveWizard;
import com.cynedor.ui2.SettingsDialog;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.widgets.base.WizardPage;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The export, import, backup and restore wizards of the album window that CynedorAW builds (issue
 * 15), from its menu items, on a collection the test makes. All page keys are blank, so each wizard
 * shows only its last page; each test asserts how far its job goes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumWizardsTest {

	static MainWindow w;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = AlbumWindow.start();
		leave(OptionsDialog.class, SettingsDialog.class, OptionsDialog2.class, SaveWizard.class, AppSettings.class,
				ImportDialog.class);
	}

	/** Clicks the menu item of the window and returns the wizard it opens. */
	static JDialog open(String item) throws Exception {
		clickLater(item);
		JDialog[] wizard = new JDialog[1];
		waitFor(() -> {
			for (Window x : Window.getWindows())
				if (x instanceof JDialog && x.isShowing() && find((Container) x, ViewerPanel.class) != null)
					wizard[0] = (JDialog) x;
			return wizard[0] != null;
		}, 10000);
		settle();
		return wizard[0];
	}

	static String text(Object page, String label) throws Exception {
		return ((TextLabel) field(page, label)).getText();
	}

	/** Finishes the wizard and waits until the window is idle again. */
	static void finish(JDialog wizard) throws Exception {
		click(wizardButton(wizard, "finishButton"));
		assertFalse(wizard.isShowing());
		waitFor(() -> com.cynedor.ui.MainFrame.isIdle(), 10000);
		settle();
	}

	/**
	 * 2. Export: the wizard from the export item shows its last page, the counts of the catalog's
	 * export (none has run: the pages that choose the file and the images and run the export come
	 * before it); Finish ends it and the collection stays as it was.
	 */
	@Test
	public void j2_export() throws Exception {
		Database db = AppContext.getDatabase();
		JDialog wizard = open("exportItem");
		assertTrue(wizard instanceof OptionsDialog);
		Component last = shownPage(wizard);
		assertEquals("AdvancedOptionsPage", last.getClass().getSimpleName());
		assertEquals("0", text(last, "exportedField"));
		assertEquals("0", text(last, "errorsField"));
		finish(wizard);
		assertSame(db, AppContext.getDatabase());
	}

	/**
	 * 3. Import: the CSV wizard from the import item shows its last page, the counts of the rows
	 * imported (the file and options pages and the run come before it); Finish ends it and the
	 * window shows its catalog afresh. The wizard that opens a collection, from a zip archive too,
	 * shows its last page, the path of the collection opened (none); Finish leaves the collection
	 * open as it was.
	 */
	@Test
	public void j3_importCsvAndZip() throws Exception {
		Database db = AppContext.getDatabase();
		JDialog csv = open("importItem");
		assertTrue(csv instanceof SettingsDialog);
		Component counts = shownPage(csv);
		assertEquals("NetworkPanel", counts.getClass().getSimpleName());
		assertEquals("0", text(counts, "importedField"));
		finish(csv);
		assertTrue(((SettingsDialog) csv).isConfirmed());

		JDialog zip = open("restoreItem");
		assertTrue(zip instanceof OptionsDialog2);
		assertEquals("HierarchyBoundsListener2", shownPage(zip).getClass().getSimpleName());
		finish(zip);
		assertFalse(((OptionsDialog2) zip).isComplete());
		assertSame(db, AppContext.getDatabase());
		assertTrue(db.isOpen());
	}

	/**
	 * 4. Backup: the backup item writes the collection's files into a zip archive in the backup
	 * folder (the folder setting is read under the blank key, where the test puts its folder) and
	 * closes by itself. Restore: the wizard that copies the collection through an archive shows its
	 * last page (the archive and the copy are made on the pages before it); Finish stores the
	 * wizard's size (under the blank key) and the collection stays open as it was.
	 */
	@Test
	public void j4_backupAndRestore() throws Exception {
		Database db = AppContext.getDatabase();
		File backups = new File(folder, "backups");
		backups.mkdirs();
		Settings.getInstance().setString("", backups.getPath());
		clickLater("backupItem");
		waitFor(() -> backups.list().length == 1 && showing(ImportDialog.class) == null
				&& com.cynedor.ui.MainFrame.isIdle(), 20000);
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(backups, backups.list()[0]))) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
				names.add(e.nextElement().getName());
		}
		assertTrue(names.contains("albums.properties"));
		assertTrue(names.contains("albums.script"));

		JDialog wizard = open("archiveItem");
		assertTrue(wizard instanceof SaveWizard);
		assertEquals("WindowSizePanel", shownPage(wizard).getClass().getSimpleName());
		// the browse button of its name page: once the file is chosen, nothing more is asked
		chooseFile(field(field(wizard, "displayTab"), "browseButton"), new File(folder, "copy.zip"));
		waitFor(() -> showing(JFileChooser.class) == null, 10000);
		settle();
		assertFalse(closed.contains(ChoiceDialog3.class.getName()));
		// a cleared name leaves nothing to finish with; a name typed again does
		WizardPage namePage = field(wizard, "displayTab");
		ClipboardTextField name = field(namePage, "nameField");
		String chosen = name.getText();
		edt(() -> name.setText(""));
		assertFalse(namePage.canFinish());
		edt(() -> name.setText(chosen));
		assertTrue(namePage.canFinish());
		Dimension size = wizard.getSize();
		finish(wizard);
		assertEquals(size, Settings.getInstance().getDimension("", null));
		assertSame(db, AppContext.getDatabase());
		assertTrue(db.isOpen());
	}

	/**
	 * 7. Back, Next and Cancel of each wizard of the window: each shows its last page, so Back and
	 * Next stay on it; Cancel (and Escape, which presses it) is disabled on a last page; Finish ends
	 * the wizard. The four buttons lie hidden behind the minimize and help buttons (the blank layout
	 * constraints of the button bar were dropped), so the test presses them itself.
	 */
	@Test
	public void j7_backNextCancel() throws Exception {
		for (String item : new String[] { "exportItem", "importItem", "restoreItem", "archiveItem", "installItem" }) {
			JDialog wizard = open(item);
			Component last = shownPage(wizard);
			click(wizardButton(wizard, "backButton"));
			assertSame(item, last, shownPage(wizard));
			click(wizardButton(wizard, "nextButton"));
			assertSame(item, last, shownPage(wizard));
			assertFalse(item, wizardButton(wizard, "nextButton").isEnabled());
			assertFalse(item, wizardButton(wizard, "cancelButton").isEnabled());
			click(wizardButton(wizard, "cancelButton"));
			assertTrue(item, wizard.isShowing());
			assertNotNull(item, shownPage(wizard));
			finish(wizard);
		}
	}
}
