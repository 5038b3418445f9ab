package com.lib.core;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Process-wide set of live activities. Held weakly, so an activity that is never removed does not
 * leak.
 */
public class ActivityRegistry {
    private static ActivityRegistry instance;

    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private ActivityRegistry() {
    }

    public static synchronized ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    /**
     * Called when the activity is destroyed.
     */
    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }
}
