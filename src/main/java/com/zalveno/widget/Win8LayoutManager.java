package com.zalveno.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Horizontal layout of the metro (Windows 8 style) tile rows.
 */
public class Win8LayoutManager extends LinearLayoutManager {

    public Win8LayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
