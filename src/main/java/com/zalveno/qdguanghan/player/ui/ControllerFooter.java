/*
 * Abstract full-width footer for the player mask that inflates a shared footer layout and replaces
 * its ViewStub with the subclass layout returned by getViewStubResId.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.zalveno.player.PlayMaskChild;
import com.jyg.shop.R;

public abstract class ControllerFooter extends PlayMaskChild {
    private ViewStub viewStub;

    public ControllerFooter(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_controller_footer, this, true);

        viewStub = (ViewStub) findViewById(R.id.view_stub);
        // This runs from the constructor, before subclass field initializers, so getViewStubResId
        // must not depend on instance fields.
        viewStub.setLayoutResource(getViewStubResId());
        viewStub.inflate();
    }

    abstract public int getViewStubResId();

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void show() {

    }
}
