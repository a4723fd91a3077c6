package com.cynedor.download;

import java.util.EventListener;

/**
 * Listener of a download (http.DownloadTask): told of its progress and of its failure.
 */
public interface DownloadListener extends EventListener {

	void onProgress(DownloadProgress progress);

	void onFailure(DownloadProgress progress);
}
