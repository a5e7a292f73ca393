package com.dalsaria.euthenia.core.ad.exception;

/**
 * 广告不可展示（无广告、频次超限、校验失败等）
 */
public class AdLimitException extends RuntimeException {
    public AdLimitException(String message) {
        super(message);
    }
}
