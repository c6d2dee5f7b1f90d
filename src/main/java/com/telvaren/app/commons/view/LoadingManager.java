/*
 * Static entry point to a pluggable loading indicator installed through init. The implementation
 * is held by SoftReference, so if it is collected every call quietly does nothing. showLoading
 * first calls dismissLoading(sid) on the manager recorded as showing, then shows through the
 * current manager and records it as showing.
 */
package com.telvaren.app.commons.view;

import android.content.Context;

import java.lang.ref.SoftReference;

public class LoadingManager {

    public interface ILoadingViewManager{
        void showLoading(Context context, String sid, String text, int timeout);
        void dismissLoading(String sid);
        void dismissLoading();
    }

    private static SoftReference<ILoadingViewManager> manager;
    private static SoftReference<ILoadingViewManager> showingManager;

    public static void init(SoftReference<ILoadingViewManager> manager){
        LoadingManager.manager = manager;
    }

    public static void showLoading(Context context, String sid, String text, int timeout){
        // The dismiss call passes the new sid, not the one used when the earlier loading was
        // shown.
        if(showingManager != null && showingManager.get() != null){
            showingManager.get().dismissLoading(sid);
        }
        if(manager != null && manager.get() != null){
            manager.get().showLoading(context, sid, text, timeout);
        }
        // Recorded even when no manager is installed or it has been collected.
        showingManager = manager;
    }

    /**
     * Unlike dismissLoading(sid), this leaves showingManager set.
     */
    public static void dismissLoading(){
        if(manager != null && manager.get() != null){
            manager.get().dismissLoading();
        }
    }

    public static void dismissLoading(String sid){
        showingManager = null;
        if(manager != null && manager.get() != null){
            manager.get().dismissLoading(sid);
        }
    }

}
