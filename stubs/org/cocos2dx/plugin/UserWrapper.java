// Stand-in for cocos2d-x plugin-x's UserWrapper: hands a user action result to the game, here to
// the log.
package org.cocos2dx.plugin;

import android.util.Log;

public class UserWrapper {
	public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
		Log.i("UserWrapper", plugin.getClass().getName() + " " + ret + " " + msg);
	}
}
