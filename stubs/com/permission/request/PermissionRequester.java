/* Stand-in for com.permission.request.PermissionRequester (no Maven Central coordinates found for it): granted means Context.checkSelfPermission == PERMISSION_GRANTED for every requested permission; the observer gets the result at once. */
package com.permission.request;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public class PermissionRequester {

    private final Activity activity;
    private String[] permissions;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequester request(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(Observer<Boolean> callback) {
        subscribe(callback);
    }

    // 结果交给回调：true 表示全部已授权
    public void subscribe(Observer<Boolean> callback) {
        boolean granted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        callback.onSubscribe(Disposables.empty());
        callback.onNext(Boolean.valueOf(granted));
        callback.onComplete();
    }
}
