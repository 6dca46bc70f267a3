package com.beltevia.radio;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import radioserver.RadioServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android would do it: the backend stand-in on this machine, the services the
 * app starts or binds, and a media player that plays any source.
 */
public class Host {

	private static RadioServer server;

	public static synchronized RadioServer server() throws IOException {
		if (server == null) {
			server = RadioServer.startFromSetting(new File("."));
		}
		return server;
	}

	/** Creates the services that the app asked for, and the backend they talk to. */
	public static void start() throws Exception {
		server();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started)
					.create().startCommand(0, 0);
		}
		Class<? extends android.app.Service> download = Class.forName("com.calteto.service.DownloadService").asSubclass(android.app.Service.class);
		Intent bind = new Intent(app, download);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, download),
				Robolectric.buildService(download, bind).create().get().onBind(bind));
	}

	/** Runs the main looper until the condition holds, as background requests come back. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
