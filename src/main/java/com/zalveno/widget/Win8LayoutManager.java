package com.zalveno.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout of the metro (Windows 8 style) tile rows, one above the other.
 */
public class Win8LayoutManager extends LinearLayoutManager {

    public Win8LayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
