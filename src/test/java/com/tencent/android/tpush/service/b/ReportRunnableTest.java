/*
 * Runs ReportRunnable for each type 1 to 3 with the stub message manager. It then checks the
 * MessageManager log: type 1 reaches the first handler with a null list, type 2 reaches the second
 * with -1, and type 3 logs an unknown type.
 */
package com.tencent.android.tpush.service.b;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportRunnableTest {
	@Test
	public void runReportsByType() {
		Context context = RuntimeEnvironment.getApplication();
		for (int type = 1; type <= 3; type++) {
			new ReportRunnable(new a(), context, type).run();
		}
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MessageManager")) {
			messages.add(item.msg);
		}
		assertEquals("[report handler 1: null, report handler 2: -1, unknown report type]", messages.toString());
	}
}
