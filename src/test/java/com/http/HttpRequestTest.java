/*
 * Calls HttpRequest's static methods against the server that Host.server() prepares, and checks
 * result codes, messages and lists in the replies. setUp runs first so that url points at a live
 * server. Registration, login, SMS codes, upload, release and paged search each go through the
 * client path the app uses, and requestLine inspects what the client puts on the wire.
 */
package com.http;

import android.content.Context;

import com.beltevia.radio.Host;
import com.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The client path to the backend: HttpRequest through Utils.doGet against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private String url;

	@Before
	public void setUp() throws Exception {
		// Called before the URL is read; its return value is not needed here.
		Host.server();
		url = Utils.getServerUrl(RuntimeEnvironment.getApplication());
	}

	/** The request line that a call sends, read by a listener on this machine that answers nothing. */
	private static String requestLine(Consumer<String> call) throws Exception {
		// Port 0 lets the system pick a free port, and the listener closes when the block ends.
		try (ServerSocket listener = new ServerSocket(0)) {
			// The call runs on another thread because it waits for a reply that this listener
			// never writes.
			new Thread(() -> call.accept("http://localhost:" + listener.getLocalPort() + "/radio")).start();
			try (Socket socket = listener.accept()) {
				// Only the first line, with the method, path and query, is read; the body is never
				// examined.
				return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			}
		}
	}

	@Test
	public void registerWithCodeThenLogIn() throws Exception {
		String memberID = Host.register("13900000001", "secret1");
		HttpBase<UserLogin> login = HttpRequest.ExcuteUserLogin(url, "13900000001", "secret1");
		// In these replies, result "1" means success and "0" means refusal.
		assertEquals("1", login.getResult());
		assertEquals(memberID, login.getList().get(0).getMemberID());
		assertEquals("13900000001", login.getList().get(0).getMobilePhone());
		// Passwords travel in the body, out of the URL.
		assertFalse(requestLine(u -> HttpRequest.ExcuteUserLogin(u, "13900000001", "secret1")).contains("secret1"));
		assertFalse(requestLine(u -> HttpRequest.UserRegister(u, "n", "secret1", "n", "13900000001", "1", "", "", "1", "V1")).contains("secret1"));
		assertFalse(requestLine(u -> HttpRequest.ResetPassword(u, memberID, "secret1")).contains("secret1"));
	}

	@Test
	public void wrongCodeDuplicateLoginAndWrongPasswordAreRefused() throws Exception {
		Host.register("13900000002", "secret2");
		// A code can still be requested for a registered mobile; its ID, and the code the server
		// recorded, allow a second registration attempt.
		String codeID = HttpRequest.GetSendVerifySMS(url, "13900000002").getList().get(0).getVerifyCodeID();
		String code = Host.server().lastCode("13900000002");
		HttpBase<ReturnMsg> again = HttpRequest.UserRegister(url, "13900000002", "x12345", "n", "13900000002", "1", "", "", code, codeID);
		// Registering the same login name again is refused, with a message.
		assertEquals("0", again.getResult());
		assertFalse(again.getMessage().isEmpty());
		// Picks a code that is sure to differ from the real one.
		String wrong = code.equals("0000") ? "1111" : "0000";
		// A new login name with the wrong code is also refused.
		assertEquals("0", HttpRequest.UserRegister(url, "13900000003", "x12345", "n", "13900000002", "1", "", "", wrong, codeID).getResult());
		HttpBase<UserLogin> login = HttpRequest.ExcuteUserLogin(url, "13900000002", "wrong");
		assertEquals("0", login.getResult());
		assertFalse(login.getMessage().isEmpty());
		assertTrue(login.getList().isEmpty());
	}

	@Test
	public void uploadedWorkIsReleasedFoundAndPaged() throws Exception {
		String memberID = Host.register("13900000004", "secret4");
		Context context = RuntimeEnvironment.getApplication();
		File mp3 = new File(context.getCacheDir(), "work.mp3");
		FileOutputStream out = new FileOutputStream(mp3);
		// 3000 zero bytes, whose length is checked again when the audio is served back.
		out.write(new byte[3000]);
		out.close();
		HttpBase<MyUploadFile> upload = HttpRequest.ExcuteUploadFile(url, "RadioWork", mp3);
		assertEquals("1", upload.getResult());
		String mediaID = upload.getList().get(0).getMediaID();
		for (int i = 1; i <= 3; i++) {
			// Three releases of the same media, titled 1 to 3 in release order.
			assertEquals("1", HttpRequest.ExcuteReleaseRadioWork(url, "YOUR_SYSTEM_ID", memberID, "Zebra tale " + i, mediaID, "", "00:12", "").getResult());
		}

		RadioWorkParam param = new RadioWorkParam();
		param.setCategoryID("");
		// StartIndex 2 with Count 2 asks for the second page of two; with three matches it holds
		// one, the oldest under release_desc.
		param.setStartIndex(2);
		param.setCount("2");
		// The title filter "zebra" matches "Zebra" regardless of case.
		param.setTitleAuthor("zebra");
		param.setSort("release_desc");
		param.setMemberID(memberID);
		HttpPageBase<RadioWork> page = HttpRequest.GetRadioWork(url, param);
		assertEquals("3", page.getTotalCount());
		assertEquals(1, page.getList().size());
		RadioWork oldest = page.getList().get(0);
		assertEquals("Zebra tale 1", oldest.getTitle());
		// A release with an empty category still comes back with a category name.
		assertNotEquals("", oldest.getCategoryName());
		// The released audio is served back at its URL.
		assertEquals(3000, new java.net.URL(oldest.getRadioUrl()).openStream().readAllBytes().length);
	}
}
