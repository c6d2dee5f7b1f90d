package com.telvaren.app.commons.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells when the app goes to the background (its last started activity stops) and comes back to
 * the foreground (its first activity starts), by keeping the started activities. An activity that
 * started before registration is not kept, so its stop is not counted.
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();
    }

    /** Touched only from the lifecycle callbacks, on the main thread. */
    private final Set<Activity> started = new HashSet<Activity>();
    private volatile OnTaskSwitchListener listener;

    /** Registers a new BaseTaskSwitch with the application; any thread may call this. */
    public static BaseTaskSwitch init(Application application) {
        BaseTaskSwitch taskSwitch = new BaseTaskSwitch();
        application.registerActivityLifecycleCallbacks(taskSwitch);
        return taskSwitch;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        OnTaskSwitchListener current = listener;
        if (started.size() == 1 && current != null) {
            current.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (!started.remove(activity)) {
            return;
        }
        OnTaskSwitchListener current = listener;
        if (started.isEmpty() && current != null) {
            current.onTaskSwitchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
