package com.cynedor.chapter;

import static com.cynedor.Screen.*;
import static com.cynedor.chapter.BookWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui2.AppSettings;
import com.cynedor.ui2.FolderOptionsPanel;
import com.cynedor.ui2.PasswordOptionsPanel;
import com.cynedor.ui2.ProgressDialog;
import com.cynedor.ui2.PromptDialog;
import com.cynedor.util.Settings;
import com.cynedor.widgets.base.ViewerPanel;
import com.cynedor.widgets.base.WizardPage;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The preferences and the wizards of the book window that Cynedor builds, from its menu
 * items. All page keys are blank, so the preferences tree holds one blank node and each wizard
 * shows only its last page; each test asserts how far its job goes.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookWizardsTest {

	static MainFrame w;

	@BeforeClass
	public static void startProgram() throws Exception {
		w = BookWindow.start();
		keepLog();
	}

	/** The page of the preferences of the class. */
	static <T> T page(PageTreeDialog dialog, Class<T> type) throws Exception {
		for (Object p : (Vector) field(dialog, "pages"))
			if (type.isInstance(p))
				return type.cast(p);
		throw new AssertionError(type.getName());
	}

	/**
	 * 1. Preferences: the tree shows one blank node and no page; OK stores the pages in turn and shows
	 * the first that refuses its values (under the shared blank key "true" the folder page's folder
	 * option is on with a folder that does not exist, then the password page asks for a password),
	 * where the user changes them; then OK stores every page, the last value under the blank key, and
	 * Cancel keeps the settings as they were.
	 */
	@Test
	public void j1_preferences() throws Exception {
		Settings settings = Settings.getInstance();
		settings.setString("", "true");
		leave(PageTreeDialog.class);
		clickLater("preferencesItem");
		waitFor(() -> showing(PageTreeDialog.class) != null, 10000);
		PageTreeDialog options = showing(PageTreeDialog.class);
		assertEquals(1, find(options, JTree.class).getRowCount());

		int dialogs = closed.size();
		click(field(options, "okButton"));
		FolderOptionsPanel folder = page(options, FolderOptionsPanel.class);
		assertTrue(options.isShowing());
		assertTrue(folder.isShowing());
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		click(field(folder, "enabledCheck"));

		click(field(options, "okButton"));
		PasswordOptionsPanel password = page(options, PasswordOptionsPanel.class);
		assertTrue(password.isShowing());
		click(field(password, "passwordBox"));
		edt(() -> ((JSpinner) field(password, "pageSpinner")).setValue(Integer.valueOf(7)));
		AbstractButton last = (AbstractButton) field(password, "lastBox");
		click(last);
		boolean lastValue = last.isSelected();

		click(field(options, "okButton"));
		assertFalse(options.isShowing());
		assertEquals(String.valueOf(lastValue), settings.getString(""));

		clickLater("preferencesItem");
		waitFor(() -> showing(PageTreeDialog.class) != null, 10000);
		PageTreeDialog again = showing(PageTreeDialog.class);
		click(field(page(again, PasswordOptionsPanel.class), "lastBox"));
		click(field(again, "cancelButton"));
		assertFalse(again.isShowing());
		assertEquals(String.valueOf(lastValue), settings.getString(""));
	}

	/**
	 * 5. The ISBN-list wizard from the import item: it shows its last page (the counts), which Back and
	 * Next do not leave and Cancel may not. Its list page,
	 * not shown under the blank keys, refuses a typed ISBN whose check digit is wrong (its question is
	 * not confirmed) and takes a good one; Finish ends the wizard and the window shows its catalog
	 * afresh (the run page, between them, is not reached).
	 */
	@Test
	public void j5_isbnList() throws Exception {
		leave(ProgressDialog.class);
		clickLater("importItem");
		waitFor(() -> showing(ProgressDialog.class) != null, 10000);
		ProgressDialog wizard = showing(ProgressDialog.class);
		Component last = shownPage(wizard);
		assertEquals("StatsPanel", last.getClass().getSimpleName());
		// Back and Next stay on the last page, Cancel is disabled there
		click(wizardButton(wizard, "backButton"));
		click(wizardButton(wizard, "nextButton"));
		assertSame(last, shownPage(wizard));
		assertFalse(wizardButton(wizard, "cancelButton").isEnabled());

		JTextField entry = (JTextField) field(wizard, "itemList");
		DefaultListModel list = (DefaultListModel) field(wizard, "listModel");
		int dialogs = closed.size();
		edt(() -> {
			entry.setText("9780306406158");
			entry.postActionEvent();
		});
		assertEquals(0, list.getSize());
		assertTrue(closed.subList(dialogs, closed.size()).contains(PromptDialog.class.getName()));
		edt(() -> {
			entry.setText("9780306406157");
			entry.postActionEvent();
		});
		assertEquals(1, list.getSize());

		int mark = mark();
		click(wizardButton(wizard, "finishButton"));
		assertFalse(wizard.isShowing());
		assertTrue(wizard.isAccepted());
		// the catalog is searched afresh: the search ends at the blank SQL, which the collection refuses
		waitFor(() -> MainFrame.isIdle() && loggedFailureIn(mark, "findItems"), 10000);
	}

	/**
	 * 6. Install or clear: the wizard from the tools menu shows its last page (the outcome). Its
	 * options page, not shown under the blank keys, refuses a folder inside the program's own folder
	 * (with its message) and takes a folder of the test's own, as the folder page leaves it in the
	 * wizard's values; Finish ends the wizard.
	 */
	@Test
	public void j6_installOrClear() throws Exception {
		leave(AppSettings.class);
		clickLater("installItem");
		waitFor(() -> showing(AppSettings.class) != null, 10000);
		AppSettings wizard = showing(AppSettings.class);
		assertEquals("StatusPanel", shownPage(wizard).getClass().getSimpleName());

		WizardPage options = (WizardPage) field(wizard, "optionsPage");
		ViewerPanel content = (ViewerPanel) field(wizard, "content");
		String programFolder = Settings.getInstance().getInstallDirectory();
		File target = Files.createTempDirectory("install").toFile();
		boolean[] left = new boolean[2];
		int dialogs = closed.size();
		edt(() -> {
			((AbstractButton) field(options, "primaryCheckBox")).setSelected(true);
			content.getControls().putValue("", new File(programFolder, "copy").getPath());
			left[0] = options.canLeave(true);
			content.getControls().putValue("", target.getPath());
			left[1] = options.canLeave(true);
		});
		assertFalse(left[0]);
		assertTrue(closed.subList(dialogs, closed.size()).contains(JOptionPane.class.getName()));
		assertTrue(left[1]);

		click(wizardButton(wizard, "finishButton"));
		assertFalse(wizard.isShowing());
		assertTrue(wizard.isAccepted());
	}
}
