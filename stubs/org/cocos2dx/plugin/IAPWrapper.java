// Stand-in for cocos2d-x plugin-x's IAPWrapper: hands a pay result to the game, here to the log.
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		Log.i("IAPWrapper", plugin.getClass().getName() + " " + ret + " " + msg);
	}
}
