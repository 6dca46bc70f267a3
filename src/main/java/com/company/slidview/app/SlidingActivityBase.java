/*
 * Declares what an activity hosting a SlidingMenu must offer: setting the behind view from a
 * layout ID or a view, reaching the menu, and switching between content, menu and secondary menu.
 */
package com.company.slidview.app;

import android.view.View;
import android.view.ViewGroup;

import com.company.slidview.SlidingMenu;

public interface SlidingActivityBase {

    void setBehindContentView(int id);

    void setBehindContentView(View v);

    void setBehindContentView(View v, ViewGroup.LayoutParams params);

    SlidingMenu getSlidingMenu();

    void toggle();

    void showContent();

    void showMenu();

    void showSecondaryMenu();

    void setSlidingActionBarEnabled(boolean b);

}
