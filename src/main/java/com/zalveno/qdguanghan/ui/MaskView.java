/*
 * Mask layout that, when built, adds a cached title view as a mask at the top that animates
 * downward. It also holds a Labeled value that callers set and read.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.zalveno.tvui.widget.MaskLayout;

public class MaskView extends MaskLayout {

    private CachedMaskTitleView maskContent;
    /**
     * Stored exactly as passed in, and null until setPlayVideoInfo is called.
     */
    private Labeled playVideoInfo;

    public MaskView(Context context) {
        super(context);
        initMask();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMask();
    }

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMask();
    }

    private void initMask() {
        maskContent = new CachedMaskTitleView(getContext());
        // Runs once per instance, since each constructor calls initMask a single time.
        addMask(maskContent, Gravity.TOP, AnimDirection.DOWN);
    }

    public Labeled getPlayVideoInfo() {
        return playVideoInfo;
    }

    public void setPlayVideoInfo(Labeled labeledMediaInfo) {
        this.playVideoInfo = labeledMediaInfo;
    }
}
