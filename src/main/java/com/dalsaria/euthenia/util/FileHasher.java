package com.dalsaria.euthenia.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHasher {

    private static final FileHasher INSTANCE = new FileHasher();

    private FileHasher() {
    }

    public static FileHasher getInstance() {
        return INSTANCE;
    }

    /**
     * 小写十六进制 md5
     */
    public String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
