package com.dalsaria.euthenia.sdk.infra.network.request.validate;

import com.dalsaria.euthenia.util.FileHasher;

import java.nio.charset.StandardCharsets;

public final class ValidateUtil {

    private ValidateUtil() {
    }

    /**
     * 上报校验值：ad_key 的 md5
     */
    public static String generate(String key) {
        return key == null ? "" : FileHasher.getInstance().md5(key.getBytes(StandardCharsets.UTF_8));
    }
}
