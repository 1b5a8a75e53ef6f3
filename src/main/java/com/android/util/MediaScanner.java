/*
 * Requests media scans through a MediaScannerConnection: each scanFile call stores the path or
 * paths and type in fields, then connects, and the listener built in the constructor is handed
 * this object.
 */
package com.android.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanner {

	MediaScannerConnection connection = null;
	private MediaScanClient clientListener = null; 
	String filePath = null;
	String fileType = null;
	String[] filePaths = null; 

	/**
	 * The listener receives this instance before construction finishes.
	 */
	public MediaScanner (Context c){
		if(clientListener == null)
		clientListener = new MediaScanClient(this);
		if(connection == null)
			connection = new MediaScannerConnection(c, clientListener);
	}	

	public void scanFile(String strFilePath, String strFileType) {
		
		this.filePath = strFilePath;
		this.fileType = strFileType;
		connection.connect();
	}
	
	/**
	 * Only filePaths changes here; filePath keeps any earlier value.
	 */
	public void scanFile(String[] strFilePaths, String strFileType) {
		
		this.filePaths = strFilePaths;
		this.fileType = strFileType;
		connection.connect();
	}
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
}
