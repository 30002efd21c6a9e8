/*
 * Converts between hex text, bytes and UTF-8 strings, and computes a one-byte checksum. The string
 * helpers and checkSum all go through HexStringtoBytes or bytesToHexString.
 */
package com.xa.heard.utils;

import java.nio.charset.StandardCharsets;

/**
 * 蓝牙配网报文的十六进制工具：字符串与十六进制互转、数字转十六进制、校验和。
 */
public class SmartBroadCastUtils {

    /** "a003" -> {0xa0, 0x03}；两位一字节，大小写均可。 */
    public static byte[] HexStringtoBytes(String hex) {
        // An odd length drops the last digit: "a03" gives the single byte 0xa0. A character that
        // is not hex makes parseInt throw.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255, and the cast keeps the low 8 bits, so "ff" becomes the byte
            // -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** {0xa0, 0x03} -> "a003"（小写）。 */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking stops the sign extension of negative bytes, so -1 prints "ff" and not
            // "ffffffff".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /** 字符串的 UTF-8 字节，写成十六进制。 */
    public static String str2HexStrUtf8(String str) {
        return bytesToHexString(str.getBytes(StandardCharsets.UTF_8));
    }

    /** 十六进制的 UTF-8 字节还原成字符串。 */
    public static String hexStringToString(String hex) {
        return new String(HexStringtoBytes(hex), StandardCharsets.UTF_8);
    }

    /** 数字的十六进制写法，不补零：10 -> "a"。 */
    public static String intToHex(int n) {
        return Integer.toHexString(n);
    }

    /** 报文各字节之和取反加一的低 8 位，两位十六进制：所有字节加上校验和为 0。 */
    public static String checkSum(String hex) {
        int sum = 0;
        for (byte b : HexStringtoBytes(hex)) {
            sum += b & 0xFF;
        }
        // Example: "a003" sums to 160 + 3 = 163, and (-163) & 0xFF = 93 gives "5d"; 163 + 93 =
        // 256, whose low byte is 0.
        return String.format("%02x", (-sum) & 0xFF);
    }
}
