/*
 * Converts radio works to Music objects and keeps the local download tables in step with the files
 * on disk. getFliePath builds a file path from the download folder, the music name and ".mp3", and
 * checkLocal only tests whether that file exists. refreshFile walks the current member's
 * LocalMusic rows and all LocalProgram rows and rewrites each status from whether its stored file
 * path exists.
 */
package com.company.radio;

import android.content.Context;

import com.db.LocalMusic;
import com.db.LocalMusicDao;
import com.db.LocalProgram;
import com.db.LocalProgramDao;
import com.http.RadioWork;
import com.utility.Music;
import com.utility.Utils;

import java.io.File;
import java.util.List;

public class MusicHelper extends BaseManager {
	private LocalMusicDao mLocalMusicDao = new LocalMusicDao(myContext);

	public MusicHelper(Context context) {
		super(context);
	};	
	
	/**
	 * 根据本地文件是否存在，更新本地作品和节目的下载状态
	 */	
	public void refreshFile(){		
		LocalMusicDao localMusicDao = new LocalMusicDao(myContext);
		List<LocalMusic> list = localMusicDao.queryAll(Utils.getMemberID(myContext));
		for(LocalMusic item : list){
			// For music, 1 means downloaded, and a missing file drops it to 2. Any other status
			// becomes 1 if the file is present, and a status still 0 becomes 2. Example: status 0
			// with no file ends at 2, and status 0 with the file present ends at 1.
			switch(item.getStatus()){
				case 1:
					File file = new File(item.getFilePath());
					if(!file.exists()){
						item.setStatus(2);
						localMusicDao.update(item);
					}
					break;
				default:
					file = new File(item.getFilePath());
					if(file.exists()){
						item.setStatus(1);
						localMusicDao.update(item);
					}
					if(item.getStatus()==0){
						item.setStatus(2);
						localMusicDao.update(item);
					}
					break;
			}
		}
		LocalProgramDao localProgramDao = new LocalProgramDao(myContext);
		List<LocalProgram> list2 = localProgramDao.queryAll();
		for(LocalProgram item : list2){			
			// Programs use 2 for downloaded, and 2 without a file falls to 0. Any other status
			// rises to 2 if the file exists, and a status still 1 falls back to 0.
			switch(item.getStatus()){
				case 2:
					File file = new File(item.getFilePath());
					if(!file.exists()){
						item.setStatus(0);
						localProgramDao.update(item);
					}
					break;
				default:
					file = new File(item.getFilePath());
					if(file.exists()){
						item.setStatus(2);
						localProgramDao.update(item);
					}
					if(item.getStatus()==1){
						item.setStatus(0);
						localProgramDao.update(item);
					}
					break;
			}
		}
	}
	/**
	 * 转换为Music对象,并判断本地是否有文件，有，则使用本地文件路径
	 */
	public Music setRadioWorkToMusic(RadioWork radioWork){
		Music music = new Music();		  
		music.setId(radioWork.getRadioID());
		music.setMusicName(radioWork.getTitle());
		music.setMusicPath(radioWork.getRadioUrl());
		// The stored file path replaces the remote URL only when that file exists, so playback
		// uses the local copy when there is one.
		LocalMusic localMusic = mLocalMusicDao.getLocalMusic2(radioWork.getRadioID());		
		if(localMusic!=null){
			File file = new File(localMusic.getFilePath());
			if(file.exists()){
				music.setMusicPath(localMusic.getFilePath());
			}			
		}
		return music;	
	}
	
	/**
	 * 转换为Music对象，仅在isCheckLocal为true时判断本地是否有文件
	 */
	public Music setRadioWorkToMusic(RadioWork radioWork,Boolean isCheckLocal){
		Music music = new Music();		  
		music.setId(radioWork.getRadioID());
		music.setMusicName(radioWork.getTitle());
		music.setMusicPath(radioWork.getRadioUrl());
		// Passing false skips the database lookup and always keeps the remote URL.
		if(isCheckLocal){
			LocalMusic localMusic = mLocalMusicDao.getLocalMusic2(radioWork.getRadioID());
			if(localMusic!=null){
				File file = new File(localMusic.getFilePath());
				if(file.exists()){
					music.setMusicPath(localMusic.getFilePath());
				}			
			}
		}
		return music;	
	}
	
	public Boolean checkLocal(Music music){
		File file = new File(this.getFliePath(music));
		return file.exists();
	}
	public String getFliePath(Music music){
		// Example: a download path "/d" and a name "Song" give "/d", the separator, then
		// "Song.mp3"; two works with the same title share one path.
		String result = music.getDownloadPath()+File.separator+music.getMusicName()+".mp3";
		return result;
	}


}
