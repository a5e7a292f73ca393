package com.zalveno.tools.glide;

import android.graphics.Bitmap;

import com.a.a.c.b_2;
import com.a.a.c.d.a.j;
import com.a.a.c.h;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.g.g;
import com.a.a.i_2;

public final class GlideRequestOptions extends g implements Cloneable {

    public final GlideRequestOptions cloneTyped() {
        return (GlideRequestOptions) super.a();
    }

    public final GlideRequestOptions typedD() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions typedE() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions typedF() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions typedG() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions typedH() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions typedI() {
        return (GlideRequestOptions) super.i();
    }

    public final GlideRequestOptions typedJ() {
        return (GlideRequestOptions) super.j();
    }

    // base option methods delegate to the typed variants below

    @Override
    public g a() {
        return cloneTyped();
    }

    @Override
    public g a(float value) {
        return sizeMultiplier(value);
    }

    @Override
    public g a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public g a(int width, int height) {
        return overrideSize(width, height);
    }

    @Override
    public g a(b_2 value) {
        return priority(value);
    }

    @Override
    public g a(j strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public g a(i option, Object value) {
        return setOption(option, value);
    }

    @Override
    public g a(m transformation) {
        return transform(transformation);
    }

    @Override
    public g a(g options) {
        return apply(options);
    }

    @Override
    public g a(i_2 signature) {
        return signature(signature);
    }

    @Override
    public g a(boolean isEnabled) {
        return transitionEnabled(isEnabled);
    }

    @Override
    public g b(int resourceId) {
        return errorPlaceholder(resourceId);
    }

    @Override
    public g b(com.a.a.c.b.i strategy) {
        return diskStrategy(strategy);
    }

    @Override
    public g b(h format) {
        return decodeFormat(format);
    }

    @Override
    public g b(Class resourceClass) {
        return resourceClass(resourceClass);
    }

    @Override
    public g b(boolean onlyRetrieveFromCache) {
        return onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    public final GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions priority(b_2 value) {
        return (GlideRequestOptions) super.a(value);
    }

    public final GlideRequestOptions diskCacheStrategy(j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final <T> GlideRequestOptions setOption(i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions transform(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    public final GlideRequestOptions apply(g options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions signature(i_2 signature) {
        return (GlideRequestOptions) super.a(signature);
    }

    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    public final GlideRequestOptions diskStrategy(com.a.a.c.b.i strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    public final GlideRequestOptions decodeFormat(h format) {
        return (GlideRequestOptions) super.b(format);
    }

    public final GlideRequestOptions resourceClass(Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    public final GlideRequestOptions transitionEnabled(boolean isEnabled) {
        return (GlideRequestOptions) super.a(isEnabled);
    }

    @Override
    public Object clone() {
        return cloneTyped();
    }

    @Override
    public g d() {
        return typedD();
    }

    public final GlideRequestOptions errorPlaceholder(int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    public final GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.b(onlyRetrieveFromCache);
    }

    @Override
    public g e() {
        return typedE();
    }

    @Override
    public g f() {
        return typedF();
    }

    @Override
    public g g() {
        return typedG();
    }

    @Override
    public g h() {
        return typedH();
    }

    @Override
    public g i() {
        return typedI();
    }

    @Override
    public g j() {
        return typedJ();
    }
}
