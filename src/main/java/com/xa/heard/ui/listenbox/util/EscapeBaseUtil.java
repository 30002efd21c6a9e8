/*
 * Converts between hex text, Base64 and byte arrays, and cuts fixed-offset fields out of hex
 * strings to build bean objects. Every offset in the parsers counts hex characters, two per byte.
 * The parsers only call hex2Bytes or hex16To2 for the few fields they need as numbers or bits. The
 * class holds no state, so its methods can be called in any order on any instance.
 */
package com.xa.heard.ui.listenbox.util;

import android.text.TextUtils;
import android.util.Base64;

import com.xa.heard.model.bean.listenbox.ListenBoxFindBluetoothBean;
import com.xa.heard.ui.listenbox.bean.New4GMicroPhoneCodeBean;
import com.xa.heard.ui.listenbox.bean.New4GSMicroPhoneCodeBean;

public class EscapeBaseUtil {
    /**
     * Strips spaces, then turns each pair of hex digits into one byte; for example "0A 1F" gives
     * {10, 31}. Null or empty input gives null. After spaces are removed the text must have an
     * even number of valid hex digits, or substring or parseInt throws.
     */
    public byte[] hex2Bytes(String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        hex = hex.replaceAll(" ", "");
        int len = hex.length();
        byte[] bytes = new byte[len >> 1];
        for (int i = 0; i < len; i = i + 2) {
            // The cast to byte keeps the low 8 bits, so pairs above 7F come out negative; "FF"
            // gives -1.
            bytes[i >> 1] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return bytes;
    }

    /**
     * Base64-encodes the string's characters in the platform default charset, with no line breaks;
     * the text is not parsed as hex, so "0A" is encoded as two character bytes.
     */
    public String hexStrToBase64Str(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 and rebuilds a String from the bytes in the default charset, which reverses
     * hexStrToBase64Str.
     */
    public String base64StrToHexString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return new String(base64ToBytes(str));
    }

    public byte[] base64ToBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException when the input is not valid Base64.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    /**
     * Copies count bytes starting at index begin. begin + count must not exceed src.length, or an
     * ArrayIndexOutOfBoundsException is thrown. A count of 0 gives an empty array.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        for (int i = begin; i < begin + count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;

    }

    /**
     * 解析蓝牙码
     *
     * @return 蓝牙码解析对象
     */
    public ListenBoxFindBluetoothBean hex16ToBluetoothCode(String recode) {
        String lengthStr = recode.substring(0, 6);
        // The third byte of the first six hex characters is the name length in bytes, and doubling
        // it gives the length in hex characters.
        int length = hex2Bytes(lengthStr)[2] * 2;

        // The name, a 2-character gap, a 12-character pwa field and a 2-character suffix need at
        // least 22 + length characters.
        if (recode.length() == 0 || length + 6 > recode.length() || 22 + length > recode.length()) {
            return null;
        }
        String name = length == 0 ? "" : hex16ToUTF8(recode.substring(6, 6 + length));
        String pwa = recode.substring(8 + length, 20 + length);
        String suffix = recode.substring(20 + length, 22 + length);
        String deviceClassNumStr = "00";
        String deviceClassTypeStr = "00";
        String deviceClassStr = "GG";
        // With suffix A1 and at least 30 + length characters, three one-byte fields follow after
        // another 2-character gap. Example: a 3-byte name gives length 6, pwa at 14-25, suffix at
        // 26-27, class at 30-31, number at 32-33 and type at 34-35. Otherwise class stays "GG" and
        // number and type parse from "00" to 0.
        if (suffix.equals("A1") && recode.length() >= 30 + length) {
            deviceClassStr = recode.substring(24 + length, 26 + length);
            deviceClassNumStr = recode.substring(26 + length, 28 + length);
            deviceClassTypeStr = recode.substring(28 + length, 30 + length);
        }

        ListenBoxFindBluetoothBean bluetoothCode = new ListenBoxFindBluetoothBean(name, pwa, deviceClassStr, hex2Bytes(deviceClassNumStr)[0], hex2Bytes(deviceClassTypeStr)[0], false, false, recode);
        return bluetoothCode;
    }

    public New4GMicroPhoneCodeBean parse4GSpeakerCommandCode(String mPara) {
        // Reads three one-byte fields at hex characters 6-7, 8-9 and 10-11. Input shorter than 16
        // characters, or any exception such as a null argument, gives a bean holding "ee" in all
        // three places, so callers get a bean and never null.
        try {
            if (mPara.length() < 16) {
                return new New4GMicroPhoneCodeBean("ee", "ee", "ee");
            }
            String appendStr = mPara.substring(6, 8);
            String lastDataStrRelA = mPara.substring(8, 10);
            String lastDataStrRelB = mPara.substring(10, 12);
            return new New4GMicroPhoneCodeBean(appendStr, lastDataStrRelA, lastDataStrRelB);
        } catch (Exception e) {
            return new New4GMicroPhoneCodeBean("ee", "ee", "ee");
        }
    }

    /**
     * 解析4Gs的参数
     */
    public New4GSMicroPhoneCodeBean parse4GSSpeakerCommandCode(String mPara) {
        try {
            // A short input returns the invalid bean.
            if (mPara.length() < 24) {
                return new New4GSMicroPhoneCodeBean(false, "", "", "", "", "", "");
            }
            String relA = mPara.substring(8, 10);
            String relB = mPara.substring(10, 12);
            String responseNormalMode = hex16To2(mPara.substring(20, 22));
            // Takes binary digits 4-7, the low nibble, and reverses them. Example: "0B" gives
            // 00001011, low nibble 1011, reversed 1101, so keyMode1 is "11" and keyMode2 is "01".
            String reverse = new StringBuilder(responseNormalMode.substring(4, 8)).reverse().toString();
            String keyMode1 = reverse.substring(0, 2);
            String keyMode2 = reverse.substring(2, 4);
            return new New4GSMicroPhoneCodeBean(true, "", "", relA, relB, keyMode1, keyMode2);
        } catch (Exception e) {
            return new New4GSMicroPhoneCodeBean(false, "", "", "", "", "", "");
        }
    }

    public String hex16To2(String hex16) {
        // "3" gives "00000011", and values above FF give more than eight digits. Unparsable input
        // prints the stack trace and returns eight zeros.
        try {
            // 将 16 进制转成至少 8 位的 2 进制
            return String.format("%8s", Integer.toBinaryString(Integer.parseInt(hex16, 16))).replace(' ', '0');
        } catch (Exception e) {
            e.printStackTrace();
            return "00000000";
        }
    }


    public void hex16ToRedCode(String recode) {
        return;
    }


    public String hexToBluetoothAddress(String recode) {
        if (TextUtils.isEmpty(recode)) {
            return null;
        }
        // Returns hex characters 6-17, twelve characters with no separators. Input shorter than 18
        // characters throws.
        return recode.substring(6, 18);
    }


    /**
     * 16进制转UTF-8
     */
    public String hex16ToUTF8(String hex) {
        // Null or empty gives null. An odd trailing digit is dropped by the division, and a pair
        // that fails to parse leaves its byte at 0 while the loop goes on. If decoding throws, the
        // space-stripped hex text is returned.
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (0xff & Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hex = new String(bytes, "UTF-8");
            new String();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 16进制转GBK2312
     */
    public String hex16ToGBK2312(String hex) {
        // Works like hex16ToUTF8 but decodes the bytes as GBK. If that charset throws, the
        // space-stripped input comes back unchanged.
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            try {
                bytes[i] = (byte) (0xff & Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            hex = new String(bytes, "GBK");
            new String();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 16进制 to 10进制
     */
    public int hexToDecimal(String hex) {
        // Each digit multiplies the running total by 16 and adds the digit's value: "1F" gives
        // 1*16 + 15 = 31. There is no range check, so more than seven digits can overflow int.
        int value = 0;
        for (int i = 0; i < hex.length(); i++) {
            char item = hex.charAt(i);
            value = value * 16 + charToDecimal(item);
        }
        return value;
    }

    /**
     * 16进制 To 10进制
     */
    public int hexToDecimalOne(String hex) {
        // Returns -1 for more than one character, and empty input throws from charAt.
        if (hex.length() > 1) {
            return -1;
        } else {
            return charToDecimal(hex.charAt(0));
        }
    }

    /**
     * 数字+大写字母 转 10进制
     * 16进制 转 10进制
     */
    private int charToDecimal(char c) {
        // Maps A-F to 10-15 and every other character by its distance from '0', so '7' gives 7.
        if (c >= 'A' && c <= 'F')
            return 10 + c - 'A';
        else
            return c - '0';
    }


}
