/*
 * Checks the Xiaomi user and pay plugins against the stub SDK, whose sign-in and pay result codes
 * each test sets before calling. Results are read from the log tags the stubs write. setUp resets
 * both codes and runs StaticPluginCall.onCreate, which the first test shows initialises the SDK
 * with an app id, key and the online type.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPluginsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The stub keeps these codes in static fields, so each test starts again from sign-in
		// success and pay failure.
		MiCommplatform.setLoginCode(0);
		MiCommplatform.setPayCode(-18003);
		StaticPluginCall.onCreate(activity);
	}

	/** Runs the posted work, then returns what was logged under tag and clears the whole log. */
	private List<String> logged(String tag) {
		// Plugin results reach the wrappers through posts to the main looper, so it is idled
		// before reading; clearing limits the next check to one call's lines.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		ShadowLog.clear();
		return messages;
	}

	@Test
	public void onCreateInitialisesSdkAsOnlineApp() {
		assertEquals("[Init appId=YOUR_APP_ID appKey=YOUR_APP_KEY appType=online]",
				logged("MiCommplatform").toString());
	}

	@Test
	public void loginReportsSdkCodes() {
		UserXiaomi user = new UserXiaomi(activity);
		String plugin = UserXiaomi.class.getName();
		// Login code 0 reports 0, -102 reports 1, and -18006 reports nothing to the game.
		int[] codes = {0, -102, -18006};
		String[] results = {"[" + plugin + " 0 ]", "[" + plugin + " 1 ]", "[]"};
		for (int i = 0; i < codes.length; i++) {
			MiCommplatform.setLoginCode(codes[i]);
			user.login();
			assertEquals(results[i], logged("UserWrapper").toString());
		}
	}

	@Test
	public void payForProductReportsSdkCodes() {
		IAPXiaomipay iap = new IAPXiaomipay(activity);
		String plugin = IAPXiaomipay.class.getName();
		Hashtable<String, String> order = new Hashtable<String, String>();
		order.put("pay_innerorderid", "order1");
		order.put("pay_paycode", "code1");
		order.put("pay_privateinfo", "info1");
		// Drops the Init line setUp logged, so the first check sees only the miUniPay line.
		ShadowLog.clear();

		// The order's three keys become cpOrderId, productCode and cpUserInfo, with count fixed at
		// 1.
		iap.payForProduct(order);
		assertEquals("[miUniPay cpOrderId=order1 productCode=code1 cpUserInfo=info1 count=1]",
				logged("MiCommplatform").toString());
		// Pay codes map as -18003 to -1 with a failure message, 0 to 0, -18004 to -2 as cancelled,
		// and -18006 to no result.
		int[] codes = {-18003, 0, -18004, -18006};
		String[] results = {"[" + plugin + " -1 充值失败]", "[" + plugin + " 0 ]", "[" + plugin + " -2 取消充值]", "[]"};
		for (int i = 0; i < codes.length; i++) {
			MiCommplatform.setPayCode(codes[i]);
			iap.payForProduct(order);
			assertEquals(results[i], logged("IAPWrapper").toString());
		}

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the plugin reports 1 and never calls miUniPay, so MiCommplatform
		// logs nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		iap.payForProduct(order);
		assertEquals("[" + plugin + " 1 网络不可用]", logged("IAPWrapper").toString());
		assertEquals("[]", logged("MiCommplatform").toString());
	}
}
