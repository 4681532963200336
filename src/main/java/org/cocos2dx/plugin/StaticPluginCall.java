/*
 * Static hooks for the activity lifecycle. Only onCreate does anything: it initializes the Xiaomi
 * SDK with the app's ID, key and online app type, while the other hooks just log. Unlike the
 * payment and user adapters, LogD here logs without a debug switch.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.util.Log;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

public class StaticPluginCall {

    private static final String LOG_TAG = "StaticPluginCall";

    public static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        Log.d(LOG_TAG, msg);
    }

    public static void onCreate(final Activity activity) {
        LogD("StaticPluginCall : onCreate");

        // onCreate is the only hook with an effect, and each call runs SDK initialization again.
        initData(activity);
    }

    public static void onResume(Activity activity) {

        LogD("StaticPluginCall : onResume");
    }

    public static void onPause(Activity activity) {
        LogD("StaticPluginCall : onPause");
    }

    public static void onDestroy(Activity activity) {
        LogD("StaticPluginCall : onDestroy");
    }

    private static void initData(Activity activity){

		final MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId("YOUR_APP_ID");
		appInfo.setAppKey("YOUR_APP_KEY");
		appInfo.setAppType(MiAppType.online);
		MiCommplatform.Init(activity,
				appInfo);
    }
}
