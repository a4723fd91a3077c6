package com.cynedor.download;

import java.util.EventObject;

/**
 * State of a download as its task reports it to a DownloadListener: the file, how much of it has arrived,
 * the speed, and the failure if it failed.
 */
public class DownloadProgress extends EventObject {

	private String fileName;

	// length of the file in bytes, -1 if the server did not tell
	private long fileSize = -1;

	private int percentCompleted;

	// kilobytes per second
	private float speed;

	private boolean error;

	private Exception exception;

	public DownloadProgress(Object source) {
		super(source);
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getPercentCompleted() {
		return percentCompleted;
	}

	public void setPercentCompleted(int percentCompleted) {
		this.percentCompleted = percentCompleted;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	// the message of the failure, null if there is none
	public String getMessage() {
		return exception != null ? exception.getMessage() : null;
	}
}
