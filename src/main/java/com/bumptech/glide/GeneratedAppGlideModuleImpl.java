package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.zalveno.tools.glide.BylGlideModule;
import com.zalveno.tools.glide.GlideRequests;

/**
 * What Glide's annotation processor generates for the app's {@link BylGlideModule}: Glide loads it by name, applies the
 * module's options and builds {@link GlideRequests} as the request managers.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
	private final BylGlideModule appGlideModule = new BylGlideModule();

	public GeneratedAppGlideModuleImpl(Context context) {
	}

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		appGlideModule.applyOptions(context, builder);
	}

	@Override
	RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
		return new RequestManagerRetriever.RequestManagerFactory() {
			@Override
			public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
					Context context) {
				return new GlideRequests(glide, lifecycle, treeNode, context);
			}
		};
	}
}
