/*
 * An Application subclass that, at startup, starts the music service, configures the shared image
 * loader, initializes JPush and applies the saved language. initImageLoader also creates the
 * static MediaPlayer and MusicPreference, so getNowMusic depends on it having run first. The
 * playlist lives in a static list; the instance methods replace or change it, and getNowMusic
 * picks from it by the position saved in preferences.
 */
package com.utility;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.calteto.service.MusicService;
import com.beltevia.radio.R;

import java.util.ArrayList;
import java.util.Locale;

public class UtilApplication extends Application {

	public static UtilApplication instance;

	public static ArrayList<Music> musics = new ArrayList<Music>();
	public static MediaPlayer mediaPlayer;

	public static Boolean mIsLivePlaying = false;

	public static MusicPreference musicPreference;

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动音乐播放Service
		startService(new Intent(this, MusicService.class));
		initImageLoader(getApplicationContext());
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		setLanauge();
	}

	/**
	 * Index 0 of the language array, or a saved value that matches no entry, keeps the system
	 * default locale. Any other match switches to English.
	 */
	private void setLanauge(){
		String lau = Utils.getPreferences(getApplicationContext(), "Language");
		Resources resources = getResources(); // 获得res资源对象  
        Configuration config = resources.getConfiguration(); // 获得设置对象  
        DisplayMetrics dm = resources.getDisplayMetrics(); // 获得屏幕参数：主要是分辨率，像素等。 
        String[] arrLanguage = getResources().getStringArray(R.array.language);
        int index = 0;
        for(int i = 0; i < arrLanguage.length; i++){
        	if(lau.equals(arrLanguage[i])){
        		index = i;
        		break;
        	}
        }
        if(index == 0){
        	config.locale = Locale.getDefault();
        }else{
        	config.locale = Locale.ENGLISH;
        }
        // Applies the chosen locale to this application's resources in place.
        resources.updateConfiguration(config, dm); 
	}
	
	/**
	 * Besides initializing the loader, this creates the shared MediaPlayer and MusicPreference, so
	 * calling it again replaces both.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

		mediaPlayer = new MediaPlayer();

		musicPreference = new MusicPreference(context);
	}

	/**
	 * Returns the static field. If it is still null, a plain object is made with new, because
	 * onCreate does not assign it.
	 */
	public static UtilApplication getInstance() {

		if (instance == null) {
			instance = new UtilApplication();
		}

		return instance;
	}

	public ArrayList<Music> getMusics() {
		return musics;
	}

	public int getMusicSize() {
		return musics.size();
	}

	public static Music getNowMusic(Context context) {

		// Returns null when the saved position is at or past the end of the list.
		int position = musicPreference.getsaveposition(context);

		if (musics.size() > position) {
			return musics.get(position);
		} else {
			return null;
		}
	}

	/**
	 * The old list is cleared before being replaced, so anyone still holding it from getMusics
	 * sees it empty. musics then refers to the caller's own list.
	 */
	public void setMusics(ArrayList<Music> ms) {
		musics.clear();
		musics = ms;
	}

	/**
	 * A null list is ignored rather than added.
	 */
	public void append(ArrayList<Music> ms) {
		
		if(ms != null){
			musics.addAll(ms);
		}
	}

	public void append(Music music) {
		if(null != music) {
			musics.add(music);
		}
	}

	/**
	 * ArrayList.remove drops only the first element equal to music under Music.equals.
	 */
	public void remove(Music music) {
		if(music != null)
				musics.remove(music);	
	}
}
