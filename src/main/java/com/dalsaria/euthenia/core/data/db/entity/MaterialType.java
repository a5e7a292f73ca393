package com.dalsaria.euthenia.core.data.db.entity;

/**
 * 素材类型（advertisement.ad_type）
 */
public enum MaterialType {
    IMAGE(1),
    VIDEO(2);

    private final int code;

    MaterialType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static boolean isImage(Integer code) {
        return code != null && code == IMAGE.code;
    }
}
