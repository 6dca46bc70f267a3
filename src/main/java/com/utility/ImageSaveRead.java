/*
 * Writes bitmaps as JPEG files into the picture and ad directories, and reads them back as
 * downscaled bitmaps from the head-photo directory. Reading uses BitmapFactory in two passes: a
 * bounds-only decode gets the dimensions, then a full decode uses an inSampleSize worked out from
 * them. getImage and the width-and-height getThumbnailImage look files up by the MD5 of the given
 * name, while the single-width getThumbnailImage and isExists use the name exactly as passed.
 * Writes skip files that already exist, so the first image saved under a name is the one kept.
 */
package com.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveRead {

	/**
	 * An empty string means the path has not been resolved yet.
	 */
	@SuppressLint("SdCardPath")
	private static String ROOT_PATH = "";
	public static String getPicturePath(Context context){
		// Resolved once and then cached, so later calls return the first result whatever context
		// they pass.
		if(TextUtils.isEmpty(ROOT_PATH)){
			ROOT_PATH = Utils.getPicPath(context) + File.separator;
		}
		return ROOT_PATH;
	}

	/**
	 * Writes a quality-100 JPEG only when the file is absent and bitmap is non-null. Either way it
	 * returns the absolute path, even when the write failed or an existing file was kept.
	 */
	public static String saveImage(Context context,  String fileName ,Bitmap bitmap){
		File path = new File(getPicturePath(context));
		if (!path.exists()) {
			path.mkdirs();
		}
		String file = "";
		File fileImg = new File(getPicturePath(context)+fileName);
		if(!fileImg.exists()&&bitmap!=null){
			FileOutputStream fout;
			try {
				fileImg.createNewFile();
				fout = new FileOutputStream(fileImg);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					fout.flush();
				} finally {
					fout.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			file = fileImg.getAbsolutePath();
		}else{
			file = fileImg.getAbsolutePath();
		}

		return file;
	}

	/**
	 * Unlike saveImage, this does not create the directory, uses JPEG quality 70 and returns
	 * nothing. A failed write is only printed.
	 */
	public static void saveAdvImage(Context context,  String fileName ,Bitmap bitmap){
		File fileImg = new File(FilePathConstants.getAdvPhotosPath(context)+File.separator+fileName);
		if(!fileImg.exists()&&bitmap!=null){
			FileOutputStream fout;
			try {
				fileImg.createNewFile();
				fout = new FileOutputStream(fileImg);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fout);
					fout.flush();
				} finally {
					fout.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isExists(Context context,String fileName){
		File fileImg = new File(FilePathConstants.getHeadPhotosPath(context)+File.separator+fileName);
		return fileImg.exists();
	}

	public static Bitmap getImage(Context context,String fileName){
		Bitmap bitmap = null;
		// The hashed name is passed on because the single-width getThumbnailImage does not hash it
		// again.
		String fileName_md5 = MD5Uitls.encode(fileName);
		File fileImg = new File(FilePathConstants.getHeadPhotosPath(context)+File.separator,fileName_md5);
		if(fileImg.exists()){
			bitmap = getThumbnailImage(context,fileName_md5,320);
		}
		return bitmap;
	}
	/**
	 * Returns null when the file is missing. Otherwise it center-crops the image to exactly width
	 * by height through the path-based getImageThumbnail.
	 */
	public static Bitmap getThumbnailImage(Context context, String fileName,int width,int height) {	
		Bitmap bitmap = null;
		String fileName_md5 = MD5Uitls.encode(fileName);
		File fileImg = new File(FilePathConstants.getHeadPhotosPath(context) + File.separator, fileName_md5);
        if(fileImg.exists()){
        	String fileAddress = fileImg.getAbsolutePath();
        	bitmap = getImageThumbnail(fileAddress, width, height);
        }
        return bitmap;
	}
	public static  Bitmap getThumbnailImage(Context context, String fileName,int newWidth) {	
		Bitmap bitmap = null;
		File fileImg = new File(FilePathConstants.getHeadPhotosPath(context) + File.separator, fileName);
        if(fileImg.exists()){
        	String fileAddress = fileImg.getAbsolutePath();
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	// With inJustDecodeBounds set, the decode fills only outWidth and outHeight, and the
        	// bitmap it returns is null.
        	options.inJustDecodeBounds = true;    
        	bitmap = BitmapFactory.decodeFile(fileAddress, options);    	
        	options.inJustDecodeBounds = false;    	
        	// An image under 200 pixels in both dimensions decodes at full size; anything else is
        	// halved, e.g. 640x480 becomes 320x240.
        	if(options.outWidth<200&&options.outHeight<200){
        		options.inSampleSize = 1; 	
        	}else{
        		options.inSampleSize = 2; 
        	}    	
        	if(bitmap!=null&&!bitmap.isRecycled()){
        		bitmap.recycle();
        		bitmap = null;
        	}
        	// An OutOfMemoryError leaves bitmap null, so callers get null both for a missing file
        	// and for a failed decode.
        	try{
        		bitmap = BitmapFactory.decodeFile(fileAddress, options);
        	}catch(OutOfMemoryError e){

        	}
        }
        return bitmap;
	}
	/**
	 * Applies the same 200-pixel rule to a bitmap in memory. It re-encodes it as a quality-70 JPEG
	 * and decodes that, returning a new bitmap; e.g. 400x300 becomes 200x150.
	 */
	public static Bitmap convertThumbnailImage(Bitmap bitmap,int newWidth){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
    	if(bitmap.getWidth()<200&&bitmap.getHeight()<200){
    		options.inSampleSize = 1; 	
    	}else{
    		options.inSampleSize = 2; 
    	}    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        
        return BitmapFactory.decodeStream(bais, null, options);
	}
	
	/**
	 * The sample size is the smaller of the two integer ratios, raised to at least 1. For 1000x800
	 * and a 200x200 target, the ratios are 5 and 4, so be = 4 and the result is 250x200. width and
	 * height must be non-zero, or the division throws.
	 */
	public static Bitmap getImageThumbnail(Bitmap bitmap, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		int h = bitmap.getHeight();
		int w = bitmap.getWidth();
		int beWidth = w / width;
		int beHeight = h / height;
		int be;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

		return BitmapFactory.decodeStream(bais, null, options);
	}

	/**
	 * Uses the same ratio rule on the file's bounds. extractThumbnail then center-crops the result
	 * to exactly width by height and recycles the intermediate bitmap.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);

		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
