package com.cynedor.database.video;

import static com.cynedor.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynedor.http.LocalSite;
import com.cynedor.util.Settings;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The online lookups of the video program, through the window that CynedorVW builds, against a
 * small web site on loopback and a Jython lookup script that the test makes in the settings folder.
 * The records found end at the blank SQL of the collection (refused), which the lookups report.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoLookupJobsTest {

	static MainFrame window;
	static LocalSite site;

	@BeforeClass
	public static void start() throws Exception {
		site = new LocalSite();
		window = VideoWindow.start("videos");
		watch();
		// the lookup script, in the settings folder of the program as it runs (the path argument names it too)
		new File(Settings.getDataDirectory()).mkdirs();
		Files.write(new File(Settings.getDataDirectory(), "lookup.py").toPath(),
				site.script(VideoObject.class.getName()).getBytes("UTF-8"));
	}

	@AfterClass
	public static void stop() throws Exception {
		Settings.getInstance().remove("");
		site.stop();
	}

	/** The update window over a video that the test makes, its row selected. */
	static ScraperPanel updates() throws Exception {
		later(window.updateItem::doClick);
		waitFor(() -> showing(ScraperPanel.class) != null, 20000);
		ScraperPanel scraper = showing(ScraperPanel.class);
		VideoObject video = new VideoObject();
		video.setRowKey(1);
		video.setTitle("Old title");
		video.setUPC("0123456789012");
		Vector<VideoObject> videos = new Vector<VideoObject>();
		videos.add(video);
		edt(() -> {
			scraper.setItems(videos);
			scraper.getTable().setRowSelectionInterval(0, 0);
		});
		return scraper;
	}

	/** Puts the text on the clipboard and clicks the lookup button of the window. */
	static void lookUp(String text) throws Exception {
		edt(() -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null));
		later(window.lookupButton::doClick);
	}

	/**
	 * 1. Look a video up by its code (the update window's source menu) and by a link or a query (the
	 * lookup button): the script fetches or reads the page of the local site and the video it read is
	 * written to the collection, where the blank SQL is refused and an error is shown.
	 */
	@Test
	public void job1_lookupByCodeAndByQuery() throws Exception {
		// by code: the sources of the update window are the entries stored under the (blank) key
		Settings.getInstance().setString("", "local");
		ScraperPanel scraper = updates();
		JMenu itemMenu = (JMenu) field(scraper, "itemMenu");
		JMenu listMenu = (JMenu) field(scraper, "listMenu");
		edt(() -> {
			itemMenu.setSelected(true);
			itemMenu.setSelected(false);
		});
		assertEquals(1, listMenu.getItemCount());
		int errors = closed.size();
		int mark = mark();
		later(listMenu.getItem(0)::doClick);
		waitFor(() -> site.got("/item?code=0123456789012"), 60000);
		// the video the script read reached the collection's insert, whose SQL (blank) is refused
		waitFor(() -> loggedSince(mark, "Title 01234567890120123456789012"), 30000);
		waitFor(() -> closed.size() >= errors + 2, 30000);
		assertTrue(loggedSince(mark, "SQLException"));
		edt(() -> scraper.setVisible(false));
		Settings.getInstance().remove("");

		// by link: the page is fetched by the lookup and read by the script
		int asked = site.requests.size();
		int mark2 = mark();
		int errors2 = closed.size();
		lookUp(site.url("/page"));
		waitFor(() -> site.got("/page"), 60000);
		waitFor(() -> loggedSince(mark2, "Night Train0123456789012"), 30000);
		waitFor(() -> closed.size() >= errors2 + 2, 30000);
		assertTrue(closed.contains(JOptionPane.class.getName()));

		// by query: every lookup of the button takes its first branch (the page of a link), as the
		// markers it tells texts apart by are blank; a query is no link, so nothing is fetched
		int asked2 = site.requests.size();
		int errors3 = closed.size();
		lookUp("night train");
		waitFor(() -> closed.size() >= errors3 + 2, 30000);
		settle();
		assertEquals(asked2, site.requests.size());
		assertTrue(asked2 > asked);
	}

	/**
	 * 3. The product search: the update window opens the product page of the selected video; its
	 * search branches are chosen by the page address holding a marker read under the blank key, so the
	 * page goes to the browser launcher without a search. The program's lookup searches the product
	 * service for the code: the stand-in answers that nothing is found (HTTP 404, NoResults), which the
	 * search logs, and no video is made of the answer.
	 */
	@Test
	public void job3_productSearchFindsNothing() throws Exception {
		Settings.getInstance().setString("", "local\t\t" + site.url("/product/{0}"));
		ScraperPanel scraper = updates();
		int errors = closed.size();
		int mark = mark();
		later(scraper::lookupMetadata);
		waitFor(() -> closed.size() > errors, 30000);
		assertTrue(loggedSince(mark, site.url("/product/0123456789012")));
		assertFalse(site.got("/product/0123456789012"));
		edt(() -> scraper.setVisible(false));
		Settings.getInstance().remove("");

		VideoLookup lookup = (VideoLookup) window.newRecordPanel();
		int mark2 = mark();
		assertNull(lookup.searchItems("", "0123456789012", null, false));
		assertTrue(loggedSince(mark2, "404"));
		assertTrue(loggedSince(mark2, "NoResults"));
		assertNull(lookup.buildMedia("0123456789012", null, ""));
	}
}
