package com.cynedor.ui;

import com.cynedor.http.HTTPConnection;
import com.cynedor.util.CancelableTask;
import com.cynedor.util.DateUtil;

import java.io.File;
import java.net.URL;

/*****************************************************************************
 * Downloads the contents of a url to a temporary file.
 * @see com.cynedor.util.CancelableTask
 * @see com.cynedor.http.HTTPConnection
 *****************************************************************************/
class FileDownloadTask extends CancelableTask {
	/**
	 * The image label that spawned this task and should receive the filename
	 */
	final ImageLabel owner;

	private static final String[] fileKeys;

	static {
		// unpack the encoded keys
		String[] keys = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = 17;
		int pos = -1;
		int seed = 3;
		boolean lastBlock = false;
		while (true) {
			pos++;
			if (pos >= packed.length()) { java.util.Arrays.fill(keys, count, keys.length, ""); break; }
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 111;
					break;
				case 5:
					mask = 103;
					break;
				default:
					mask = 100;
					break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
				j++;
			} while (j < chars.length);
			keys[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			chunkLength = 3;
			pos = -1;
			seed = 116;
			lastBlock = true;
		}
		fileKeys = keys;
	}

	/**
	 * Creates a new <code>FileDownloadTask</code>.
	 */
	FileDownloadTask(ImageLabel parent) {
		super();
		
		// remember the label to notify
		this.owner = parent;
	}

	/**
	 * Main implementation returns the image file or NULL for failure.
	 */
	@Override
	public Object compute() {

		File f=null;
		// download the image to a temporary file
		try {
			f=java.nio.file.Files.createTempFile(fileKeys[1], fileKeys[2]).toFile();
			f.deleteOnExit();
			HTTPConnection hc=new HTTPConnection();

			// allow cookies
			hc.setAcceptCookies(true);
			hc.resetReferer();
			hc.download(new URL((String)getData()), f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f!=null&&f.exists()&&f.length()!=0?f.getPath():null;
	}

	/**
	 * Reports a failed download, otherwise hands the downloaded file to the
	 * image label.
	 */
	@Override
	public void onStart() {
		String s = Environment.getTag();
		Object path=getResult();
		if (DateUtil.isEmpty(path)) {
			Object params[] = new Object[]{getData()};
			Dialogs.showError(null, null, ImageLabel.getMessages().format(fileKeys[3], params), ImageLabel.getMessages().
					getString(fileKeys[0]));
			if (s != null)
				return;
		}
		owner.loadImage((String)path);
	}
}
