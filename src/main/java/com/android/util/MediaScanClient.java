/*
 * Callback for the MediaScanner it is given. Once connected, it queues a scan of filePaths, or of
 * filePath alone, and counts the scans, and the last completed scan disconnects.
 */
package com.android.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Once the scanner's connection is up, scans its file, or each of its files, and disconnects when
 * the last scan is done.
 */
class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
	private final MediaScanner scanner;
	private int pending;

	MediaScanClient(MediaScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public synchronized void onMediaScannerConnected() {
		String[] paths = scanner.filePaths != null ? scanner.filePaths : new String[] { scanner.filePath };
		// The count is set before any scan is queued, so every completion counts down from the
		// full total.
		pending = paths.length;
		for (String path : paths)
			scanner.connection.scanFile(path, scanner.fileType);
	}

	@Override
	public synchronized void onScanCompleted(String path, Uri uri) {
		if (--pending <= 0)
			scanner.connection.disconnect();
	}
}
