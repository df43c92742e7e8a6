// Stand-in for the talbenix ad SDK's natural-install report task: sends nothing, logs the report.
package com.talbenix.sdk.internal.core;

import android.content.Context;

import com.talbenix.sdk.internal.util.Logger;

public class InstallReportTask {
    private final String packageName;

    public InstallReportTask(Context context, String packageName) {
        this.packageName = packageName;
    }

    public void execute() {
        Logger.debug("natural install report (not sent): " + packageName);
    }
}
