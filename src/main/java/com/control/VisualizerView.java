/*
 * Loads a file's raw bytes and draws a sample of them as evenly spaced vertical bars centred on a
 * common midline. startDraw fills mBytes and schedules a redraw, and draw then takes every n-th
 * byte so the bars span the view width.
 */
package com.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VisualizerView extends View {

	private float LINE_WIDTH = 5;
	private float LINE_SPACE = 2;
	private int LINE_COLOR = Color.parseColor("#F8C300");
	private Context mContext;
	private byte[] mBytes;
	
	public VisualizerView(Context context) {
		super(context);
		mContext = context;
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mBytes != null && mBytes.length > 0) {
			Paint paint = new Paint();
			paint.setColor(LINE_COLOR);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(LINE_WIDTH);
			
			// A byte's absolute value (0..128) scales to 0..drawSize; for example, height 256 and
			// byte -64 give a 128-pixel bar running from 64 to 192.
			int drawSize = getHeight() > 128 ? getHeight() : 128;
			int validN = (int) (getWidth() / (LINE_WIDTH + LINE_SPACE));
			// Width 700 at a 7-pixel pitch gives 100 bars; 1001 bytes then give a step of 10,
			// reading indices 0 to 990.
			int simplingRate = (mBytes.length - 1) / validN;
			
			float baseH = drawSize;
			baseH = baseH / 128;
			int dx = 10;
			for (int i = 0; i < validN; i++) {
				float height = Math.abs(mBytes[i * simplingRate]);
				height *= baseH;
				float top = (drawSize - height) / 2;
				canvas.drawLine(dx, top, dx, top + height, paint);
				dx += LINE_WIDTH + LINE_SPACE;
			}
		}

	}
	
	public void startDraw(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					mBytes = convertStreamToByteArray(fis);
				} finally {
					fis.close();
				}
				// postInvalidate allows this to be called off the UI thread.
				postInvalidate();
			} catch (Exception e) {

			}
		}
	}
	
	public static byte[] convertStreamToByteArray(InputStream is)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[10240];
		int i;
		// Stops when read returns zero or -1.
		while ((i = is.read(buff, 0, buff.length)) > 0) {
			baos.write(buff, 0, i);
		}
		return baos.toByteArray();
	}
}
