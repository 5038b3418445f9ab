/* Stand-in for the obfuscated runtime-permission requester com.c.a.b_2 (not served by any registry): granted means Context.checkSelfPermission == PERMISSION_GRANTED for every requested permission. */
package com.c.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

public class b_2 {

    private final Activity activity;
    private String[] permissions;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public b_2 b(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    // 结果交给观察者：true 表示全部已授权
    public void a(Observer<Boolean> observer) {
        boolean granted = true;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        observer.onSubscribe(Disposables.empty());
        observer.onNext(Boolean.valueOf(granted));
        observer.onComplete();
    }
}
