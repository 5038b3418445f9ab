/*
 * Requests runtime permissions chosen by index into a fixed table and reports the outcome through
 * PermissionCallback. requestPermissions checks the chosen ones and either calls onGranted(100) at
 * once or asks the system with request code 100. The host activity must then pass its
 * onRequestPermissionsResult arguments, with the same callback, to onRequestPermissionsResult
 * here. showRationale is held in a static field between request and result, so the latest call
 * decides whether a denial also opens a dialog leading to the app's settings page.
 */
package com.norreza.weikeparttime.android.device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.norreza.weikeparttime.android.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public interface PermissionCallback{
        void onGranted(int requestCode);
        void onDenied(int requestCode);
    }
    /**
     * Table indexed by callers, from 0 for RECORD_AUDIO to 8 for WRITE_CALENDAR; an index outside
     * 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static boolean showRationale;
    public static void requestPermissions(Activity activity, int[] permissionsIndex, PermissionCallback callback, boolean showRationale){
        if(permissionsIndex == null || permissionsIndex.length <= 0) return;

        PermissionUtil.showRationale = showRationale;
        String[] requestPermissions = new String[permissionsIndex.length];
        for (int i = 0; i < permissionsIndex.length; i++) {
            requestPermissions[i] = permissions[permissionsIndex[i]];
        }
        // The two lists split the denied permissions by whether the system would show a rationale,
        // so both empty means all are granted. A null list means a permission check threw, and the
        // method then returns without calling the callback.
        List<String> deniedPermissionsWithoutRationale = findDeniedPermissions(activity, permissionsIndex, false);
        List<String> deniedPermissionsWithRationale = findDeniedPermissions(activity, permissionsIndex, true);
        if(deniedPermissionsWithoutRationale == null || deniedPermissionsWithRationale == null) return;
        if (deniedPermissionsWithoutRationale.size() == 0 && deniedPermissionsWithRationale.size() == 0) {
            callback.onGranted(100);
        } else {
            // Every chosen permission is requested again, not only the denied ones.
            ActivityCompat.requestPermissions(activity, requestPermissions, 100);
        }
    }

    private static void handleRequestResult(Activity activity, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if(activity == null) return;
        // Empty arrays arrive when the request was interrupted, and they count as a denial.
        if(permissions.length == 0 || grantResults.length == 0){
            callback.onDenied(100);
            return;
        }
        ArrayList<String> deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permissions[i]);
        }
        // The batch counts as granted only if every result is granted; a single denial makes it
        // denied.
        if(deniedPermissions.size() == 0){
            callback.onGranted(100);
        } else {
            if(showRationale)
                showSettingsDialog(activity, activity.getString(R.string.shiyonggaigongnengxuyaokaiqixiangguanquanxian));
            callback.onDenied(100);
        }
    }
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if(activity == null) return;
        if(requestCode == 100){
            handleRequestResult(activity, permissions, grantResults, callback);
        } else {
            // Any other request code is read as an index into the table for a single permission;
            // codes outside the table are ignored with no callback.
            if(requestCode < 0 || requestCode >= PermissionUtil.permissions.length) return;
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callback.onGranted(requestCode);
            else {
                if (showRationale)
                    showSettingsDialog(activity, activity.getString(R.string.shiyonggaigongnengxuyaokaiqixiangguanquanxian));
                callback.onDenied(requestCode);
            }
        }
    }

    private static void showSettingsDialog(final Activity activity, String message) {
        showMessageDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Opens the system details page for this app's package, where the user can turn
                // permissions on.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });
    }

    private static void showMessageDialog(final Activity activity, String message, DialogInterface.OnClickListener simpleCallback) {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.qukaiqi), simpleCallback)
                .setNegativeButton(activity.getString(R.string.quxiao), null)
                .create()
                .show();

    }

    /**
     * With showRationale true, returns the denied permissions the system would explain; with
     * false, the denied ones it would not. Example: camera refused once lands only in the true
     * list.
     */
    public static ArrayList<String> findDeniedPermissions(Activity activity, int[] permissionsIndex, boolean showRationale) {
        ArrayList<String> deniedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissionsIndex.length; i++) {
            String permission = PermissionUtil.permissions[permissionsIndex[i]];
            int checkResult;
            try {
                checkResult = ActivityCompat.checkSelfPermission(activity, permission);
            }catch (RuntimeException e){
                return null;
            }
            if (checkResult != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    if (showRationale) {
                        deniedPermissions.add(permission);
                    }
                } else {
                    if (!showRationale) {
                        deniedPermissions.add(permission);
                    }
                }
            }
        }
        return deniedPermissions;
    }
}
