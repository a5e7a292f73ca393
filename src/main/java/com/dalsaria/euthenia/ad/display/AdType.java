/*
 * Maps ad placement kinds to integer codes. fromCode scans values() in order and returns UNKNOWN
 * when no code matches, so 7 gives UNKNOWN.
 */
package com.dalsaria.euthenia.ad.display;

public enum AdType {

    SPLASH(1),
    SCREEN_SAVER(2),
    VIDEO_PRE(3),
    VIDEO_PAUSE(4),
    VIDEO_FLOAT(5),
    UNKNOWN(-1);

    private int code;

    AdType(int code) {
        this.code = code;
    }

    public static AdType fromCode(int code) {
        AdType[] typeArr = AdType.values();

        for (AdType type : typeArr) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code on the shared constant for the whole process, which also changes what
     * fromCode returns.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
