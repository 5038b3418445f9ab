/*
 * Reports an update fetch either in an UpdateDialog or in a notification, chosen by flag. A flag
 * above 0 uses the dialog and passes the result file to AppUtil.installApk; a flag of 0 or below
 * uses DownloadNotificationUtil. update builds the dialog first, then hands over an anonymous d
 * subclass whose progress, success and error methods all branch on flag. initNotif creates the
 * notification helper lazily, and later calls on the same UpdateUtil reuse it.
 */
package com.norreza.epwk_lib.util;

import android.app.Activity;

import com.a.a.c.d;
import com.norreza.epwk_lib.widget.UpdateDialog;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateUtil {

    private DownloadNotificationUtil notificationUtil;
    private int icon;

    public void update(final Activity activity, String url, int strId,
                       final int flag, final int appNameId, final int iconId, final int notif_id) {
        // Created on every update call, but in dialog mode it is only shown once progress arrives.
        final UpdateDialog dialog = new UpdateDialog(activity);
        ((com.a.a.j.d) com.a.a.a_2.b(url)
                .a(this))
                .a(new d(activity.getString(strId)) {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        // The result is cast to File, so any other result type throws
                        // ClassCastException.
                        handleSuccess((File) o, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Failure is reported only in notification mode. In dialog mode the
                        // progress dialog is closed.
                        if (flag <= 0) {
                            initNotif(activity, iconId, appNameId, notif_id);
                            notificationUtil.setStateFailure(activity.getString(appNameId), notif_id);
                        } else if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void downloadProgress(long progress, long total, float percent, long speed) {
                        // The dialog appears on the first progress callback; percent is scaled by
                        // 100 and truncated, so 0.427 gives 42.
                        if (flag > 0) {
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            dialog.updateView((int) (percent * 100));
                        } else {
                            initNotif(activity, iconId, appNameId, notif_id);
                            notificationUtil.setProgress((int) (percent * 100), activity.getString(appNameId), notif_id);
                        }
                    }

                    public void handleSuccess(File response, Call call, Response response2) {
                        if (flag > 0) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            AppUtil.installApk(activity, new File(response.getAbsolutePath()));
                        } else {
                            initNotif(activity, iconId, appNameId, notif_id);
                            notificationUtil.setStateSuccess(new File(response.getAbsolutePath()),
                                    activity.getString(appNameId), notif_id);
                        }
                    }
                });
    }

    private void initNotif(Activity activity, int iconId, int appNameId, int notif_id) {
        // Only the first call builds the helper and its notification, so iconId, appNameId and
        // notif_id from later calls do not change it.
        if (notificationUtil == null) {
            notificationUtil = new DownloadNotificationUtil(activity, iconId);
            notificationUtil.buildNotification(activity.getString(appNameId), notif_id);
        }
    }
}
