/*
 * Runs the Xiaomi user and pay plugins, the download manager and ReportRunnable once inside a
 * Robolectric activity and prints what each does, with no asserts. Log output goes to standard out
 * so the stubs' log lines show. URLs come from the urls property as a comma-separated list; each
 * is queued under its last path segment as file name. The run then waits until all are downloaded
 * or time runs out.
 */
package com.tencent.android.tpush.service.b;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.LanvaNix.lib.FilesDownloadManager;

import org.cocos2dx.plugin.IAPXiaomipay;
import org.cocos2dx.plugin.StaticPluginCall;
import org.cocos2dx.plugin.UserXiaomi;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Hashtable;

/**
 * Plays the game's, plugin-x's and the push SDK's part: mvn -B test -Dtest=Example -Durls=...
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network lets the plugins' and manager's network checks pass.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		System.out.println("== StaticPluginCall.onCreate");
		StaticPluginCall.onCreate(activity);

		System.out.println("== UserXiaomi and IAPXiaomipay");
		UserXiaomi user = new UserXiaomi(activity);
		IAPXiaomipay iap = new IAPXiaomipay(activity);
		user.login();
		Hashtable<String, String> order = new Hashtable<String, String>();
		order.put("pay_innerorderid", "order-1");
		order.put("pay_paycode", "paycode-1");
		order.put("pay_privateinfo", "private-1");
		iap.payForProduct(order);
		// The stub PluginWrapper posts plugin results to the main looper, so idling runs them
		// before the logout line prints.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("logout: " + user.logout() + ", isLogined: " + user.isLogined()
				+ ", getSessionID: '" + user.getSessionID() + "'");

		System.out.println("== FilesDownloadManager");
		FilesDownloadManager manager = FilesDownloadManager.getInstance();
		manager.initManager(activity);
		String urls = System.getProperty("urls", "");
		// Without urls nothing is queued, and the wait loop below ends on its first pass.
		String[] names = urls.isEmpty() ? new String[0] : urls.split(",");
		for (int i = 0; i < names.length; i++) {
			String url = names[i];
			names[i] = url.substring(url.lastIndexOf('/') + 1);
			manager.downloadFile(url, names[i], 0, 3);
		}
		manager.downloadTaskStart();
		// Allows 20 s per file plus 20 s spare, matching one task started per tick; two URLs give
		// 60 s.
		long end = System.currentTimeMillis() + 20000L * (names.length + 1);
		boolean done = false;
		while (!done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			done = true;
			for (String name : names) {
				done &= manager.isDownloadCompleted(name);
			}
			Thread.sleep(200);
		}
		for (String name : names) {
			System.out.println(manager.getFileCachePath(name) + " downloaded: " + manager.isDownloadCompleted(name));
		}

		System.out.println("== ReportRunnable");
		// Types 1 to 3 reach both report handlers and the unknown-type branch.
		for (int type = 1; type <= 3; type++) {
			new ReportRunnable(new a(), activity, type).run();
		}
	}
}
