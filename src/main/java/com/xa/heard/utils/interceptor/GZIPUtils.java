/*
 * Detects a gzip Content-Encoding in OkHttp headers and inflates gzip bytes in memory.
 */
package com.xa.heard.utils.interceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;

/**
 * Reads answers the server sent gzip-compressed (Content-Encoding: gzip).
 */
public class GZIPUtils {

    public static boolean isGzip(Headers headers) {
        // The constant comes first, so a missing header gives false instead of a
        // NullPointerException.
        return "gzip".equalsIgnoreCase(headers.get("Content-Encoding"));
    }

    public static byte[] uncompress(byte[] data) throws IOException {
        // Data that is not gzip makes the stream constructor throw an IOException. The whole
        // result is held in memory.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
