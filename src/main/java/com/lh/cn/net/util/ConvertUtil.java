package com.lh.cn.net.util;

/**
 * Numbers to and from the bytes of the registration protocol, most significant byte first.
 */
public class ConvertUtil {

    /**
     * The low len bytes of value, e.g. toByte(0x0102, 2) gives {1, 2}.
     */
    public static byte[] toByte(long value, int len) {
        byte[] result = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            result[i] = (byte) (value & 0xff);
            value >>= 8;
        }
        return result;
    }

    /**
     * The whole array read as an unsigned number.
     */
    public static int toInt(byte[] data) {
        return (int) toLong(data);
    }

    public static long toLong(byte[] data) {
        long result = 0;
        for (byte b : data) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }
}
