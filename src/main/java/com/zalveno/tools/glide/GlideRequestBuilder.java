/*
 * Narrows Glide's RequestBuilder so chained calls keep returning GlideRequestBuilder. Each typed
 * method calls the base method and casts its result, and the inherited load, clone and
 * download-only hooks route through those typed methods. The casts hold only while the base
 * methods return this builder or a copy of it. GlideRequests.asType creates these builders with
 * the Glide-and-context constructor.
 */
package com.zalveno.tools.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

@SuppressWarnings("unchecked")
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>  implements Cloneable{

    /**
     * Takes its settings from another builder while switching the result type; downloadOnly uses
     * it to derive a File builder.
     */
    GlideRequestBuilder(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);

    }

    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                 Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Both the base load signatures and the typed loadObject and loadString end in super.load, so
     * the model is handled the same whichever one a caller uses.
     */
    @Override
    public RequestBuilder load(Object model) {
        return loadObject(model);
    }

    @Override
    public RequestBuilder load(String model) {
        return loadString(model);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * The base class asks for a download-only request here, and gets a File-typed
     * GlideRequestBuilder.
     */
    @Override
    protected RequestBuilder getDownloadOnlyRequest() {
        return downloadOnly();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return cloneSelf();
    }

    /**
     * Creates a new File builder from this one's settings, then applies the base class's
     * DOWNLOAD_ONLY_OPTIONS to it.
     */
    @SuppressWarnings("unchecked")
    protected GlideRequestBuilder<File> downloadOnly() {
        return new GlideRequestBuilder<File>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }



    /**
     * super.clone copies the builder. The cast relies on the copy keeping this runtime class.
     */
    public GlideRequestBuilder<TranscodeType> cloneSelf() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }
}
