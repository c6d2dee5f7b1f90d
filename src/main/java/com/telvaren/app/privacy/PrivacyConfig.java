package com.telvaren.app.privacy;

import android.app.ActivityManager;

import java.util.List;

/**
 * Privacy gate: the running processes and tasks are asked of the system only once the user has
 * agreed to the privacy terms; before that they are null.
 */
public class PrivacyConfig {

    private static volatile boolean agreePrivacyDialog = false;

    public static void setAgreePrivacyDialog(boolean agree) {
        agreePrivacyDialog = agree;
    }

    /** The ActivityManager's running app processes once agreed, else null. */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses(ActivityManager am) {
        if (!agreePrivacyDialog || am == null) {
            return null;
        }
        return am.getRunningAppProcesses();
    }

    /** The ActivityManager's running tasks (at most maxNum) once agreed, else null. */
    @SuppressWarnings("deprecation")
    public static List<ActivityManager.RunningTaskInfo> getRunningTasks(ActivityManager am, int maxNum) {
        if (!agreePrivacyDialog || am == null) {
            return null;
        }
        return am.getRunningTasks(maxNum);
    }
    
    /**
     * Accepts any content, including null, and never creates or changes files.
     */
    public static void writeToFile(String content){
        // Intentionally does nothing
    }

}
