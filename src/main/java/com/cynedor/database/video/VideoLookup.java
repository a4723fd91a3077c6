package com.cynedor.database.video;

import com.amazon.paapi5.v1.SearchItemsRequest;
import com.amazon.paapi5.v1.SearchItemsResponse;
import com.cynedor.http.ProductSearch;
import com.cynedor.ui.PopupListener;
import com.cynedor.ui.ToggleBox;
import com.cynedor.ui.VectorList;
import com.cynedor.ui2.AppContext;
import com.cynedor.ui2.ChapterTransferable;
import com.cynedor.ui2.MediaObject;
import com.cynedor.ui2.ReaderTask;
import com.cynedor.util.DateUtil;
import com.cynedor.util.LogConfig;
import com.cynedor.util.Settings;

import java.sql.SQLException;
import java.util.Hashtable;

import org.python.util.PythonInterpreter;

/**
 * The online lookup of video data: the lookup scripts run in Jython and leave the video found in
 * the interpreter; the product search answers by code; a video found is written to the collection.
 */
public class VideoLookup extends ReaderTask {

	/** The names of the script's values (the video found, the code and the address searched); blank like every string of the suite. */
	private static final String[] names = { "", "", "" };

	public VideoLookup() {
		super();
	}

	public VideoLookup(PopupListener listener) {
		super(listener);
	}

	/** Looks up every code of the list in the sources of the queue. */
	@Override
	public void startBatch(ToggleBox queue, VectorList list, boolean isToggleRequired, boolean isCountLimited,
			PopupListener listener) {
		processItems(queue, list, new Hashtable(), listener);
	}

	/** The interpreter that runs a lookup script for the code and the address. */
	@Override
	public PythonInterpreter loadScript(PythonInterpreter interpreter, String code, String url) {
		PythonInterpreter result = interpreter != null ? interpreter : new PythonInterpreter();
		result.set(names[1], code);
		result.set(names[2], url);
		return result;
	}

	/** The script's video value starts empty. */
	@Override
	protected void prepareInterpreter(PythonInterpreter interpreter) {
		if (interpreter.get(names[0]) == null)
			interpreter.set(names[0], new VideoObject());
	}

	/** The video that the script left in the interpreter. */
	@Override
	protected MediaObject extractMedia(PythonInterpreter interpreter) {
		Object result = interpreter == null ? null : interpreter.get(names[0], Object.class);
		return result instanceof VideoObject ? (VideoObject) result : new VideoObject();
	}

	/** The product search for the keywords. */
	@Override
	protected SearchItemsResponse searchItems(String keywords, String searchIndex, String languages,
			boolean recursionLimit) {
		SearchItemsRequest request = new SearchItemsRequest();
		return new ProductSearch(Settings.getInstance().getString(searchIndex)).search(request);
	}

	/** The video of a search response: the code is its UPC; a response with errors gives none. */
	@Override
	protected MediaObject buildMedia(String isbn, SearchItemsResponse contents, String source) {
		if (contents == null || (contents.getErrors() != null && !contents.getErrors().isEmpty()))
			return null;
		return createMedia(isbn);
	}

	/** The text of a search response: none when it holds errors. */
	@Override
	protected String getItemText(String isbn, SearchItemsResponse contents, String source) {
		if (contents == null || (contents.getErrors() != null && !contents.getErrors().isEmpty()))
			return null;
		return isbn;
	}

	/** A new video for the code. */
	@Override
	protected MediaObject createMedia(String isbn) {
		VideoObject video = new VideoObject();
		video.setUPC(isbn);
		return video;
	}

	/** The row key of the video in the collection, after writing it when it is new. */
	@Override
	protected long getMediaId(MediaObject media) {
		if (media == null)
			return -1;
		if (media.getRowKey() != -1)
			return media.getRowKey();
		try {
			return ((VideoDatabase) AppContext.getDatabase()).insertRecord((VideoObject) media);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
			return -1;
		}
	}

	/** Writes the data found to the video with the row key. */
	@Override
	protected void applyMedia(long id, MediaObject media, boolean includeDescriptors) {
		if (media == null || id == -1)
			return;
		media.setRowKey(id);
		try {
			((VideoDatabase) AppContext.getDatabase()).updateRecord((VideoObject) media);
		} catch (SQLException e) {
			LogConfig.debugLogger.debug(e, e);
		}
	}

	/** Whether the video found has the code searched. */
	@Override
	protected boolean matchesMedia(String searchVariable, Hashtable map, MediaObject media) {
		if (media == null || DateUtil.isBlank(searchVariable))
			return false;
		String upc = ((VideoObject) media).getUPC();
		boolean found = searchVariable.equals(upc);
		if (found && map != null)
			map.put(searchVariable, media);
		return found;
	}

	/** Shows the video written in the window. */
	@Override
	protected void storeResult(AppContext context, long originalCount) {
		AppContext.getDatabase().reloadLists();
		context.applyFilter(null);
	}

	/** The lookup scripts of the settings folder. */
	@Override
	protected ChapterTransferable createCatalog() {
		return new ChapterTransferable(Settings.getDataDirectory());
	}
}
