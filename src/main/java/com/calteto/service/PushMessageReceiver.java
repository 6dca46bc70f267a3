/*
 * Turns each custom-message broadcast from JPush into a MessageInfo row saved through MessageDao,
 * tagged with the current member id and marked unread.
 */
package com.calteto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.db.MessageDao;
import com.db.MessageInfo;
import com.utility.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stores each custom message the push SDK hands over as an unread message of the logged-in
 * member. Content type "1" means the content is a URL; anything else is HTML text.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String memberID = Utils.getMemberID(context);
		// Other push actions, and messages that arrive while the member id is empty, return before
		// anything is stored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) || memberID.equals("")) {
			return;
		}
		MessageInfo message = new MessageInfo();
		message.setMemberID(memberID);
		message.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		message.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// Calling equals on the literal handles a missing extra without a null check; a missing
		// extra and every value but "1" give type 0.
		message.setMessageType("1".equals(intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE)) ? 1 : 0);
		message.setIsLook(0);
		// The yyyy-MM-dd HH:mm:ss form is in the device's local time and sorts as plain text in
		// time order.
		message.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		new MessageDao(context).add(message);
	}
}
