/*
 * The same wheel with its view background cleared; onDraw still draws the centre band drawable.
 */
package com.view.viewlib.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same wheel without the background drawables.
 */
public class WheelViewNoBG extends WheelView {

    public WheelViewNoBG(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(null);
    }
}
