/*
 * Adapts the plugin payment interface to the Xiaomi game-center SDK. payForProduct checks the
 * network, then on the main thread builds a one-unit purchase from the caller's order fields and
 * hands it to miUniPay. The SDK result code is translated into the plugin's codes and delivered
 * through payResult on the GL thread. The context and adapter are static fields set by the
 * constructor, so the constructor must run before any payment, and the latest instance receives
 * all results.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Hashtable;

public class IAPXiaomipay implements InterfaceIAP {

	private static Activity mContext = null;
	private static boolean bDebug = false;
	private static final String LOG_TAG = "IAPXiaomipay";
	private static IAPXiaomipay mAdapter = null;

	protected static void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Debug messages are printed only after setDebugMode(true); LogE always logs.
	 */
	protected static void LogD(String msg) {
		if (bDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	public IAPXiaomipay(Context context) {
		mContext = (Activity) context;
		mAdapter = this;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("initDeveloperInfo invoked " + cpInfo.toString());
	}

	/**
	 * 充值接口
	 */
	@Override
	public void payForProduct(Hashtable<String, String> info) {
		LogD("payForProduct invoked " + info.toString());

		if (!networkReachable()) {
			// Reported with code 1 without calling the SDK.
			payResult(1, "网络不可用");
			return;
		}

		Runnable r = new Runnable() {

			public void run() {
				MiBuyInfo miBuyInfo = new MiBuyInfo();
				miBuyInfo.setCpOrderId(info.get("pay_innerorderid")); // 订单编号
				miBuyInfo.setProductCode(info.get("pay_paycode")); // 付费代码
				miBuyInfo.setCpUserInfo(info.get("pay_privateinfo")); // 设定透传保留参数

				miBuyInfo.setCount(1);
				try {
					MiCommplatform.getInstance().miUniPay(mContext,
							miBuyInfo,
							new OnPayProcessListener() {

								public void finishPayProcess(int code) {
									// 0 maps to 0 (success) and -18004 to -2 (cancelled); -18003
									// and any unlisted code map to -1 (failed).
									switch (code) {
										case 0:

											payResult(0, "");
											break;
										case -18004:

											payResult(-2, "取消充值");
											break;
										case -18003:

											payResult(-1, "充值失败");
											break;
										// -18006 sends no result at all.
										case -18006:

											break;
										default:

											payResult(-1, "充值失败");
											break;
									}
								}
							});
				}
				catch (RemoteException e) {

					e.printStackTrace();
					payResult(-1, "充值失败");
				}

			}
		};
		PluginWrapper.runOnMainThread(r);
	}

	@Override
	public void setDebugMode(boolean debug) {
		bDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "Unknown version";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}

	private boolean networkReachable() {
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			// No active network, or an exception while checking, counts as unreachable.
			if (netInfo == null) {
				bRet = false;
			}
			else {
				bRet = netInfo.isAvailable();
			}
		}
		catch (Exception e) {
			LogE("Fail to check network status", e);
		}
		LogD("NetWork reachable : " + bRet);
		return bRet;
	}

	public static void payResult(int ret, String msg) {

		// Results always reach IAPWrapper on the GL thread, whichever thread the SDK calls back
		// on.
		PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				IAPWrapper.onPayResult(mAdapter, ret, msg);
				LogD("Qmhd result : " + ret + " msg : " + msg);

			}

		});

	}

}
