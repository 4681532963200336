// Stand-in for the Xiaomi game SDK's sign-in and billing service. It signs in with code 0 and
// never pays (-18003) unless a test's own call sets another code.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
	private static final String LOG_TAG = "MiCommplatform";
	private static MiCommplatform sInstance = null;
	private static int sLoginCode = 0;
	private static int sPayCode = -18003;

	public static void Init(Activity activity, MiAppInfo appInfo) {
		sInstance = new MiCommplatform();
		Log.i(LOG_TAG, "Init " + appInfo);
	}

	public static MiCommplatform getInstance() {
		return sInstance;
	}

	public static void setLoginCode(int code) {
		sLoginCode = code;
	}

	public static void setPayCode(int code) {
		sPayCode = code;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(sLoginCode, new MiAccountInfo());
	}

	public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) throws RemoteException {
		Log.i(LOG_TAG, "miUniPay " + buyInfo);
		listener.finishPayProcess(sPayCode);
	}
}
