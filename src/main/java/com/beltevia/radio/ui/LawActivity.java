/*
 * Shows the user agreement from a bundled HTML asset in a web view, and the top bar's forward
 * button closes the screen.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.control.ExtendedWebView;
import com.control.TopNav;
import com.beltevia.radio.R;

/**
 * function ：条款界面
 */
public class LawActivity extends Activity {
    private ExtendedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law);
        mWebView = (ExtendedWebView) findViewById(R.id.activity_msg_detail_Web_view);
        // Sets UTF-8 as the default encoding for the asset's text.
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.loadUrl("file:///android_asset/UserProtocol_zh-Hans.htm");
        TopNav mTopNav = (TopNav) findViewById(R.id.ctrl_TopNav);
        mTopNav.setOnBtnForwardClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });
    }
}
