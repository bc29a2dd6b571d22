/*
 * Computes MD5 digests as lowercase hex, either for a UTF-8 string or for a file streamed in 8 KB
 * chunks, and both paths share the hex formatter.
 */
package com.caltebex.sns.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5Util {
    public static String md5(String str) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure, including a null str, reaches the caller as IllegalStateException
            // instead of a return value.
            throw new IllegalStateException(e);
        }
    }

    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) md.update(buffer, 0, n);
            return hex(md.digest());
        } catch (Exception e) {
            // Unlike md5, a missing or unreadable file yields an empty string.
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
