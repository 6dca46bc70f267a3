/*
 * A serializable record for one playlist or download entry: where the item plays from, where its
 * download goes, what kind it is and its download state, all as plain properties.
 */
package com.utility;

import java.io.Serializable;

/**
 * 播放列表或下载队列中的一项。
 * worktype 1: a live or recommended item; downloadType 0: a work, 1: an offline programme, 2: a sound effect.
 */
public class Music implements Serializable {
	/**
	 * Fixed, so a serialized Music stays readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String musicName;
	private String musicPath;
	private int worktype;
	private String downloadPath;
	/**
	 * An unset downloadType reads 0, which the class comment counts as a work.
	 */
	private int downloadType;
	private int status;
	private int fileLength;
	private int downloadProgress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public int getWorktype() {
		return worktype;
	}

	public void setWorktype(int worktype) {
		this.worktype = worktype;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFileLength(int fileLength) {
		this.fileLength = fileLength;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
}
