// Stand-in for cocos2d-x plugin-x's PluginWrapper. There is no GL thread here, so both calls post
// to the main looper.
package org.cocos2dx.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void runOnGLThread(Runnable r) {
		runOnMainThread(r);
	}
}
