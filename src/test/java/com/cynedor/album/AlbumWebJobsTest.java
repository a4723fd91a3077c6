package com.cynedor.album;

import static com.cynedor.Screen.*;
import static com.cynedor.album.AlbumWindow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.http.LocalSite;
import com.cynedor.ui.ImageLabel;
import com.cynedor.ui.PageTreeDialog;
import com.cynedor.ui.TextLabel;
import com.cynedor.ui2.DownloadDialog;
import com.cynedor.ui2.SyncPanel;
import com.cynedor.util.CredentialsDialog;
import com.cynedor.util.Settings;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.rules.TestWatcher;
import org.junit.runner.Description;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The web jobs of the album program against a small web site on loopback: a cover image downloaded
 * into the editor, the update check of the preferences, and a page behind a site login looked up
 * through the lookup button (the password prompt, a refused login and an accepted one).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlbumWebJobsTest {

	/** On a failure the end of the program's log is printed. */
	@Rule
	public TestWatcher dump = new TestWatcher() {
		@Override
		protected void failed(Throwable e, Description description) {
			dump();
			System.err.println("requests: " + site.requests);
		}
	};

	static MainWindow w;
	static LocalSite site;

	@BeforeClass
	public static void startProgram() throws Exception {
		site = new LocalSite();
		w = AlbumWindow.start();
		// the lookup script, in the settings folder of the program as it runs (the path argument names it too)
		new File(Settings.getDataDirectory()).mkdirs();
		Files.write(new File(Settings.getDataDirectory(), "lookup.py").toPath(),
				site.script(AlbumObject.class.getName()).getBytes("UTF-8"));
	}

	@AfterClass
	public static void stop() {
		Settings.getInstance().remove("");
		site.stop();
	}

	/** Answers the login prompt of the site with the user and the password (Cancel when null). */
	static void answerLogin(String password) throws Exception {
		waitFor(() -> showing(CredentialsDialog.class) != null, 30000);
		CredentialsDialog prompt = showing(CredentialsDialog.class);
		edt(() -> {
			if (password != null) {
				((JTextComponent) field(prompt, "userField")).setText(LocalSite.USER);
				((JTextComponent) field(prompt, "passwordField")).setText(password);
			}
			((AbstractButton) field(prompt, password != null ? "okButton" : "cancelButton")).doClick();
		});
		waitFor(() -> !prompt.isShowing(), 10000);
	}

	/** 4. A cover image: the editor's cover downloads the image of a link and shows it. */
	@Test
	public void job4_coverImageDownloadedAndShown() throws Exception {
		mark();
		showAlbums(0, album(1, "Covered"));
		edt(() -> w.showView(1, false));
		ImageLabel cover = field(catalog().getEditor(), "frontImage");
		// the drop of a link on the cover hands it to this download (its text flavors are told by blank names)
		edt(() -> cover.loadFromUrl(site.url("/cover.png")));
		waitFor(() -> site.got("/cover.png"), 20000);
		waitFor(() -> cover.getIcon() instanceof ImageIcon && cover.getIcon().getIconWidth() == LocalSite.COVER_WIDTH, 20000);
		assertEquals(LocalSite.COVER_HEIGHT, cover.getIcon().getIconHeight());
	}

	/**
	 * 5. The update check of the preferences asks the site (named under the blank key) for the latest
	 * version and gets it; the answer is then taken for the site's error page, whose marker is blank and
	 * so found in every answer: the check ends there, the version is not shown and nothing is downloaded.
	 */
	@Test
	public void job5_updateCheck() throws Exception {
		leave(PageTreeDialog.class);
		clickLater("preferencesItem");
		waitFor(() -> showing(PageTreeDialog.class) != null, 20000);
		PageTreeDialog preferences = showing(PageTreeDialog.class);
		// the pages of the preferences are all keyed blank, so the one shown is not chosen by its key:
		// the update page is taken from the pages the window put in
		SyncPanel updates = null;
		for (Object page : (Vector<?>) field(preferences, "pages"))
			if (page instanceof SyncPanel)
				updates = (SyncPanel) page;
		SyncPanel sync = updates;
		Settings.getInstance().setString("", site.url("/version"));
		edt(((AbstractButton) field(sync, "runButton"))::doClick);
		waitFor(() -> site.got("/version"), 20000);
		settle();
		waitFor(() -> !((com.cynedor.util.CancelableTask) field(sync, "syncTask")).isRunning(), 20000);
		settle();
		Settings.getInstance().remove("");
		assertNotEquals(LocalSite.VERSION, ((TextLabel) field(updates, "statusLabel")).getText());
		assertFalse(((AbstractButton) field(updates, "openButton")).isEnabled());
		assertNull(showing(DownloadDialog.class));
		assertFalse(site.got(LocalSite.ARCHIVE));
		edt(preferences::dispose);
		settle();
	}

	/** Puts the text on the clipboard and clicks the lookup button of the window. */
	static void lookUp(String text) throws Exception {
		edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null));
		clickLater(w.lookupButton);
	}

	/**
	 * 6. A page behind a site login, looked up through the lookup button: the site asks for a login,
	 * the program prompts for it (CredentialsDialog); a wrong password is refused by the site, which asks
	 * again, and the prompt is cancelled: the lookup gets no page and reports the failure. With the right
	 * password the page is read by the script and its album goes to the collection (blank SQL, refused).
	 */
	@Test
	public void job6_pageBehindALogin() throws Exception {
		leave(CredentialsDialog.class);
		int errors = closed.size();
		int mark = mark();
		lookUp(site.url("/private/page"));
		answerLogin("wrong");
		waitFor(() -> site.logins.contains(LocalSite.USER + ":wrong"), 20000);
		answerLogin(null);
		waitFor(() -> closed.size() >= errors + 2, 30000);
		settle();
		while (showing(CredentialsDialog.class) != null)
			answerLogin(null);
		assertFalse(loggedSince(mark, "Members Only"));
		assertTrue(closed.subList(errors, closed.size()).contains(JOptionPane.class.getName()));

		int mark2 = mark();
		lookUp(site.url("/private/page"));
		answerLogin(LocalSite.PASSWORD);
		waitFor(() -> loggedSince(mark2, "Members Only"), 30000);
		assertTrue(site.logins.contains(LocalSite.USER + ":" + LocalSite.PASSWORD));
	}
}
