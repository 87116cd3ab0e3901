package com.jallatix.android.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The stand-in ad server (stubs/) in this JVM on a free port; new views are pointed at it. */
final class AdServer {
	private static Class<?> server;
	static String url;
	private static final List<JallaTixView> views = new ArrayList<JallaTixView>();

	static void start() throws Exception {
		if (server == null) {
			server = Class.forName("JallaTixAdServer");
			int port = freePort();
			server.getMethod("main", String[].class).invoke(null, (Object) new String[] { "" + port });
			url = "http://localhost:" + port;
		}
		System.setProperty("jallatix.server", url);
		set("trackType", 0);
		set("trackTimeType", 0);
		list("adQueries").clear();
		list("tracks").clear();
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static void set(String field, int value) throws Exception {
		server.getField(field).setInt(null, value);
	}

	@SuppressWarnings("unchecked")
	static List<String> list(String field) throws Exception {
		return (List<String>) server.getField(field).get(null);
	}

	static JallaTixView newView() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		JallaTixView view = new JallaTixView(app, "pub-test");
		views.add(view);
		return view;
	}

	/** Stops the views' request threads, so none asks the server after its test. */
	static void stopViews() {
		for (JallaTixView view : views) {
			view.stopRequest();
		}
		views.clear();
	}

	/** Waits until the view's request thread is between rounds, so startRequest brings a new one. */
	static void awaitRoundEnd(JallaTixView view) throws Exception {
		await(() -> view.adapter.waiting);
	}

	/** Runs the main looper (banner messages) until the condition holds; 10 s at most. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
