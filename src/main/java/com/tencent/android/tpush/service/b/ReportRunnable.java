/*
 * Runnable that makes one of two report calls on the owner, chosen by reportType. Type 1 passes a
 * null third argument and type 2 passes -1L; any other value only logs "unknown report type".
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

// 按类型执行上报任务
class ReportRunnable implements Runnable {
    final a owner;
    Context context;
    int reportType;

    public ReportRunnable(a owner, Context context, int reportType) {
        this.owner = owner;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        switch(reportType) {
            case 1:
                a.access$6200(owner, context, null);
                break;
            case 2:
                a.access$6300(owner, context, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
                break;
        }
    }
}
