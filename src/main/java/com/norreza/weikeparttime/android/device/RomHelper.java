/*
 * Static device helpers. dpToPx scales by display density. getRomType reads build.prop from the
 * system directory, and the display id through a reflective SystemProperties lookup, to classify
 * the ROM. showPermissionDialog uses that type to choose a vendor permission screen. Each vendor
 * opener falls back to openAppDetailSettings when its start fails. prepareImagePath checks an
 * image path and copies the file into the camera folder from OpenCamera. isAppBackgroundOrLocked
 * checks whether the app's own process is neither foreground nor visible, or the keyguard is up.
 */
package com.norreza.weikeparttime.android.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.norreza.epwk_lib.qrcode.TextUtil;
import com.norreza.epwk_lib.util.BitMapUtil;
import com.norreza.epwk_lib.util.OpenCamera;
import com.norreza.weikeparttime.android.widget.ConfirmDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;

public class RomHelper {
    //dp转换为px
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 10 dp at density 2.0
        // gives 20.5, which becomes 20; 10.3 dp gives 21.1, which becomes 21.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 获取rom版本类型
     */
    public static String getRomType() {
        // The empty string is returned when build.prop cannot be read or when no group of markers
        // matches.
        String type = "";
        Properties prop = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            prop.load(fis);
            // The groups are tested in order and the first match wins, so a file that holds keys
            // from both the first and second groups yields "sys_miui".
            if (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null) {
                type = "sys_miui";
            } else if (prop.getProperty("ro.build.hw_emui_api_level", null) != null
                    || prop.getProperty("ro.build.version.emui", null) != null
                    || prop.getProperty("ro.confg.hw_systemversion", null) != null) {
                type = "sys_emui";
            } else if (getBuildDisplayId().toLowerCase().contains("flyme")) {
                type = "sys_flyme";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether loading succeeded or
            // threw.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    /**
     * 获取显示版本信息
     */
    public static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    /**
     * 获取系统属性
     */
    @SuppressWarnings("rawtypes")
    private static String getSystemProperty(String key, String defaultValue) {
        String value;
        try {
            // SystemProperties is reached by reflection; any failure (class or method not found,
            // access denied, invocation error) falls through to defaultValue.
            Class systemClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemClass.getMethod("get", String.class, String.class);
            // get is static, so the receiver passed to invoke is ignored by reflection; only key
            // and defaultValue matter.
            value = (String) getMethod.invoke(systemClass, key, defaultValue);
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * 申请权限
     * @param activity
     */
    public static void showPermissionDialog(final Activity activity, String title, String message, String sure, String cancel){
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
        builder.setTitle(title).setMessage(message);
        builder.setPositiveButton(sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getRomType is called again in each branch, so build.prop may be re-read
                        // up to three times per click; a type matching no branch opens the app
                        // details screen.
                        if ("sys_miui".equals(getRomType())) {
                            openMiuiPermissionEditor(activity);
                        } else if ("sys_emui".equals(getRomType())) {
                            openHuaweiPermissionManager(activity);
                        } else if ("sys_flyme".equals(getRomType())) {
                            openMeizuSecurity(activity);
                        } else {
                            openAppDetailSettings(activity);
                        }
                    }
                });
        builder.setNegativeButton(cancel,
                new DialogInterface.OnClickListener() {
                    // The cancel button has an empty listener and starts no settings screen.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        ConfirmDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开miui权限编辑器
     */
    public static void openMiuiPermissionEditor(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.setComponent(componentName);
            // The editor receives this app's own package name so it opens on this app's
            // permissions.
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure, for example no activity matching the explicit component on this device,
            // drops back to the generic app details screen.
            openAppDetailSettings(activity);
        }
    }

    /**
     * 打开华为权限管理
     */
    public static void openHuaweiPermissionManager(Activity activity){
        try {
            Intent intent = new Intent();
            // NEW_TASK is set only on this intent; the other openers start from the activity's own
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(componentName);
            activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            openAppDetailSettings(activity);
        }
    }

    /**
     * 打开魅族权限管理
     */
    public static void openMeizuSecurity(Activity activity){
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", "com.norreza.weikeparttime.android");

            activity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            openAppDetailSettings(activity);
        }
    }

    /**
     * 应用信息界面
     *
     * @param activity
     */
    public static void openAppDetailSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Builds a "package:<name>" URI, which the details settings action uses to select this
            // app.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }catch (Exception e) {
            // This is the last step of every fallback chain, so a failure here is only printed and
            // no screen opens.
            e.printStackTrace();
        }
    }

    /**
     * 返回图片文件路径
     */
    public static String prepareImagePath(String path) {
        String paths = null;
        // Null or empty input yields null before any file access.
        if(TextUtil.isEmpty(path)){
            return null;
        }else {
            paths = path.replace("file://", "");
            File file = new File(paths);
            if(file.exists()){
                BitMapUtil.getBitmapCompressFromFile(paths);
                BitmapFactory.decodeFile(paths);
                // A file already inside the camera folder keeps its path. Otherwise it is copied
                // there, and a copy result of 0 switches the returned path to the copy. Any other
                // result keeps the original path.
                if (file.getParent().equals(OpenCamera.getInstance().fileFolder.getAbsolutePath()) == false) {
                    if (OpenCamera.getInstance().copySdcardFile(paths, OpenCamera.getInstance().fileFolder.getAbsolutePath() + "/" + file.getName()) == 0) {
                        paths = OpenCamera.getInstance().fileFolder.getAbsolutePath() + "/" + file.getName();
                    }
                }
            }else{
                // A path to a missing file yields null, just as empty input does.
                return null;
            }

        }
        return paths;
    }

    /**
     * 程序是否退到后台或处于锁屏
     */
    public static boolean isAppBackgroundOrLocked(Context context) {
        boolean isOnBackground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // Only the process named exactly as the package is examined; if none is listed, the method
        // returns false.
        for(RunningAppProcessInfo appProcess : appProcesses){
            if(TextUtils.equals(appProcess.processName, context.getPackageName())){
                int importance = appProcess.importance;
                boolean islock = mKeyguardManager.inKeyguardRestrictedInputMode();
                // Any importance other than foreground or visible counts as background, for
                // example a service or cached process.
                if(importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND && importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE){
                    isOnBackground = true;
                }
                // A locked keyguard marks the app as backgrounded even when its process is in the
                // foreground.
                if(islock){
                    isOnBackground = true;
                }
                break;
            }
        }
        return isOnBackground;
    }
}
