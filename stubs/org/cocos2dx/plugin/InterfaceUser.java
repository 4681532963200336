// Stand-in for cocos2d-x plugin-x's user plugin interface: the calls plugin-x makes on a user plugin.
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceUser {
	void configDeveloperInfo(Hashtable<String, String> devInfo);

	void setDebugMode(boolean debug);

	String getSDKVersion();

	String getPluginVersion();

	void login();

	boolean logout();

	boolean isLogined();

	String getSessionID();
}
