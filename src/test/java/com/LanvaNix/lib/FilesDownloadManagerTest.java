/*
 * Drives the download manager singleton under Robolectric: it queues downloads against a local
 * HTTP server, checks the queue saved to file_download_task.ini in the cache folder, races a timer
 * tick against new entries, and tests the rules for when a task may download and the MD5 check on
 * finished files. The helpers read the saved queue back through IniFile, where main/count gives
 * the number of taskN sections and each names one md5FileName. Since the manager is shared, setUp
 * re-initialises it on a fresh activity before each test.
 */
package com.LanvaNix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class FilesDownloadManagerTest {
	// "hello" and its MD5
	private static final byte[] BODY = "hello".getBytes();
	/**
	 * GOOD is BODY's digest plus .zip, so a file holding BODY under that name passes
	 * isDownloadCompleted; the server answers BAD with 404.
	 */
	private static final String GOOD = "5d41402abc4b2a76b9719d911017c592.zip";
	private static final String BAD = "00000000000000000000000000000000.zip";

	private Activity activity;
	private FilesDownloadManager manager = FilesDownloadManager.getInstance();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		manager.initManager(activity);
	}

	/**
	 * null clears the active network so isWifiNet sees no connection; otherwise a connected
	 * network of the given ConnectivityManager type is set.
	 */
	private void setNetwork(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private IniFile savedQueue() {
		IniFile ini = new IniFile();
		ini.load(new File(manager.getFileCachePath("file_download_task.ini")));
		return ini;
	}

	/** The saved queue's section for md5FileName, or null. */
	private String savedTask(IniFile ini, String md5FileName) {
		// Walks task0 to task(count-1); a missing count reads as 0, so an absent queue file finds
		// no task.
		int count = Integer.parseInt(ini.get("main", "count", "0"));
		for (int i = 0; i < count; i++) {
			if (md5FileName.equals(ini.get("task" + i, "md5FileName", ""))) {
				return "task" + i;
			}
		}
		return null;
	}

	@Test
	public void downloadsQueuedFilesAndCountsFailedTries() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/" + GOOD);
			// Only /GOOD gets 200 with BODY; any other path gets 404, and length -1 sends no body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? BODY.length : -1);
			if (found) {
				exchange.getResponseBody().write(BODY);
			}
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			// GOOD is queued, then queued again under another URL, and BAD with an empty URL; the
			// asserts show the first URL is kept and the empty-URL task is never saved.
			manager.downloadFile(base + GOOD, GOOD, 0, 3);
			manager.downloadFile(base + BAD, GOOD, 0, 3);
			manager.downloadFile("", BAD, 0, 3);
			IniFile ini = savedQueue();
			assertEquals(base + GOOD, ini.get(savedTask(ini, GOOD), "downloadUrl", ""));
			assertNull(savedTask(ini, BAD));

			// BAD is now queued with a real URL that will 404, which should count one failed try.
			manager.downloadFile(base + BAD, BAD, 0, 3);
			manager.downloadTaskStart();
			// One task a tick: the second starts 20 s after the first.
			long end = System.currentTimeMillis() + 60000;
			// Idles the main looper so finished downloads post their results, for up to 60 s,
			// until GOOD has left the queue and BAD shows one failure.
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				ini = savedQueue();
				if (savedTask(ini, GOOD) == null && savedTask(ini, BAD) != null
						&& ini.get(savedTask(ini, BAD), "failedTimes", "0").equals("1")) {
					break;
				}
				Thread.sleep(100);
			}
			assertNull(savedTask(ini, GOOD));
			assertEquals("1", ini.get(savedTask(ini, BAD), "failedTimes", "0"));
			assertTrue(manager.isDownloadCompleted(GOOD));
			assertFalse(manager.isDownloadCompleted(BAD));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void timerTickAndQueueingShareTheQueueSafely() throws Exception {
		// Tasks with no tries left are only looked at, so the tick walks the whole queue.
		final Throwable[] failure = new Throwable[1];
		// Runs the timer body back to back on its own thread while the test thread keeps adding
		// tasks.
		Thread tick = new Thread(() -> {
			try {
				while (!Thread.currentThread().isInterrupted()) {
					manager.taskTimer.run();
				}
			} catch (Throwable e) {
				// Any Throwable from the tick is kept here; the loop below stops on it and the
				// final assert reports it.
				failure[0] = e;
			}
		});
		tick.start();
		for (int i = 0; i < 300 && failure[0] == null; i++) {
			// Each name i + GOOD is new, so every call adds an entry while the tick is walking the
			// queue.
			manager.downloadFile("http://127.0.0.1:1/" + i, i + GOOD, 0, 0);
		}
		tick.interrupt();
		tick.join();
		assertNull(failure[0]);
	}

	@Test
	public void initManagerReloadsSavedQueue() {
		String longName = "0123456789abcdef0123456789abcdef.zip";
		IniFile ini = new IniFile();
		ini.set("main", "count", "2");
		ini.set("task0", "md5FileName", longName);
		ini.set("task0", "downloadUrl", "http://127.0.0.1:1/" + longName);
		// A fresh lastDownloadTime with an hour's minDownloadTime keeps enableDownload false for
		// task0, so no real try runs during the test.
		ini.set("task0", "lastDownloadTime", Long.toString(System.currentTimeMillis()));
		ini.set("task0", "minDownloadTime", "3600000");
		ini.set("task0", "maxDownloadTimes", "3");
		ini.set("task1", "md5FileName", "short.zip");
		ini.set("task1", "downloadUrl", "http://127.0.0.1:1/short.zip");
		// Written straight to the manager's queue file, which initManager below reads back.
		ini.save(new File(manager.getFileCachePath("file_download_task.ini")));

		manager.initManager(activity);
		// A failed try is counted only on a queued task, and saves the queue.
		manager.onDownloadCompleted(longName, false);
		IniFile saved = savedQueue();
		// A count of 1 after the save shows only one of the two loaded tasks is kept.
		assertEquals("1", saved.get("main", "count", "0"));
		assertEquals("1", saved.get(savedTask(saved, longName), "failedTimes", "0"));
	}

	@Test
	public void enableDownloadFollowsTriesNetworkAndWait() {
		// manager.new is needed because DownloadTaskInfo is an inner class bound to a manager
		// instance.
		FilesDownloadManager.DownloadTaskInfo task = manager.new DownloadTaskInfo();
		task.downloadUrl = "http://127.0.0.1:1/" + GOOD;
		task.maxDownloadTimes = 3;
		task.minDownloadTime = 60000;
		assertTrue(task.enableDownload());

		// Tries run out once failedTimes reaches maxDownloadTimes: 2 of 3 still downloads, 3 of 3
		// does not.
		task.failedTimes = 2;
		assertTrue(task.enableDownload());
		task.failedTimes = 3;
		assertFalse(task.enableDownload());
		task.failedTimes = 0;

		// minDownloadTime must pass since lastDownloadTime: just now fails, now minus 60001 ms
		// clears the 60000 ms wait.
		task.lastDownloadTime = System.currentTimeMillis();
		assertFalse(task.enableDownload());
		task.lastDownloadTime = System.currentTimeMillis() - 60001;
		assertTrue(task.enableDownload());

		// With downloadNetType 1 only Wi-Fi passes: mobile refuses, and no network also counts as
		// not Wi-Fi.
		task.downloadNetType = 1;
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertFalse(manager.isWifiNet());
		assertFalse(task.enableDownload());
		setNetwork(null);
		assertFalse(manager.isWifiNet());
		setNetwork(ConnectivityManager.TYPE_WIFI);
		assertTrue(manager.isWifiNet());
		assertTrue(task.enableDownload());
	}

	@Test
	public void isDownloadCompletedChecksTheMd5() throws Exception {
		// The file must exist and hash to its name: missing and "hullo" fail, BODY passes.
		assertFalse(manager.isDownloadCompleted(GOOD));
		try (OutputStream out = new FileOutputStream(manager.getFileCachePath(GOOD))) {
			out.write("hullo".getBytes());
		}
		assertFalse(manager.isDownloadCompleted(GOOD));
		try (OutputStream out = new FileOutputStream(manager.getFileCachePath(GOOD))) {
			out.write(BODY);
		}
		assertTrue(manager.isDownloadCompleted(GOOD));
	}
}
