package com.view.viewlib.wheelview;

public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
    
    /**
     * Overloads for WheelViewNoBG. Every implementer must define all four scroll methods.
     */
    void onScrollingStarted(WheelViewNoBG mWheelNoBG);
    void onScrollingFinished(WheelViewNoBG mWheelNoBG);
    
}
