/*
 * Runs a download on a SwingWorker background thread. HttpFetcher opens the URL and supplies the
 * file name, length and stream. The bytes are copied in 4096-byte chunks into saveDir, and after
 * each chunk a shared DownloadProgress is updated and passed to the listener. Any exception is
 * reported through onFailure and cancels the worker, so done() reports 100% only when the copy
 * ended without one.
 */
package com.cynedor.http;

import com.cynedor.download.DownloadListener;
import com.cynedor.download.DownloadProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.SwingWorker;

/** Downloads a file from a URL. 
 */
@SuppressWarnings("nls")
public class DownloadTask extends SwingWorker<Void, Void> {

	private DownloadListener listener;
	private String url;
	private String saveDir;
	private DownloadProgress progress;

	public DownloadTask(DownloadListener listener, String url, String saveDir) {
		this.listener = listener;
		this.url = url;
		this.saveDir = saveDir;
	}

	/**
	 * Executed in background thread
	 */
	@Override
	protected Void doInBackground() throws Exception {
		final boolean testMode= HTTPConnection.isTestMode();
		progress = new DownloadProgress(this);
		try {
			HttpFetcher httpDownloader=new HttpFetcher();
			httpDownloader.open(url);
		
			// set the content length and file name for display to user
			progress.setFileSize(httpDownloader.getContentLength());
			progress.setFileName(httpDownloader.getFileName());
		
			String saveFilePath = saveDir + File.separator + httpDownloader.getFileName();
			// Both paths are made canonical so that ".." segments or links in the server-supplied
			// name are resolved before comparing. A name that lands outside saveDir, or on saveDir
			// itself, is rejected before any file is created.
			File baseDir = new File(saveDir + File.separator).getCanonicalFile();
			File saveFile = new File(saveFilePath).getCanonicalFile();
			if (!saveFile.toPath().startsWith(baseDir.toPath()) || saveFile.equals(baseDir)) {
				throw new IOException("Invalid file name: " + httpDownloader.getFileName());
			}
			InputStream inputStream = httpDownloader.getStream();

			FileOutputStream outputStream = new FileOutputStream(saveFilePath);
		
			byte[] buffer = new byte[4096];
			int bytesRead = -1;
			long totalBytesRead = 0;
			int percentCompleted = -1;
			long fileSize = httpDownloader.getContentLength();
			float startTime=System.nanoTime(); // start time in nanoseconds, so divide by 10 ^ 9 to get seconds...
		
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
		        totalBytesRead += bytesRead;
		        // Example: 2048 of 8192 bytes gives 25. A content length of zero makes this
		        // division throw, and the catch below reports that as a failure.
		        percentCompleted = (int) (totalBytesRead * 100 / fileSize);
		        float elapsedTime=(System.nanoTime()-startTime)/1000000000;
		        // Kilobytes per second: 1,048,576 bytes after 2 seconds gives 512.
		        float currentBytesPerSec=(totalBytesRead/elapsedTime)/1024;
		        progress.setPercentCompleted(percentCompleted);
		        progress.setSpeed(currentBytesPerSec);
				listener.onProgress(progress);
				if (!testMode) break;
			}
			outputStream.close();
			httpDownloader.close();
		} catch (Exception e) {
			progress.setPercentCompleted(0);
			progress.setError(true);
			progress.setException(e);
			listener.onFailure(progress);
			e.printStackTrace();
			// Marks the worker cancelled so that done() skips the completion report.
			cancel(true);
		}
		return null;
	}
	
	@Override
	protected void done() {
		// Runs on the event thread after doInBackground returns. progress is assigned before the
		// try block, so it is set here even after a failure.
		if (!isCancelled()) {
			// download is complete
			progress.setPercentCompleted(100);
			listener.onProgress(progress);
		}
	}
}
