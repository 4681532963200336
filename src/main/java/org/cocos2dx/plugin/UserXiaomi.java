/*
 * Adapts the plugin user interface to the Xiaomi game-center SDK login. login starts miLogin on
 * the main thread, and its listener reduces the SDK code to success or failure. loginResult
 * forwards that result to UserWrapper on the GL thread. As in the payment adapter, the activity
 * and adapter are static fields set by the constructor, so results are reported for the most
 * recent instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.Hashtable;

public class UserXiaomi implements InterfaceUser {
    private static final String LOG_TAG = "UserXiaomi";

    // application data
    private static Activity mContext = null;
    private static UserXiaomi mAdapter = null;
    private static boolean bDebug = false;

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        // Debug messages are printed only after setDebugMode(true).
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public UserXiaomi(Context context) {
        mContext = (Activity) context;
        mAdapter = this;
    }

    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        LogD("initDeveloperInfo invoked: " + devInfo.toString());

    }

    public void setDebugMode(boolean debug) {
        bDebug = debug;
     }

    public String getSDKVersion(){
        return "";
    }

    public String getPluginVersion(){
        return "";
    }

    /**
     *  调用服务器登录接口
     */
    public void login() {
    	PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				MiCommplatform.getInstance().miLogin(mContext, new OnLoginProcessListener() {
					@Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        // 0 reports 0 and -18006 reports nothing; -102, -12 and every other code
                        // report 1. The account info is not used.
                        switch (code) {
                            case -18006:
                                break;
                            case 0:
                            	//登录成功
                            	loginResult(0);
                                break;
                            case -102:
                            	loginResult(1);
                                break;
                            case -12:
                            	loginResult(1);
                                break;
                            default:
                            	loginResult(1);
                                //登录失败
                                break;
                        }
                    }
                });
			}});
    }

    /**
     * 调用服务器登出接口
     */
    public boolean logout() {
        PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}});
    	return false;
    }

    /**
     *  查看是否已经登录
     */
    public boolean isLogined() {
        return true;
    }

    /**
     *  返回服务器所需要的登录标识
     *  注意：如果返回值是异步返回，直接返回空字符串即可
     */
    public String getSessionID() {

        return "";
    }
	
    /**
     * Always sends an empty message string, so only the result code tells success (0) from failure
     * (1).
     */
    public static void loginResult(int result) {
		PluginWrapper.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				UserWrapper.onActionResult(mAdapter, result, "");
				
			}
			
		});
	}

}
