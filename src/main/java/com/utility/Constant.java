/*
 * Holds the app's shared constants: one integer result code and a set of action strings that all
 * begin with the same prefix. Senders and receivers refer to these fields, so both sides match on
 * the same text and no literal has to be repeated across files.
 */
package com.utility;

public class Constant {
	/**
	 * An int rather than an action string, so it is compared as a number wherever it is used.
	 */
	public final static int ACTIVITY_REFRESH_RESULT =1001;
	
	/**
	 * 发送指定歌曲后， 播放
	 */
	public final static String ACTION_PLAY ="com.calteto.action.PLAY";
	
	/**
	 * 测试播放
	 */
	public final static String ACTION_TEST_LISTEN ="com.calteto.action.TEST_LISTEN";
	
	/**
	 * 测试播放的定时器
	 */
	public final static String ACTION_TEST_LISTEN_OVER ="com.calteto.action.TEST_LISTEN_OVER";
	
	/**
	 * 续播放
	 */
	public final static String ACTION_RESUME_PLAY ="com.calteto.action.RESUME_PLAY";
	
	/**
	 * 断点播放
	 */
	public final static String ACTION_PAUSE ="com.calteto.action.PAUSE";
	
	/**
	 * 上一首歌曲
	 */
	public final static String ACTION_PREVIOUS ="com.calteto.action.PREVIOUS";
	
	/**
	 * 下一首歌曲
	 */
	public final static String ACTION_NEXT ="com.calteto.action.NEXT";
	
	/**
	 * 设置播放模式
	 */
	public final static String ACTION_SET_PLAYMODE ="com.calteto.action.PALY_MODE";
	/**
	 * 播放指定歌曲
	 */
	public final static String ACTION_STAR_THREAD ="com.calteto.action.STAR_THREA";
	
	/**
	 * 播放指定的网络电台
	 */
	public final static String ACTION_NET_PLAY ="com.calteto.action.NET_PLAY";
	
	/**
	 * 播放指定的自动电台
	 */
	public final static String ACTION_LAST_PLAY ="com.calteto.action.LAST_PLAY";
	/**
	 * A receiver matches on the whole string, so every value here has to stay distinct. Two
	 * constants with the same text could not be told apart.
	 */
	public final static String ACTION_CHANGE ="com.calteto.action.CHANGE";
	public final static String ACTION_JUMP ="com.calteto.action.JUMP";
	
	/**
	 * Value differs from ACTION_JUMP, so the two can be filtered and handled separately.
	 */
	public final static String ACTION_JUMP_OTHER = "com.calteto.action.JUMP_OTHER";
	
	/**
	 * 调整
	 */
	public final static String ACTION_SEEK ="com.calteto.action.SEEK";
	
	/**
	 * 停止
	 */
	public final static String ACTION_STOP ="com.calteto.action.STOP";
	/**
	 * 更新进度条
	 */
	public final static String ACTION_UPDATE ="com.calteto.action.UPDATE";
	/**
	 * A separate string from ACTION_UPDATE, so filtering on one does not also match the other.
	 */
	public final static String ACTION_UPDATE_ALL = "com.calteto.action.UPDATE_ALL";
	/**
	 * 更新已经播放时间以及剩余时间
	 */
	public final static String ACTION_UPDATE_TIME ="com.calteto.action.UPDATE_TIME";
	/**
	 * 当播放列表被清空
	 */
	public final static String ACTION_LISTCHANGED ="com.calteto.action.LISTCHANGED";
	/**
	 * 当直播被结束 
	 */
	public final static String ACTION_LIVEEND ="com.calteto.action.ACTION_LIVEEND";
	/**
	 * 直播被结束，让退出选择弹出框取消
	 */
	public final static String ACTION_DISS_DIALOG ="com.calteto.action.DISSDIALOG";
	
	/**
	 * As with the other actions, only the string value is sent, so renaming the field is harmless
	 * but changing its text breaks every match.
	 */
	public final static String ACTION_SERVICESTOPED = "com.calteto.action.SERVICESTOPED";
	/**
	 * 下载栏目Toast提示
	 */
	public final static String ACTION_FILE_DOWNLOAD ="com.calteto.action.FILE_DOWNLOAD";
}
