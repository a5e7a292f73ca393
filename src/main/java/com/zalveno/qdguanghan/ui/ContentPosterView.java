/*
 * A poster tile that shows its title only while it has focus, swaps the frame image between a
 * selected and an unselected background, and shows a corner badge once its image has loaded. The
 * constructor runs initViews, which sets the default background and hides the title. Focus changes
 * arrive through onChildSelected. resetBadges hides both badges so the tile can be reused, and on
 * detach both image views drop their drawables.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.widget.PosterView;
import com.jyg.shop.R;

public class ContentPosterView extends PosterView implements ChildSelectListener {

    /**
     * Corner badge view, hidden by resetBadges and shown only after Glide delivers an image in
     * setSuperScriptUrl.
     */
    private ImageView superscript;

    private ImageView newTag;

    public ContentPosterView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        superscript = (ImageView) findViewById(R.id.superscript);
        newTag = (ImageView) findViewById(R.id.new_tag);
        getBackgroundView().setImageResource(R.drawable.item_default_pic);
        getTitleView().setBackgroundResource(R.color.content_post_item_bg);
        // The title starts invisible. After the first focus it stays VISIBLE and is only slid out
        // of place on focus loss.
        getTitleView().setVisibility(View.INVISIBLE);
    }

    public void resetBadges() {
        superscript.setVisibility(View.GONE);
        newTag.setVisibility(View.GONE);
    }

    @Override
    public void onChildSelected(View view, boolean hasFocus) {
        if (hasFocus) {
            getTitleView().setVisibility(View.VISIBLE);
            // Offsetting by the title's own height puts it just below its resting place, so
            // animating back to 0 slides it up over 100 ms. Before the first layout getHeight is
            // 0, so no slide is seen.
            getTitleView().setTranslationY(getTitleView().getHeight());
            getTitleView().animate().setDuration(100).translationY(0)
                    .start();
            getBackgroundView()
                    .setImageResource(
                            R.drawable.newui_default_square_stereoscopic_selected);
        } else {
            // The start position is set to 0 so the slide down always begins from the resting
            // place, even if the focus-in animation was still running.
            getTitleView().setTranslationY(0);
            getTitleView().animate().setDuration(100)
                    .translationY(getTitleView().getHeight()).start();
            getBackgroundView().setImageResource(
                    R.drawable.newui_default_square_stereoscopic);
        }
    }

    public View getMirrorSourceView() {
        return getForegroundView();
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.log("", "ContentPosterView onDetachedFromWindow...");
        // Dropping both drawables on detach releases the images while the view is off the window.
        getBackgroundView().setImageDrawable(null);
        getForegroundView().setImageDrawable(null);
        super.onDetachedFromWindow();
    }


    public void setSuperScriptUrl(String url) {
        // A null or empty URL starts no request and leaves the badge as it was.
        if (!TextUtils.isEmpty(url)) {
            GlideHelper.withRequests(getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide, and the badge stays
                    // hidden.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, final Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    // The badge is made visible only once a drawable is ready. Returning false
                    // still lets Glide put the drawable into the superscript view.
                    superscript.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(superscript);
        }
    }

}
