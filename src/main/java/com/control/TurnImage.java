/*
 * Image view that spins around its own centre while visible, making one full turn per second at a
 * constant speed and repeating endlessly. The animation starts whenever a visibility change
 * reports VISIBLE and is cleared on any other value.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
*  图片自转动画
*/

public class TurnImage extends ImageView {

    private RotateAnimation animation1;//旋转动画
    
    public TurnImage(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }
    
    public TurnImage(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init();
    } 
    
    public TurnImage(Context context) {  
        super(context);  
        init();  
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The callback can also fire when an ancestor's visibility changes, and the value passed
        // is the visibility of changedView.
        if (visibility == View.VISIBLE) {
            startAnimation(animation1);//开始动画
        } else {
            clearAnimation();
        }
    }

    /**
     * The animation is built once at construction and reused for every start, so each restart
     * begins again from 0 degrees.
     */
    private void init(){
        // 从0度转到360度，以自身中心为旋转点
        animation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        animation1.setDuration(1000); // 设置旋转周期      
        // -1 is the value of Animation.INFINITE, so the rotation never stops by itself.
        animation1.setRepeatCount(-1); // 设置循环次数 0,1,2,...,  
                                      // Animation.INFINITE（无限）  
        LinearInterpolator lir = new LinearInterpolator();  
        animation1.setInterpolator(lir); // 该方法设置一个动画效果 
        
        animation1.setRepeatMode(Animation.RESTART);  // 设置循环模式
    }
}
