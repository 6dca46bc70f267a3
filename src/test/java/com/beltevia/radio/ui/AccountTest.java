/*
 * Drives the account screens through Robolectric against the server that Host exposes: each test
 * builds a screen, types into its fields by view id, clicks a button and then waits on a toast, a
 * started activity or the stored user. The helpers getCode and logIn carry most tests: getCode
 * asks for an SMS code and copies the one the server recorded into the code field, and logIn goes
 * through the real login screen and reports whether a user was saved. Toasts are compared with the
 * app's own string resources.
 */
package com.beltevia.radio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.beltevia.radio.Host;
import com.beltevia.radio.R;
import com.db.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, logout, registering with an SMS code, the password reset and the phone change.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Replaces the whole text of the EditText with this id; the cast fails at once if the id names
	 * another kind of view.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}


	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Logs in on the login screen; true when it closed with the user stored. */
	static boolean logIn(String name, String password) throws Exception {
		// Clears the toasts Robolectric recorded, so the wait below can only end on a toast from
		// this attempt.
		ShadowToast.reset();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.activity_login_name, name);
		type(login, R.id.activity_login_password, password);
		login.findViewById(R.id.activity_login_btn).performClick();
		// A good login finishes the screen and a refused one shows a toast, so waiting on either
		// covers both outcomes.
		Host.waitFor(() -> login.isFinishing() || !Host.toast().isEmpty());
		// Finishing alone is not enough: a user must also be in the local store, so a wrong
		// password gives false.
		return login.isFinishing() && new UserDao(login).getUser() != null;
	}

	/** Asks for a code on a screen with the SMS button and types the server's code. */
	private static void getCode(Activity activity, String mobile) throws Exception {
		type(activity, R.id.activity_register_mobile, mobile);
		activity.findViewById(R.id.activity_sms_btn).performClick();
		// Both must hold: the server has issued a code for this number and the SMS button has
		// turned disabled.
		Host.waitFor(() -> Host.server().lastCode(mobile) != null && !activity.findViewById(R.id.activity_sms_btn).isEnabled());
		type(activity, R.id.activity_register_sms, Host.server().lastCode(mobile));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordsAndLogoutClearsTheUser() throws Exception {
		Host.register("13900000401", "secret");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty the name tip comes first; with only the name filled the password
		// tip follows.
		login.findViewById(R.id.activity_login_btn).performClick();
		assertEquals(string(R.string.tip_login_name), Host.toast());
		type(login, R.id.activity_login_name, "13900000401");
		login.findViewById(R.id.activity_login_btn).performClick();
		assertEquals(string(R.string.tip_login_password), Host.toast());

		// A refused password must leave no user stored.
		assertFalse(logIn("13900000401", "wrong"));
		assertNull(new UserDao(login).getUser());
		assertTrue(logIn("13900000401", "secret"));

		// Logout goes through the member hub's quit item and the confirm dialog's OK button.
		Activity hub = Robolectric.buildActivity(MemberActivity.class).setup().get();
		hub.findViewById(R.id.activity_member_nav_quit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_alert_quit_msg_ok).performClick();
		assertNull(new UserDao(hub).getUser());
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() throws Exception {
		Host.start();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		getCode(register, "13900000402");
		// Matching three-letter passwords get tip_login_password3 while six letters pass that
		// check below, so this step tests a rule on the password itself.
		type(register, R.id.activity_register_password, "abc");
		type(register, R.id.activity_register_password2, "abc");
		register.findViewById(R.id.activity_login_btn).performClick();
		assertEquals(string(R.string.tip_login_password3), Host.toast());
		type(register, R.id.activity_register_password, "abcdef");
		type(register, R.id.activity_register_password2, "abcdeg");
		register.findViewById(R.id.activity_login_btn).performClick();
		assertEquals(string(R.string.tip_login_password_check), Host.toast());
		type(register, R.id.activity_register_password2, "abcdef");
		register.findViewById(R.id.activity_login_btn).performClick();
		// The request is answered later, so the test waits for the success toast before looking
		// for the started login screen.
		Host.waitFor(() -> Host.toast().equals(string(R.string.tip_register_ok)));
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		assertTrue(logIn("13900000402", "abcdef"));
	}

	@Test
	public void resetThePasswordInTwoStepsThenLogInWithIt() throws Exception {
		Host.register("13900000403", "oldpass");
		Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		getCode(reset, "13900000403");
		// The next step is started on the application, so the test waits on the application's
		// shadow, not the activity's.
		reset.findViewById(R.id.activity_login_btn).performClick();
		Host.waitFor(() -> shadowOf(reset.getApplication()).peekNextStartedActivity() != null);
		Intent finishStep = shadowOf(reset.getApplication()).getNextStartedActivity();
		assertEquals(ResetPasswordFinishActivity.class.getName(), finishStep.getComponent().getClassName());

		// Built from the started Intent, so the finish step gets whatever extras the first step
		// put in it.
		Activity finish = Robolectric.buildActivity(ResetPasswordFinishActivity.class, finishStep).setup().get();
		type(finish, R.id.activity_register_password, "newpass");
		type(finish, R.id.activity_register_password2, "newpass");
		finish.findViewById(R.id.activity_login_btn).performClick();
		Host.waitFor(() -> Host.toast().equals(string(R.string.tip_reset_password_ok)));

		assertFalse(logIn("13900000403", "oldpass"));
		assertTrue(logIn("13900000403", "newpass"));
	}

	@Test
	public void changeTheMobileNumberWithAnSmsCode() throws Exception {
		Host.logIn("13900000404");
		Activity change = Robolectric.buildActivity(ModifyPhoneNumber.class).setup().get();
		// The code is asked for 13900000405, not for the logged-in number.
		getCode(change, "13900000405");
		// The code was sent to 405: another number needs its own code first.
		type(change, R.id.activity_register_mobile, "13900000406");
		change.findViewById(R.id.activity_login_btn).performClick();
		assertEquals(string(R.string.tip_sms), Host.toast());
		type(change, R.id.activity_register_mobile, "13900000405");
		change.findViewById(R.id.activity_login_btn).performClick();
		// The change is confirmed later, so the test waits on the stored user's mobile rather than
		// asserting at once.
		Host.waitFor(() -> "13900000405".equals(new UserDao(change).getUser().getMobilePhone()));
	}
}
