// Stand-in for the push SDK's message manager, which owns ReportRunnable. There is no push server
// here: each handler writes the report it would send to the log under the tag MessageManager.
package com.tencent.android.tpush.service.b;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class a {
	public static void access$6200(a owner, Context context, List<?> reports) {
		Log.i("MessageManager", "report handler 1: " + reports);
	}

	public static void access$6300(a owner, Context context, long time) {
		Log.i("MessageManager", "report handler 2: " + time);
	}
}
