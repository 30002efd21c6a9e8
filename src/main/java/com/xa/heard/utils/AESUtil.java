package com.xa.heard.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in ECB mode (PKCS5 padding) for the signs the web pages hand over, Base64-coded.
 */
public class AESUtil {

    /**
     * The text of a Base64-coded AES/ECB cipher text, or "" when it cannot be decoded.
     */
    public static String AesEcbDecode(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.e(e.getMessage(), e);
            return "";
        }
    }
}
