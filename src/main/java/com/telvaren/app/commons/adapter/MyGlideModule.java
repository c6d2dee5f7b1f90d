/*
 * Sets the app-wide Glide disk cache in the app's internal cache directory, capped at 1024 × 1024
 * × 1024 bytes (1 GiB), and registers no extra components.
 */
package com.telvaren.app.commons.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule{

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置磁盘缓存大小
        int diskSize = 1024 * 1024 * 1024;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
