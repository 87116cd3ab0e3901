/*
 * Tests the tracking records. Each tracked event is stored in both the view's list and the SQLite
 * table, sent to the server newest first, and then removed. Records survive an unreachable server
 * and are sent by the next view. A track type of 1 from the server keeps new events from being
 * stored.
 */
package com.jallatix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallatix.android.ads.msg.SYSTEM_EVENT_ENUM;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JallaTixTrackingTest {

	@Before
	public void server() throws Exception {
		AdServer.start();
	}

	@After
	public void stop() {
		AdServer.stopViews();
	}

	private static List<String> table() {
		// A separate helper opens the same database file, so the table is read as stored rather
		// than through the view's list. It is closed after each read.
		JallaTixSqliteManager table = new JallaTixSqliteManager(RuntimeEnvironment.getApplication());
		try {
			return table.GetAllRecord();
		} finally {
			table.close();
		}
	}

	@Test
	public void recordsStoredSentAndRemoved() throws Exception {
		List<String> tracks = AdServer.list("tracks");
		JallaTixView view = AdServer.newView();
		view.trackSystemEvent(SYSTEM_EVENT_ENUM.AppLaunchingEvent, "main");
		view.trackCustomerEvent("buy", "item");
		view.trackSystemEvent(SYSTEM_EVENT_ENUM.AppTeminatingEvent, "main");
		AdServer.await(() -> view.records.size() == 3);
		List<String> stored = table();
		assertEquals(view.records, stored);
		// event=0 and event=6 match the positions of AppLaunchingEvent and CustomerEvent in
		// SYSTEM_EVENT_ENUM.
		assertTrue(stored.get(0).startsWith("pid=pub-test;event=0;id=in;object=main;"));
		assertTrue(stored.get(1).startsWith("pid=pub-test;event=6;id=buy;object=item;"));
		assertTrue(stored.get(2).startsWith("pid=pub-test;event=1;id=out;object=main;"));

		// Track time type 0: only the records reach the server, and they leave the table.
		view.startRequest();
		AdServer.await(() -> view.records.isEmpty() && table().isEmpty());
		// The order is reversed because RequestRunnable sends from the last index down, so record
		// 2 is posted first.
		assertEquals(Arrays.asList(stored.get(2), stored.get(1), stored.get(0)), tracks);

		// Track time type 1: the banner's refresh timing is sent as well.
		AdServer.set("trackTimeType", 1);
		AdServer.awaitRoundEnd(view);
		view.startRequest();
		AdServer.await(() -> tracks.size() == 4);
		// The fourth post is the timing record, with whole seconds in stay.
		assertTrue(tracks.get(3), tracks.get(3).matches("timeType=3;start=.*;end=.*;stay=\\d+"));
	}

	@Test
	public void recordsKeptWhileServerDownThenSentByNextView() throws Exception {
		// The port was free just now and nothing listens on it, so every request from this view
		// fails to connect.
		System.setProperty("jallatix.server", "http://localhost:" + AdServer.freePort());
		JallaTixView down = AdServer.newView();
		down.trackCustomerEvent("buy", "item");
		AdServer.await(() -> down.records.size() == 1);
		down.startRequest();
		// 1.5 s gives the failed round time to run, and the record must still be there afterwards.
		Thread.sleep(1500);
		assertEquals(1, down.records.size());
		down.stopRequest();

		AdServer.start();
		JallaTixView view = AdServer.newView();
		// The new view starts with the records that the first view left in the table.
		assertEquals(down.records, view.records);
		view.startRequest();
		AdServer.await(() -> view.records.isEmpty() && table().isEmpty());
		// There is only one record, so send order does not matter here.
		assertEquals(down.records, AdServer.list("tracks"));
	}

	@Test
	public void trackTypeOneStoresNoRecord() throws Exception {
		AdServer.set("trackType", 1);
		JallaTixView view = AdServer.newView();
		view.startRequest();
		// The test waits until the adapter has taken track type 1 from the server before tracking.
		AdServer.await(() -> view.adapter.getTrackType() == 1);
		view.trackCustomerEvent("skipped", "item");

		AdServer.set("trackType", 0);
		AdServer.awaitRoundEnd(view);
		view.startRequest();
		AdServer.await(() -> view.adapter.getTrackType() == 0);
		view.trackCustomerEvent("kept", "item");
		// Only the event tracked after track type 0 is back gets stored; the skipped one never
		// appears.
		AdServer.await(() -> view.records.size() == 1);
		assertTrue(((String) view.records.get(0)).contains(";id=kept;"));
		assertEquals(view.records, table());
	}
}
