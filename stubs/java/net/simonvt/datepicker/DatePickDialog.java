/*
 * Stand-in for the date picker dialog of the datepicker library the app used: a dialog over
 * android.widget.DatePicker that reports the picked date as "yyyy-MM-dd".
 */
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

public class DatePickDialog {

	public interface onBtnClickListener {
		void onClick(String date);
	}

	private final AlertDialog mDialog;
	private final DatePicker mDatePicker;
	private onBtnClickListener mListener;

	public DatePickDialog(Context context, String title, String ok, String cancel, String date) {
		mDatePicker = new DatePicker(context);
		// An empty or unreadable date leaves the picker on today.
		try {
			String[] parts = date.split("-");
			mDatePicker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		} catch (Exception e) {
		}
		mDialog = new AlertDialog.Builder(context).setTitle(title).setView(mDatePicker)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onClick(String.format("%04d-%02d-%02d", mDatePicker.getYear(),
									mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth()));
						}
					}
				}).setNegativeButton(cancel, null).create();
	}

	public void setOnBtnClickListener(onBtnClickListener listener) {
		mListener = listener;
	}

	public void show() {
		mDialog.show();
	}
}
