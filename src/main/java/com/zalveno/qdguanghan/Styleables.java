package com.zalveno.qdguanghan;

import com.jyg.shop.R;

public final class Styleables {

    public static final class StyleableAttrs {
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
        public static final int[] RowWrapLayoutAttr = R.styleable.RowWrapLayoutAttr;
        public static final int[] FocusedLinearLayoutAttr = R.styleable.FocusedLinearLayoutAttr;
    }
}
