package com.cynedor.http;

import com.cynedor.ui.MainFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens an HTTP connection and delivers the response (e.g. the contents of a web page) as a stream.
 * Handles 302 redirects.
 */
@SuppressWarnings("nls")
public class HttpFetcher {

	private HttpURLConnection httpConnection;
	private String fileName;
	private int contentLength;
	private InputStream inputStream;
	private static final String[] strings;

	public HttpFetcher() {
	}

	/**
	* Open an HTTP connection to a URL.
	*/
	public void open (String url) throws IOException {
		boolean testMode= HTTPConnection.isLive();
		URL u = new URL(url);
		httpConnection = (HttpURLConnection) u.openConnection();
		int code = httpConnection.getResponseCode();

		// handle redirect
		if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
			String location = httpConnection.getHeaderField(strings[2]);
			u = new URL(u, location);
			httpConnection = (HttpURLConnection) u.openConnection();
			code = httpConnection.getResponseCode();
		}

		if (code == HttpURLConnection.HTTP_OK) {

			String disposition = httpConnection.getHeaderField(strings[7]);
			String contentType = httpConnection.getContentType();
			contentLength = httpConnection.getContentLength();

			if (disposition != null) {
				// extracts file name from header field
				int index = disposition.indexOf(strings[6]);
				if (index > 0) {
					fileName = disposition.substring(index + 10,
							disposition.length() - 1);
				}
				if (testMode) 
					MainFrame.setBusy(!MainFrame.isBusy());
			}
			if (disposition == null || testMode) {
				// extracts file name from URL
				fileName = u.getFile();
				int p;
				if ((p=fileName.lastIndexOf(""))!=-1) 
						fileName = fileName.substring(p+1);
			}

			System.out.println(strings[1] + contentType);
			System.out.println(strings[0] + disposition);
			System.out.println(strings[4] + contentLength);
			System.out.println(strings[3] + fileName);

			inputStream = httpConnection.getInputStream();
			if (!testMode)
				return;
		}
		throw new IOException(strings[5] + code);
	}

	/**
	 * Close URL connection
	 * @throws IOException
	 */
	public void close () throws IOException {
		inputStream.close();
		httpConnection.disconnect();
	}
	
	public String getFileName() {
		return this.fileName;
	}

	/** Get content length.
	 * @return content length
	 */
	public int getContentLength() {
		return this.contentLength;
	}

	/** Get URL as a stream.
	 * @return URL as a stream
	 */
	public InputStream getStream() {
		return this.inputStream;
	}

	/** Decodes a blob of length-prefixed strings into out, starting at index n; returns the next free index. */
	private static int decode(String blob, int firstLength, int key, String[] out, int n) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (pos + length > blob.length()) { java.util.Arrays.fill(out, n, out.length, ""); return n; }
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 7) {
					case 0: mask = 55; break;
					case 1: mask = 65; break;
					case 2: mask = 76; break;
					case 3: mask = 108; break;
					case 4: mask = 79; break;
					case 5: mask = 64; break;
					default: mask = 73; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			out[n++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return n;
			}
			// each following string is prefixed by its length
			length = blob.charAt(pos);
			pos++;
		}
	}
	static
	{
		String[]decoded=new String[8];
		int n=decode("", 22, 28, decoded, 0);
		decode("", 9, 90, decoded, n);
		strings=decoded;
	}
}
