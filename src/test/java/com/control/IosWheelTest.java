/*
 * Tests the IosWheel popup picker. The picker is shown anchored to a bare view in an empty
 * Activity, and the main looper is drained so the popup lays out. Synthetic drags then move its
 * WheelView, and the OK control reports the choice through onIosWheelListener and closes the
 * popup.
 */
package com.control;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.beltevia.radio.R;
import com.view.viewlib.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IosWheelTest {

	/**
	 * Sends a down, two moves and an up, 50 ms apart at x = 10; the midpoint move gives the wheel
	 * an in-between step, and all events share one down time, so they read as a single stroke.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void aChoiceMadeOnTheWheelReachesTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View parent = new View(activity);
		activity.setContentView(parent);
		// Array slots let the anonymous listener record the value and the position, since captured
		// locals must be effectively final.
		final String[] chosen = new String[2];
		IosWheel wheel = new IosWheel(activity, parent);
		wheel.setOnIosWheelListener(new IosWheel.onIosWheelListener() {
			@Override
			public void onSelect(String value, int position) {
				chosen[0] = value;
				chosen[1] = String.valueOf(position);
			}
		});
		// Shows four values with index 1, "60", selected.
		wheel.show(new String[] { "30", "60", "120", "180" }, 1);
		// Runs posted work so that the popup is shown and measured before its height is read.
		shadowOf(Looper.getMainLooper()).idle();

		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		WheelView wheelView = (WheelView) popup.getContentView().findViewById(R.id.popupwindow_chooseinterest);
		assertEquals(1, wheelView.getCurrentItemIndex());
		// The item height is taken as a fifth of the wheel's height, which treats the wheel as
		// showing five rows.
		int item = wheelView.getHeight() / 5;
		// Dragging up by two items moves two items on; past the end it stops at the last.
		drag(wheelView, 3 * item, item);
		assertEquals(3, wheelView.getCurrentItemIndex());
		// Four more items would pass index 3, the last, so the wheel stays there.
		drag(wheelView, 4 * item, 0);
		assertEquals(3, wheelView.getCurrentItemIndex());
		// Dragging down one item goes back to index 2, "120".
		drag(wheelView, item, 2 * item);
		assertEquals(2, wheelView.getCurrentItemIndex());

		// The OK control is found by its "ok" tag.
		popup.getContentView().findViewWithTag("ok").performClick();
		assertEquals("120", chosen[0]);
		assertEquals("2", chosen[1]);
		assertFalse(popup.isShowing());
	}
}
