/*
 * Hands out Glide requests typed as GlideRequest rather than the library's plain builder, so
 * callers can chain GlideOptions methods after load or asBitmap. The as() override builds every
 * GlideRequest. The other overrides call the superclass, which routes through as(), and cast its
 * result back. Default options passed in are turned into GlideOptions before the manager stores
 * them.
 */
package com.telvaren.app.commons.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * {@link RequestManager} that returns {@link GlideRequest} and {@link GlideRequests} instances
 * so that the options in {@link GlideOptions} apply to every request.
 * @see com.bumptech.glide.request.RequestOptions
 * @see com.bumptech.glide.request.BaseRequestOptions
 */
public class GlideRequests extends com.bumptech.glide.RequestManager {
    /**
     * Takes the same collaborators as the superclass; through the lifecycle and tree node, Glide
     * pauses and resumes this manager's requests with the owning screen.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                  RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ResourceType> GlideRequest<ResourceType> as(
                                                                Class<ResourceType> resourceClass) {
        // All typed requests are built here. For example, load(String) in the superclass calls
        // asDrawable(), which calls as(Drawable.class) and so lands in this method. That is why
        // the Drawable casts below hold.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            RequestOptions requestOptions) {
        // The superclass changes the defaults and returns this same manager, so the cast holds.
        // apply merges onto the existing defaults, while setDefaultRequestOptions below replaces
        // them.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(
            RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public GlideRequests addDefaultRequestListener(
            RequestListener<Object> requestListener) {
        // The listener joins those given to every later request from this manager, and the same
        // manager is returned for chaining.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequest<Drawable> load(Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @Override
    public GlideRequest<Drawable> load(String s) {
        return (GlideRequest<Drawable>) super.load(s);
    }

    @Override
    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @Override
    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<Drawable> load(URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @Override
    public GlideRequest<Drawable> load(byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        // Yields a request that puts the source into Glide's disk cache and delivers the cached
        // File instead of a decoded image.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Wraps options that are not already {@link GlideOptions} so the stored options are always
     * {@link GlideOptions}.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // apply copies each option set on toSet onto a fresh GlideOptions. A plain
            // RequestOptions carrying a placeholder is therefore stored as a GlideOptions with
            // that placeholder.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

}
