/*
 * Holds one file's display data for download and playback lists as a mutable bean: text for name,
 * size, times, path, progress, thumbnail and play time, plus int and boolean flags for status,
 * selection and playing. Each field is read and written only through its own getter and setter,
 * and nothing is computed or checked.
 */
package com.calteto.bean;

public class DownloadInfo {
	//文件名
	private String Name;
	//文件大小
	private String Size;
	//下载时间
	private String Time;
	//下载耗时
	private String SpanTime;
	//状态
	private int Status;
	//是否选择
	private boolean IsChecked;
	
	//是否播放
	private int IsPlaying;
	//文件ID
	private String RadioId;
	
	//文件所在路径
	private String MusicPath;
	
	//下载过程中显示下载进度
    private String DownloadProgress;
	
	// 缩略图
	private String Thumbnails;
	// 播放时间
	private String PlayTime;
	
	/**
	 * Fills every field from its arguments except IsPlaying and PlayTime, which keep 0 and null
	 * until their setters run; strImg becomes Thumbnails, and the progress text starts as an empty
	 * string.
	 */
	public DownloadInfo(String name, String size, String time, String spantime, int status,
			boolean ischecked, String radioid, String musicpath,String strImg) {
		super();
		this.Name = name;
		this.Size = size;
		this.Time = time;
		this.SpanTime = spantime;
		this.Status = status;
		this.IsChecked = ischecked;
		this.RadioId = radioid;
		this.MusicPath = musicpath;
		this.DownloadProgress="";
		this.Thumbnails=strImg;
	}
	
	public String getDownloadProgress() {
		return DownloadProgress;
	}
	public String getPlayTime() {
		return PlayTime;
	}

	public void setPlayTime(String strTime) {
		this.PlayTime = strTime;
	}
	
	/**
	 * Stores whatever text is passed, with no format or range enforced, and a null replaces the
	 * empty default.
	 */
	public void setDownloadProgress(String downloadProgress) {
		DownloadProgress = downloadProgress;
	}
	public String getRadioId() {
		return RadioId;
	}
	public void setRadioId(String radioId) {
		RadioId = radioId;
	}
	public String getMusicPath() {
		return MusicPath;
	}
	public void setMusicPath(String musicPath) {
		MusicPath = musicPath;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		this.Size = size;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		this.Time = time;
	}
	public String getSpanTime() {
		return SpanTime;
	}
	public void setSpanTime(String spantime) {
		this.SpanTime = spantime;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		this.Status = status;
	}
	public boolean isIsChecked() {
		return IsChecked;
	}

	public void setIsChecked(boolean ischecked) {
		this.IsChecked = ischecked;
	}
	/**
	 * Despite its is-prefix this returns the int flag rather than a boolean, so callers compare it
	 * with numbers.
	 */
	public int isIsPlaying() {
		return IsPlaying;
	}

	public void setIsPlaying(int isPlaying) {
		this.IsPlaying = isPlaying;
	}
	public String getThumbnails() {
		return Thumbnails;
	}

	public void setThumbnails(String strImg) {
		this.Thumbnails = strImg;
	}
}
