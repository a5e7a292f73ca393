package com.zalveno.tools.glide;

import android.content.Context;

import com.a.a.e_2;
import com.a.a.g.f;
import com.a.a.g.g;
import com.a.a.k;
import com.a.a.l;
import com.a.a.m;

import java.io.File;

@SuppressWarnings("unchecked")
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType>  implements Cloneable{

    GlideRequestBuilder(Class<TranscodeType> transcodeClass, k<?> other) {
        super(transcodeClass, other);

    }

    GlideRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public k a(f requestListener) {
        return listener(requestListener);
    }

    @Override
    public k a(g requestOptions) {
        return apply(requestOptions);
    }

    @Override
    public k a(m transitionOptions) {
        return transition(transitionOptions);
    }

    @Override
    public k a(Object model) {
        return loadObject(model);
    }

    @Override
    public k a(String model) {
        return loadString(model);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.a(model);
    }

    public GlideRequestBuilder<TranscodeType> listener(f<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> apply(g requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> transition(m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @Override
    protected k c() {
        return downloadOnly();
    }

    @Override
    public k b() {
        return cloneSelf();
    }

    @Override
    public Object clone() {
        return cloneSelf();
    }

    @SuppressWarnings("unchecked")
    protected GlideRequestBuilder<File> downloadOnly() {
        return new GlideRequestBuilder<File>(File.class, this).apply(a);
    }



    public GlideRequestBuilder<TranscodeType> cloneSelf() {
        return (GlideRequestBuilder<TranscodeType>) super.b();
    }
}
