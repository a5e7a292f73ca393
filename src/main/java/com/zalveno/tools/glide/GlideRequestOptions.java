/*
 * Subclass of Glide's RequestOptions whose methods hand back GlideRequestOptions, so chains keep
 * the subtype. Each base override forwards to a final typed method, which calls one super method
 * and casts the result. The option that is actually set is the one named in that super call, so
 * follow each chain to its end. Every cast needs the base method to return this object or a copy
 * with the same runtime class.
 */
package com.zalveno.tools.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * super.clone copies the object with its runtime class, so the cast holds; the clone()
     * override below routes here.
     */
    public final GlideRequestOptions cloneTyped() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * typedD through typedJ each apply one base setting and recast. In order, these are optional
     * center crop, center crop, optional fit center, optional center inside, no animation, lock
     * and auto-clone. The matching overrides further down return them.
     */
    public final GlideRequestOptions typedD() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions typedE() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions typedF() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions typedG() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions typedH() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    public final GlideRequestOptions typedI() {
        return (GlideRequestOptions) super.lock();
    }

    public final GlideRequestOptions typedJ() {
        return (GlideRequestOptions) super.autoClone();
    }

    // base option methods delegate to the typed variants below

    @Override
    public RequestOptions override(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public RequestOptions format(DecodeFormat value) {
        // Resolves to the priority(DecodeFormat) overload, which calls super.format. For example,
        // format(PREFER_ARGB_8888) ends as super.format(PREFER_ARGB_8888), so the decode format is
        // still what gets set.
        return priority(value);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        // Overload resolution on the DownsampleStrategy parameter picks the diskCacheStrategy
        // overload that calls super.downsample, not the DiskCacheStrategy one.
        return diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return setOption(option, value);
    }

    @Override
    public RequestOptions priority(Priority signature) {
        // Resolves to signature(Priority), which calls super.priority with the same value.
        return signature(signature);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean isEnabled) {
        // The flag passes unchanged through transitionEnabled to super.skipMemoryCache.
        return transitionEnabled(isEnabled);
    }

    @Override
    public RequestOptions error(int resourceId) {
        return errorPlaceholder(resourceId);
    }

    @Override
    public RequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return diskStrategy(strategy);
    }

    @Override
    public RequestOptions signature(Key format) {
        // Resolves to decodeFormat(Key), which calls super.signature, so the key still becomes the
        // request signature.
        return decodeFormat(format);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    public final GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions priority(DecodeFormat value) {
        return (GlideRequestOptions) super.format(value);
    }

    public final GlideRequestOptions diskCacheStrategy(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final <T> GlideRequestOptions setOption(Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    /**
     * Merges another options object into this one through the base apply. GlideRequests uses it to
     * turn plain RequestOptions into this type.
     */
    public final GlideRequestOptions apply(RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions signature(Priority signature) {
        return (GlideRequestOptions) super.priority(signature);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions diskStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions decodeFormat(Key format) {
        return (GlideRequestOptions) super.signature(format);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    public final GlideRequestOptions transitionEnabled(boolean isEnabled) {
        return (GlideRequestOptions) super.skipMemoryCache(isEnabled);
    }

    @Override
    public GlideRequestOptions clone() {
        return cloneTyped();
    }

    /**
     * Each of these no-argument overrides returns the typed variant from the top of the class.
     */
    @Override
    public RequestOptions optionalCenterCrop() {
        return typedD();
    }

    public final GlideRequestOptions errorPlaceholder(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public RequestOptions centerCrop() {
        return typedE();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return typedF();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return typedG();
    }

    @Override
    public RequestOptions dontAnimate() {
        return typedH();
    }

    @Override
    public RequestOptions lock() {
        return typedI();
    }

    @Override
    public RequestOptions autoClone() {
        return typedJ();
    }
}
