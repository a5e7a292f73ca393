/*
 * An ImageSwitcher subclass that adds nothing beyond the two standard constructors, so it can be
 * declared in layouts under its own name.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

public class ProgressImageSwitcher extends ImageSwitcher {

    public ProgressImageSwitcher(Context context) {
        super(context);
    }

    public ProgressImageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
