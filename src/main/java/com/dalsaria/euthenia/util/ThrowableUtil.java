package com.dalsaria.euthenia.util;

import java.io.IOException;

public final class ThrowableUtil {

    private ThrowableUtil() {
    }

    /**
     * 网络异常值得重试
     */
    public static boolean isRetryable(Throwable throwable) {
        return throwable instanceof IOException;
    }
}
