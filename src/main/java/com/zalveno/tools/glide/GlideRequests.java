/*
 * Request manager whose builders are GlideRequestBuilder and whose options are
 * GlideRequestOptions. as(Class) creates a GlideRequestBuilder directly, and the load and as*
 * methods call the base and cast. setRequestOptions converts any plain options before storing
 * them.
 */
package com.zalveno.tools.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequests extends RequestManager {

    public GlideRequests(Glide glide, Lifecycle requestTracker, RequestManagerTreeNode lifecycle, Context context) {
        super(glide, requestTracker, lifecycle, context);
    }

    @Override
    public RequestBuilder as(Class resourceClass) {
        // Building every typed builder here is what the casts in loadObject, loadString, asBitmap
        // and asDrawable rely on, as long as the base methods create their builders through
        // as(Class).
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder load(String string) {
        return loadString(string);
    }

    public GlideRequestBuilder<Drawable> loadObject(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    public GlideRequestBuilder<Drawable> loadString(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // A plain RequestOptions is copied into a new GlideRequestOptions via apply, so the stored
        // options always have the subtype. An instance that already has it is stored as is.
        if(!(options instanceof GlideRequestOptions)) {
            options = new GlideRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }
}
