/*
 * A WebView that adds only the XML constructor, so layouts can declare it; it changes no
 * behaviour.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
