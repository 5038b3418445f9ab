package com.norreza.epwk_lib.net;

/**
 * State of one file download, passed from the download thread to the handler: progress in
 * percent, where the file is saved, its name, the caller's tag, and the error text on failure.
 */
public class DownloadMode {
	private int progress;
	private String path;
	private String fileName;
	private String tag;
	private String errorMsg;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
