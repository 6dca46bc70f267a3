/*
 * Checks the local user and recording stores, UserDao and LocalRecordDao, on a Robolectric
 * context. Utils.getMemberID is read alongside to show that the current member follows the stored
 * user.
 */
package com.db;

import android.content.Context;

import com.google.gson.Gson;
import com.http.UserLogin;
import com.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a UserLogin by parsing JSON with Gson; only the member ID and nickname change between
	 * calls.
	 */
	private static UserLogin login(String memberID, String nickName) {
		return new Gson().fromJson("{\"MemberID\":\"" + memberID + "\",\"LoginName\":\"13900000000\",\"NickName\":\"" + nickName
				+ "\",\"Sex\":\"1\",\"HeadImage\":\"\",\"MobilePhone\":\"13900000000\",\"Email\":\"\",\"Address\":\"\",\"Birthday\":\"1990-01-01\"}", UserLogin.class);
	}

	@Test
	public void theLoggedInUserIsStoredReplacedAndCleared() {
		UserDao dao = new UserDao(context);
		// A fresh store has no user, and the member ID reads as empty.
		assertNull(dao.getUser());
		assertEquals("", Utils.getMemberID(context));

		dao.addUser(login("M1", "first"));
		// The second add replaces the first rather than keeping two users.
		dao.addUser(login("M2", "second"));
		assertEquals("M2", Utils.getMemberID(context));
		assertEquals("second", dao.getUser().getNickName());

		User user = dao.getUser();
		user.setHeadImage("http://localhost/head.jpg");
		dao.update(user);
		// A new UserDao sees the change, so update writes to storage and not just to the object.
		assertEquals("http://localhost/head.jpg", new UserDao(context).getUser().getHeadImage());

		dao.delete();
		assertNull(dao.getUser());
		assertEquals("", Utils.getMemberID(context));
	}

	@Test
	public void aLocalRecordIsSavedAndFoundByTitleAndMember() {
		LocalRecordDao dao = new LocalRecordDao(context);
		// Two records share the title "take", with IDs 1 and 3.
		for (String title : new String[] { "take", "other", "take" }) {
			LocalRecord record = new LocalRecord();
			record.setTitle(title);
			record.setMemberID("M1");
			record.setThumbnails("");
			record.setFilePath("/tmp/" + title + ".mp3");
			dao.add(record);
		}
		int id = dao.getModelID("take");
		// getModelID returns the later of the matching IDs, 3 rather than 1.
		assertEquals(3, id);
		assertEquals("take", dao.getModel(id).getTitle());
		// An unknown title gives 0, and an unknown ID gives null.
		assertEquals(0, dao.getModelID("missing"));
		assertNull(dao.getModel(99));
		List<LocalRecord> mine = dao.queryAll("M1");
		assertEquals(3, mine.size());
		dao.delete(dao.getModel(id));
		// With record 3 gone, the earlier "take", ID 1, is found.
		assertEquals(1, dao.getModelID("take"));
	}
}
