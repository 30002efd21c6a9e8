/*
 * The whole encoding happens in the constructor, which appends values one at a time into a growing
 * int buffer. getEncodedData later returns a trimmed copy. Control values stay below 0x100, and
 * data bytes are sent as 0x100 plus the byte, so the two kinds never collide. crc8 serves three
 * purposes: the SSID check, the password-length check and the per-block checks.
 */
package com.xa.heard.device.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

/**
 * AirKiss 编码：把 Wi-Fi 的 SSID 和密码编成一串 UDP 包长度（每个值是一个广播包的长度，包内容不用）。
 * 顺序：引导码（1、2、3、4 反复）、magic code（数据总长和 SSID 的 CRC8）、prefix code（密码长度和它的 CRC8）、
 * 数据序列（密码 + 随机字节 + SSID，每 4 字节一段：段头两个值是 CRC8 和段号，后面每个字节一个值）。
 * 设备收齐后会把随机字节发回 10000 端口。
 */
public class AirKissEncoder {

    private static final int LEADING_REPEAT = 50;
    private static final int MAGIC_REPEAT = 20;
    private static final int PREFIX_REPEAT = 20;
    private static final int SEQUENCE_REPEAT = 15;

    /**
     * Starts with 32768 slots and doubles whenever it is full, so long inputs only cost a copy.
     */
    private int[] mEncodedData = new int[2 << 14];
    private int mLength = 0;
    private final char mRandomChar;

    public AirKissEncoder(String ssid, String password) {
        byte[] ssidBytes = ssid == null ? new byte[0] : ssid.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        // nextInt(0x5E) plus 0x21 gives a value from 0x21 to 0x7E inclusive.
        mRandomChar = (char) (new Random().nextInt(0x7F - 0x21) + 0x21);

        for (int i = 0; i < LEADING_REPEAT; i++) {
            for (int j = 1; j <= 4; j++) {
                appendEncodedData(j);
            }
        }
        // The extra 1 is the random byte; an 8-byte password with a 5-byte SSID gives total 14, so
        // the magic values are 0x00 and 0x1E.
        int total = passwordBytes.length + 1 + ssidBytes.length;
        int ssidCrc = crc8(ssidBytes, ssidBytes.length);
        for (int i = 0; i < MAGIC_REPEAT; i++) {
            appendEncodedData(0x00 | ((total >> 4) & 0xF));
            appendEncodedData(0x10 | (total & 0xF));
            appendEncodedData(0x20 | ((ssidCrc >> 4) & 0xF));
            appendEncodedData(0x30 | (ssidCrc & 0xF));
        }
        // This check covers a single byte holding the password length, not the password content.
        int passwordCrc = crc8(new byte[]{(byte) passwordBytes.length}, 1);
        for (int i = 0; i < PREFIX_REPEAT; i++) {
            appendEncodedData(0x40 | ((passwordBytes.length >> 4) & 0xF));
            appendEncodedData(0x50 | (passwordBytes.length & 0xF));
            appendEncodedData(0x60 | ((passwordCrc >> 4) & 0xF));
            appendEncodedData(0x70 | (passwordCrc & 0xF));
        }
        byte[] data = new byte[total];
        System.arraycopy(passwordBytes, 0, data, 0, passwordBytes.length);
        data[passwordBytes.length] = (byte) mRandomChar;
        System.arraycopy(ssidBytes, 0, data, passwordBytes.length + 1, ssidBytes.length);
        for (int i = 0; i < SEQUENCE_REPEAT; i++) {
            // With total 14, the blocks are indices 0 to 3, and the last block has min(4, 2) = 2
            // bytes; each pass then appends 4×2 + 14 = 22 values.
            for (int index = 0; index * 4 < total; index++) {
                int size = Math.min(4, total - index * 4);
                byte[] block = new byte[size + 1];
                block[0] = (byte) index;
                System.arraycopy(data, index * 4, block, 1, size);
                // The CRC covers the index byte followed by the block's data bytes, and only its
                // low 7 bits are kept next to the 0x80 flag.
                appendEncodedData(0x80 | (crc8(block, block.length) & 0x7F));
                appendEncodedData(0x80 | index);
                for (int k = 1; k < block.length; k++) {
                    appendEncodedData(0x100 | (block[k] & 0xFF));
                }
            }
        }
    }

    public int[] getEncodedData() {
        // Copies only the filled part, so callers never see the unused tail of the buffer.
        return Arrays.copyOf(mEncodedData, mLength);
    }

    private void appendEncodedData(int length) {
        // Grows only when the buffer is exactly full, before each write.
        if (mLength == mEncodedData.length) {
            mEncodedData = Arrays.copyOf(mEncodedData, mLength * 2);
        }
        mEncodedData[mLength++] = length;
    }

    /** CRC-8 (多项式 0x31，反向 0x8C，初值 0)。 */
    private static int crc8(byte[] bytes, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc & 0xFF;
    }
}
