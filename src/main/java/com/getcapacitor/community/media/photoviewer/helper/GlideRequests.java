package com.getcapacitor.community.media.photoviewer.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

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
 * <p>This class enables Glide typesafe method chaining.</p>
 *
 * @see  Glide
 */
public class GlideRequests extends RequestManager {

    /**
     * Constructor for the Glide SDK.
     *
     * @param  glide     the Glide instance
     * @param  lifecycle the lifecycle
     * @param  treeNode  the tree node
     * @param  context   the context
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Builds the manager on the given Glide instance, lifecycle and request tree, so the
        // requests it creates follow that lifecycle.
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Cast method.
     *
     * @param  <ResourceType> the resource type
     * @param  resourceClass  the resource class
     *
     * @return the Glide generic request
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Every typed request starts here, so the GlideRequest casts in the methods below depend
        // on this returning a GlideRequest rather than a plain RequestBuilder.
        return new GlideRequest<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * Apply default settings.
     *
     * @param  toApply the default request options
     *
     * @return the Glide requests
     */
    @Override
    @NonNull
    public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions toApply) {
        // The superclass returns this manager, so the cast holds as long as the instance is a
        // GlideRequests.
        return (GlideRequests) super.applyDefaultRequestOptions(toApply);
    }

    /**
     * Set default settings.
     *
     * @param  toSet the default request options
     *
     * @return the Glide requests
     */
    @Override
    @NonNull
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toSet) {
        // Replaces the defaults instead of merging them. The cast holds for the same reason as
        // above.
        return (GlideRequests) super.setDefaultRequestOptions(toSet);
    }

    /**
     * Clear on stop.
     *
     * @return the Glide requests
     */
    @Override
    @NonNull
    public synchronized GlideRequests clearOnStop() {
        // Returns this manager for chaining. The cast holds because the superclass returns the
        // same instance.
        return (GlideRequests) super.clearOnStop();
    }

    /**
     * Add default request listener.
     *
     * @param  requestListener the request listener
     *
     * @return the Glide requests
     */
    @Override
    @NonNull
    public GlideRequests addDefaultRequestListener(@NonNull RequestListener<Object> requestListener) {
        // The listener applies to every request started from this manager afterwards.
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    /**
     * As bitmap.
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The superclass builds this request through as() above, so the cast to GlideRequest
        // holds.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * As gif.
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * As drawable.
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * Load bitmap.
     *
     * @param  bitmap the bitmap
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Loads into a Drawable request. A null model is passed on to Glide unchanged.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /**
     * Load drawable.
     *
     * @param  drawable the drawable
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /**
     * Load string.
     *
     * @param  string the string
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * Load uri.
     *
     * @param  uri the uri
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /**
     * Load file.
     *
     * @param  file the file
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /**
     * Load integer.
     *
     * @param  resourceId the resource id
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /**
     * Load url.
     *
     * @param  url the url
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    /**
     * Load byte array.
     *
     * @param  model the byte array
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Load object.
     *
     * @param  model the object
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Catch-all for model types with no dedicated overload. A more specific overload is chosen
        // at compile time when one matches.
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Download only.
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        // Produces a File request from the superclass, so the cast depends on as() above.
        return (GlideRequest<File>) super.downloadOnly();
    }

    /**
     * Download.
     *
     * @param  model object
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    /**
     * As file.
     *
     * @return the Glide request
     */
    @Override
    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Sets the request options.
     *
     * @param  requestOptions the request options
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored as they are.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Plain RequestOptions are copied onto a new GlideOptions, so the stored options are
            // always the GlideOptions subtype.
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }
}
