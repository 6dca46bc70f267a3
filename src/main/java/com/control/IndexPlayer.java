/*
 * Animates a radio icon once, then drives four wave images through an endless cycle of animations.
 * The icon's scale animation starts the chain when it ends; each doWave call attaches one
 * animation, whose end calls doWave again, with mWaveStep choosing the wave and the animation for
 * the next step. The waves start invisible and are revealed one by one as the first pass reaches
 * them.
 */
package com.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beltevia.radio.R;

public class IndexPlayer extends FrameLayout {

	private ImageView mRadio = null;

	private ImageView mWave1 = null;
	private ImageView mWave2 = null;
	private ImageView mWave3 = null;
	private ImageView mWave4 = null;

	/**
	 * Position in the doWave cycle, 0 to 8; only doWave changes it.
	 */
	private int mWaveStep = 0;

	private Context myContext;

	public IndexPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public IndexPlayer(Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {

		LayoutInflater l_inflate = LayoutInflater.from(context);
		myContext = context;
		View mView = l_inflate.inflate(R.layout.ctrl_index_player, null);

		mRadio = (ImageView) mView.findViewById(R.id.ctrl_index_player_ico);

		mWave1 = (ImageView) mView.findViewById(R.id.ctrl_index_player_wave_1);
		mWave2 = (ImageView) mView.findViewById(R.id.ctrl_index_player_wave_2);
		mWave3 = (ImageView) mView.findViewById(R.id.ctrl_index_player_wave_3);
		mWave4 = (ImageView) mView.findViewById(R.id.ctrl_index_player_wave_4);

		this.addView(mView, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// Hidden until doWave reaches each wave, so the waves appear one after another.
		mWave1.setVisibility(View.INVISIBLE);
		mWave2.setVisibility(View.INVISIBLE);
		mWave3.setVisibility(View.INVISIBLE);
		mWave4.setVisibility(View.INVISIBLE);

		Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale);
		// Fill-after keeps the icon at the animation's final state once it ends.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				doWave();
			}

		});
		mRadio.startAnimation(anim);
	}

	/**
	 * Both animations are built on every call, but only the one attached in the chosen step runs,
	 * so only its listener continues the chain.
	 */
	private void doWave() {
		Animation mAnimation = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_wave);
		mAnimation.setFillAfter(true);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				doWave();
			}

		});

		Animation mAnimation2 = AnimationUtils.loadAnimation(myContext,
				R.anim.scale_wave2);
		mAnimation2.setFillAfter(true);
		mAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				doWave();
			}

		});

		// Steps 0 to 3 show waves 1 to 4 in turn with the first animation; steps 4 to 7 run the
		// second animation on waves 4, 3, 2 and 1. After the first pass the steps cycle from 1 to
		// 8.
		switch (mWaveStep) {
		case 0:
			mWave1.setVisibility(View.VISIBLE);
			mWave1.setAnimation(mAnimation);
			mWaveStep = 1;
			break;
		case 1:
			mWave2.setVisibility(View.VISIBLE);
			mWave2.setAnimation(mAnimation);
			mWaveStep = 2;
			break;
		case 2:
			mWave3.setVisibility(View.VISIBLE);
			mWave3.setAnimation(mAnimation);
			mWaveStep = 3;
			break;
		case 3:
			mWave4.setVisibility(View.VISIBLE);
			mWave4.setAnimation(mAnimation);
			mWaveStep = 4;
			break;
		case 4:
			mWave4.setAnimation(mAnimation2);
			mWaveStep = 5;
			break;
		case 5:
			mWave3.setAnimation(mAnimation2);
			mWaveStep = 6;
			break;
		case 6:
			mWave2.setAnimation(mAnimation2);
			mWaveStep = 7;
			break;
		case 7:
			mWave1.setAnimation(mAnimation2);
			mWaveStep = 8;
			break;
		case 8:
			// This restarts at step 1 and runs it at once. Step 0, the only step that grows
			// wave 1, happens once in the first pass.
			mWaveStep = 1;
			doWave();
			break;
		}
	}

}
