/*
 * Top navigation bar that inflates a title, a left forward button and a right menu button inside a
 * RelativeLayout. XML attributes set the title, whether each button shows and whether the
 * background is transparent. The bar also intercepts the back key: a back key press finishes the
 * hosting Activity instead of being dispatched. Public setters swap listeners and icons, show or
 * hide each button, and add extra views to the inner layout.
 */
package com.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevia.radio.R;

public class TopNav extends LinearLayout {
    private Context mContext;
    private ImageButton mBtnForward, mBtnMenu;
    private TextView mTitle;
    private RelativeLayout mLinearLayout;
    
    public TopNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopNav(Context context) {
        super(context);
        init(context, null);
    }

    public void setTitle(String str) {
        mTitle.setText(str);
    }

    /**
     * 初始化
     * 
     * @param context
     * @Method: TopNav.java init
     * @Return void
     */
    private void init(Context context, AttributeSet attrs) {
        // The context is kept for dispatchKeyEvent, which casts it to Activity, so this view must
        // be created with an Activity context.
        mContext = context;
        // 设置xml
        LayoutInflater _LayoutInflater = LayoutInflater.from(context);
        View _View = _LayoutInflater.inflate(R.layout.ctrl_top_nav, null);

        mTitle = (TextView) _View.findViewById(R.id.ctrl_top_nav_title);
        mBtnForward = (ImageButton) _View.findViewById(R.id.ctrl_top_nav_forward);
        mBtnMenu = (ImageButton) _View.findViewById(R.id.ctrl_top_nav_menu);
        mLinearLayout = (RelativeLayout) _View.findViewById(R.id.ctrl_top_nav_ll);
        
        // The forward button is hidden unless asked for; the menu button shows and the background
        // is transparent unless turned off.
        TypedArray _TypedArray = context.obtainStyledAttributes(attrs, R.styleable.TopNav);
        // The title is null when the attribute is not set.
        String strTitle = _TypedArray.getString(R.styleable.TopNav_topNav_title);
        boolean boolIsBgTransparent = _TypedArray.getBoolean(R.styleable.TopNav_topNav_bgTransparent, true);
        boolean boolIsShowMenu = _TypedArray.getBoolean(R.styleable.TopNav_topNav_showMenu, true);
        boolean boolIsShowForward = _TypedArray.getBoolean(R.styleable.TopNav_topNav_showForward, false);
        _TypedArray.recycle();

        mTitle.setText(strTitle);
        
        // 设置后退按钮是否显示
        if (!boolIsShowForward) {
            // INVISIBLE keeps the button's space, unlike the GONE used by setIsBtnForward, which
            // removes it from the layout.
            mBtnForward.setVisibility(View.INVISIBLE);
        }
        
        // 设置目录按钮是否显示
        if (!boolIsShowMenu) {
            mBtnMenu.setVisibility(View.INVISIBLE);
        }
        
        // 顶部背景透明
        if (boolIsBgTransparent) {
            // The background is changed only when transparency is on; otherwise the layout's own
            // background stays.
            mLinearLayout.setBackgroundColor(getResources().getColor(R.color.transparency));
        }
        
        LinearLayout.LayoutParams _LayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(_View, _LayoutParams);

    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back-key branch returns false. Only the ACTION_DOWN of the back key finishes the
        // Activity; its ACTION_UP goes through the else branch to super.
        boolean b = false;
        // 按下返回键时关闭当前Activity
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Activity _Activity = (Activity) mContext;
            if (_Activity != null) {
                _Activity.finish();
            }
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }
    
    public void setOnBtnForwardClickListener(View.OnClickListener listener) {
        // A null listener is ignored here, so the current one stays. The menu setter below accepts
        // null.
        if (listener != null) {
            this.mBtnForward.setOnClickListener(null);
            this.mBtnForward.setOnClickListener(listener);
        }
    }
    
    public void setOnBtnMenuClickListener(View.OnClickListener listener) {
        // Passing null removes the menu button's click handler.
        this.mBtnMenu.setOnClickListener(listener);
    }
    
    public void addChild(View view) {
        // Added views go into the inner RelativeLayout and are placed according to their own
        // layout params.
        this.mLinearLayout.addView(view);
    }
    
    public void setBtnForward(int ico){
        this.mBtnForward.setImageResource(ico);
    }
    
    public void setBtnMenu(int ico){
        this.mBtnMenu.setImageResource(ico);
    }
    
    /** 显示或隐藏左侧按钮 **/
    public void setIsBtnForward(Boolean isShow) {
        // The Boolean is unboxed here, so a null argument throws a NullPointerException.
        if (isShow) {
            this.mBtnForward.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the button's space, so views positioned relative to it can move.
            this.mBtnForward.setVisibility(View.GONE);
        }
    }
    /** 显示或隐藏右侧按钮 **/
    public void setIsBtnMenu(Boolean isShow) {
        if (isShow) {
            this.mBtnMenu.setVisibility(View.VISIBLE);
        } else {
            this.mBtnMenu.setVisibility(View.GONE);
        }
    }
}
