/*
 * Image-load callback that passes each loaded bitmap to a RectImage with a fixed height, width,
 * corner radius and focus flag, converted from dp to pixels at construction; a URI fades in only
 * the first time any instance of this class displays it.
 */
package com.calteto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.control.RectImage;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.beltevia.radio.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncImageListener extends SimpleImageLoadingListener {

	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private int height = 0, 
			    width  = 0,
			    radius = 0;
	private boolean isFocus = false;
	
	public AsyncImageListener(int height, int width,int radius,boolean isFocus,Context context) {
		// Each size is multiplied by the pixel size of one dp and truncated; if one_dp resolved to
		// 2.75px, a size of 60 would become 165.
		float OneDp =  context.getResources().getDimension(R.dimen.one_dp);
		this.height = (int)(height*OneDp);
		this.width  = (int)(width*OneDp);
		this.radius = (int)(radius*OneDp);
		this.isFocus = isFocus;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			// Requires the target view to be a RectImage; the cast throws otherwise.
			RectImage imageView = (RectImage) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}

			// Runs on every successful load, not only the first, so recycled rows always get the
			// sizing applied.
			imageView.setParam(loadedImage, this.height, this.width, this.radius, this.isFocus);
		}
	}
}
