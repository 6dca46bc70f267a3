/*
 * Drives the member area end to end under Robolectric: the hub MemberActivity, the profile and
 * avatar screen, preferences, feedback, about and terms, the message inbox and the update check.
 * Each test logs in through Host with its own number, seeds server state with direct HttpRequest
 * calls on url, builds an activity and clicks its views. Results are checked in the views, in the
 * local UserDao or preferences, and on the server. Work that finishes later is awaited by polling
 * with Host.waitFor. Started activities are read off the shadow application's queue by started,
 * and wheel popups are answered by pick.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.control.ExtendedWebView;
import com.db.User;
import com.db.UserDao;
import com.http.HttpRequest;
import com.http.RadioWorkCategory;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member hub and the screens it opens: profile, avatar, preferences, feedback, about,
 * messages and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	/**
	 * Base address of the test server for the app context; the tests use it to seed and re-read
	 * server state beside the UI.
	 */
	private final String url = Utils.getServerUrl(RuntimeEnvironment.getApplication());


	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees each start once and
	 * the next call sees the following one; null means nothing was started since the last read.
	 */
	private static String started(Activity activity) {
		Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Picks an entry of the IosWheel popup that the screen has just shown. */
	private static void pick(Activity activity, int index) {
		// Reads the most recently shown popup, so it must be called right after the click that
		// opened that popup. The index is the zero-based wheel position, and the view tagged "ok"
		// confirms the choice.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		com.view.viewlib.wheelview.WheelView wheel = (com.view.viewlib.wheelview.WheelView) popup.getContentView().findViewById(R.id.popupwindow_chooseinterest);
		wheel.setCurrentItem(index);
		popup.getContentView().findViewWithTag("ok").performClick();
	}

	@Test
	public void theHubShowsLoginOrTheMemberAndOpensEachEntry() throws Exception {
		// Built with no member logged in, the hub shows the login entry, hides the member tip, and
		// the login entry starts LoginActivity.
		Activity hub = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.activity_member_login).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.activity_member_login_tip).getVisibility());
		hub.findViewById(R.id.activity_member_login).performClick();
		assertEquals(LoginActivity.class.getName(), started(hub));

		// The released work and the operation on it give the member something to earn, and the
		// salary text at 89 is expected to end with 0.10.
		String member = Host.logIn("13900000501");
		String work = Host.releaseWork(member, "Hub work");
		HttpRequest.RadioOperation(url, member, work, "3", "0");
		Intent second = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("id", 1);
		hub = Robolectric.buildActivity(MemberActivity.class, second).setup().get();
		assertEquals(1, ((ViewPager) hub.findViewById(R.id.activity_member_pager)).getCurrentItem());
		assertEquals(View.GONE, hub.findViewById(R.id.activity_member_login).getVisibility());
		assertTrue(((TextView) hub.findViewById(R.id.activity_member_login_tip)).getText().toString().endsWith("13900000501"));
		final TextView salary = (TextView) hub.findViewById(R.id.activity_member_login_salary);
		// The salary arrives after the screen is set up, so the test polls rather than reading it
		// once.
		Host.waitFor(() -> salary.getText().toString().endsWith("0.10"));
		// No message was pushed to this member, so the counter reads 0.
		assertEquals("0", ((TextView) hub.findViewById(R.id.activity_member_msg)).getText().toString());

		// entries and screens are parallel arrays: entries[i] must open screens[i], so an entry
		// added to one needs its screen at the same index in the other.
		int[] entries = { R.id.activity_user_center_01, R.id.activity_user_center_02, R.id.activity_user_center_03, R.id.activity_user_center_04,
				R.id.activity_set_01, R.id.activity_set_02, R.id.activity_set_04, R.id.activity_member_msg };
		Class<?>[] screens = { MyWorkActivity.class, SalaryRankActivity.class, MyFavoriteActivity.class, DownloadActivity.class,
				PreferenceSetActivity.class, SuggestActivity.class, AboutActivity.class, MsgActivity.class };
		for (int i = 0; i < entries.length; i++) {
			// Each click's intent is removed from the queue by started before the next click, so a
			// click that starts nothing makes the assertion compare against null.
			hub.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(hub));
		}
		// A screen that changed something answers 1001, and the hub shows it again.
		User user = new UserDao(hub).getUser();
		// The nickname is changed straight in the local database rather than through a screen, so
		// only a reload on the result code can bring it onto the hub.
		user.setNickName("Renamed");
		new UserDao(hub).update(user);
		hub.findViewById(R.id.activity_member_img).performClick();
		// getNextStartedActivityForResult supplies the request the avatar click made, so
		// receiveResult reaches the hub with its own request code.
		shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, 1001, null);
		assertTrue(((TextView) hub.findViewById(R.id.activity_member_login_tip)).getText().toString().endsWith("Renamed"));
	}

	@Test
	public void editTheProfileAndChangeTheAvatar() throws Exception {
		Host.logIn("13900000502");
		Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		((EditText) profile.findViewById(R.id.edit_username)).setText("Nick");
		((EditText) profile.findViewById(R.id.edit_email)).setText("nick@example.org");
		((EditText) profile.findViewById(R.id.edit_address)).setText("1 Radio Road");
		// The female choice is stored as sex "1", checked at 130.
		profile.findViewById(R.id.radio_female).performClick();
		// The age field opens a date dialog instead of taking typed text.
		profile.findViewById(R.id.edit_age).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.DatePicker) shadowOf(date).getView()).updateDate(1995, 4, 6);
		// updateDate takes a zero-based month, so the month argument 4 shows as 05 in the text
		// checked at 122.
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true);
		assertEquals("1995-05-06", ((TextView) profile.findViewById(R.id.edit_age)).getText().toString());
		profile.findViewById(R.id.btn_save).performClick();
		final UserDao users = new UserDao(profile);
		// Saving writes the user in the background, so the test polls the local user until the
		// nickname lands and then checks the other fields.
		Host.waitFor(() -> "Nick".equals(users.getUser().getNickName()));
		User user = users.getUser();
		assertEquals("nick@example.org", user.getEmail());
		assertEquals("1 Radio Road", user.getAddress());
		assertEquals("1995-05-06", user.getBirthday());
		assertEquals("1", user.getSex());

		// A 200 by 200 JPEG in the cache directory stands in for the picture chosen from the
		// gallery.
		File picture = new File(profile.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		profile.findViewById(R.id.btn_modify_avatar).performClick();
		// Wheel entry 1 leads to the chooser answered below with a file URI; entry 0, used at 148,
		// leads to the camera.
		pick(profile, 1);
		Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The head image stays empty until the upload finishes and the local user is updated.
		Host.waitFor(() -> !"".equals(users.getUser().getHeadImage()));
		String head = users.getUser().getHeadImage();
		// read returns -1 only at end of stream, so any value of 0 or more means the uploaded
		// image can be fetched and has at least one byte.
		assertTrue(new java.net.URL(head).openStream().read() >= 0);
		// The server's login answer must carry the same head image address as the local record.
		assertEquals(head, HttpRequest.ExcuteUserLogin(url, "13900000502", "secret").getList().get(0).getHeadImage());

		// The camera answers with its picture in the "data" extra alone; an answer without one uploads nothing.
		Activity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		again.findViewById(R.id.btn_modify_avatar).performClick();
		pick(again, 0);
		Intent camera = shadowOf(again).getNextStartedActivityForResult().intent;
		Dialog shown = ShadowDialog.getLatestDialog();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertSame(shown, ShadowDialog.getLatestDialog());
		// Only this answer carries a bitmap in "data", and its upload must replace the earlier
		// head image, awaited at 154.
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		Host.waitFor(() -> !head.equals(users.getUser().getHeadImage()));
		assertTrue(new java.net.URL(users.getUser().getHeadImage()).openStream().read() >= 0);
	}

	/**
	 * The zh-rCN qualifier starts the screen in Chinese, so the first title check expects the
	 * Chinese text.
	 */
	@Test
	@Config(qualifiers = "zh-rCN")
	public void preferencesSwitchLanguageSetTimeZoneAndEditFavourites() throws Exception {
		// Following the author and adding programme P1 give the author and programme grids one
		// entry each, waited for at 191 and 195.
		String member = Host.logIn("13900000503");
		String author = Host.register("13900000504", "secret");
		HttpRequest.AddMyMembership(url, member, author);
		HttpRequest.ProgramOperation(url, member, "P1", "1", "0", "");
		final Activity prefs = Robolectric.buildActivity(PreferenceSetActivity.class).setup().get();
		TextView title = (TextView) prefs.findViewById(R.id.ctrl_top_nav_title);
		assertEquals("偏好设置", title.getText().toString());

		prefs.findViewById(R.id.activity_preference_set_language).performClick();
		// Wheel entry 1 switches to English at once and stores "English" under the Language
		// preference; entry 0 at 175 switches back.
		pick(prefs, 1);
		title = (TextView) prefs.findViewById(R.id.ctrl_top_nav_title);
		assertEquals("Preferences", title.getText().toString());
		assertEquals("English", Utils.getPreferences(prefs, "Language"));
		prefs.findViewById(R.id.activity_preference_set_language).performClick();
		pick(prefs, 0);
		assertEquals("偏好设置", ((TextView) prefs.findViewById(R.id.ctrl_top_nav_title)).getText().toString());

		prefs.findViewById(R.id.activity_preference_set_timezone).performClick();
		pick(prefs, 2);
		// The stored time zone is the text of the chosen entry in R.array.timezone, here the one
		// at index 2.
		assertEquals(prefs.getResources().getStringArray(R.array.timezone)[2], Utils.getPreferences(prefs, "TimeZone"));

		final GridView categories = (GridView) prefs.findViewById(R.id.activity_preference_set_setion);
		Host.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		// The first category object is kept so that its own favourite flag can be checked after
		// each click, beside the server's copy.
		final RadioWorkCategory shown = (RadioWorkCategory) categories.getAdapter().getItem(0);
		categories.performItemClick(null, 0, 0);
		Host.waitFor(() -> shown.getHaveFavority() && HttpRequest.GetRadioWorkCategory(url, member).getList().get(0).getHaveFavority());
		// A second click on the same category undoes the first, on the item and on the server.
		categories.performItemClick(null, 0, 0);
		Host.waitFor(() -> !shown.getHaveFavority() && !HttpRequest.GetRadioWorkCategory(url, member).getList().get(0).getHaveFavority());

		final GridView authors = (GridView) prefs.findViewById(R.id.activity_preference_set_author);
		Host.waitFor(() -> authors.getAdapter() != null && authors.getAdapter().getCount() == 1);
		// getView builds a fresh row for position 0; clicking its delete button must still remove
		// the membership on the server, checked at 193.
		authors.getAdapter().getView(0, null, authors).findViewById(R.id.item_preference_set_delete).performClick();
		Host.waitFor(() -> HttpRequest.GetMyMembership(url, member).getList().isEmpty());
		final GridView programmes = (GridView) prefs.findViewById(R.id.activity_preference_set_item);
		Host.waitFor(() -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 1);
		programmes.getAdapter().getView(0, null, programmes).findViewById(R.id.item_preference_set_delete).performClick();
		Host.waitFor(() -> HttpRequest.GetMyProgram(url, member).getList().isEmpty());
	}

	@Test
	public void feedbackAboutAndTerms() throws Exception {
		Host.logIn("13900000505");
		Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		((EditText) suggest.findViewById(R.id.et_suggest)).setText("abc");
		suggest.findViewById(R.id.activity_suggest_nav_quit).performClick();
		assertEquals(suggest.getString(R.string.tip_suggest2), Host.toast());
		((EditText) suggest.findViewById(R.id.et_suggest)).setText("A clear and friendly app");
		suggest.findViewById(R.id.activity_suggest_nav_quit).performClick();
		// A longer text is sent and the screen finishes, followed by the tip_suggest_ok toast.
		Host.waitFor(() -> suggest.isFinishing());
		assertEquals(suggest.getString(R.string.tip_suggest_ok), Host.toast());

		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about screen's app name ends with the version text " v1.0".
		assertTrue(((TextView) about.findViewById(R.id.activity_about_app_name)).getText().toString().endsWith(" v1.0"));
		((AboutActivity) about).onControlBtnClick(null);
		Intent law = shadowOf(about.getApplication()).getNextStartedActivity();
		assertEquals(LawActivity.class.getName(), law.getComponent().getClassName());
		Activity terms = Robolectric.buildActivity(LawActivity.class, law).setup().get();
		ExtendedWebView page = (ExtendedWebView) terms.findViewById(R.id.activity_msg_detail_Web_view);
		// The terms screen loads a bundled asset rather than a server page, and 220 checks that
		// the asset's text holds the Chinese title of the user agreement.
		assertEquals("file:///android_asset/UserProtocol_zh-Hans.htm", shadowOf(page).getLastLoadedUrl());
		assertTrue(new String(terms.getAssets().open("UserProtocol_zh-Hans.htm").readAllBytes(), "UTF-8").contains("用户协议"));
	}

	@Test
	public void aPushedMessageIsListedCountedOpenedAndThenRead() throws Exception {
		Host.logIn("13900000506");
		// The broadcast has the push library's message-received action, the app's package and
		// category, a title, a message holding the page address and content type "1".
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.addCategory("com.beltevia.radio").putExtra(JPushInterface.EXTRA_TITLE, "Welcome")
				.putExtra(JPushInterface.EXTRA_MESSAGE, "http://localhost:8765/share/E1").putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "1");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		Host.waitFor(() -> true);
		Activity hub = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// A hub built after the push counts one message for the member.
		assertEquals("1", ((TextView) hub.findViewById(R.id.activity_member_msg)).getText().toString());

		Activity inbox = Robolectric.buildActivity(MsgActivity.class).setup().get();
		ListView list = (ListView) inbox.findViewById(R.id.ctrl_ListView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Welcome", ((TextView) row.findViewById(R.id.item_msg_title)).getText().toString());
		// The row's item_msg_ico view is shown before the message is opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_msg_ico).getVisibility());
		list.performItemClick(row, 0, 0);
		// Clicking the row starts MsgDetailActivity, which loads the message text as a page
		// address, checked at 244.
		Intent open = shadowOf(inbox.getApplication()).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
		ExtendedWebView page = (ExtendedWebView) detail.findViewById(R.id.activity_msg_detail_Web_view);
		assertEquals("http://localhost:8765/share/E1", shadowOf(page).getLastLoadedUrl());
		hub = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// A hub built after the message was opened counts no messages.
		assertEquals("0", ((TextView) hub.findViewById(R.id.activity_member_msg)).getText().toString());
	}

	@Test
	public void theUpdateCheckOffersANewerVersionOrSaysUpToDate() throws Exception {
		Host.logIn("13900000507");
		Intent second = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("id", 1);
		Activity hub = Robolectric.buildActivity(MemberActivity.class, second).setup().get();
		hub.findViewById(R.id.activity_set_03).performClick();
		// With the server's version left as it is, the check ends in the tip_version_ok toast and
		// shows no dialog.
		Host.waitFor(() -> Host.toast().equals(hub.getString(R.string.tip_version_ok)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Raising the server's VersionCode to 2 makes the same check show a dialog whose message
		// is the server's release text.
		Host.server().version.setProperty("VersionCode", "2");
		try {
			hub.findViewById(R.id.activity_set_03).performClick();
			Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("Bug fixes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// The finally puts VersionCode back even when an assertion fails, so later checks see
			// the server's usual version.
			Host.server().version.setProperty("VersionCode", "1");
		}
	}
}
