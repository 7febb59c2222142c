package com.melvelia.basesdk.utils;

/**
 * 字节工具类
 */
public class ByteUtils {

    /**
     * Upper-case hex with no separator, e.g. {0x0A, 0xFF} gives "0AFF". A null array gives null.
     */
    public static String byteArray2HexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
