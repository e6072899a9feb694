package com.melrivio.carshare.ble.utils;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Byte helpers of the frame protocol. Numbers are big-endian and read back unsigned.
 */
public final class CommonUtil {

    public static final SecureRandom RANDOM = new SecureRandom();

    private CommonUtil() {
    }

    /**
     * Two hex digits per byte, no separators: {0x1A, 0x02} gives "1A02".
     */
    public static String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] mergeBytes(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] array : arrays) {
            out.write(array, 0, array.length);
        }
        return out.toByteArray();
    }

    public static byte[] toTwoByteArray(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] toFourByteArray(long value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Reads the first two bytes as an unsigned number, 0 to 65535.
     */
    public static int fromTwoByteArray(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * Reads the first four bytes as an unsigned number, so 0xFFFFFFFF gives 4294967295.
     */
    public static long fromFourByteArray(byte[] bytes) {
        return ((long) (bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static byte[] subbytes(byte[] src, int start, int length) {
        return Arrays.copyOfRange(src, start, start + length);
    }

    public static byte[] subbytes(byte[] src, int start) {
        return Arrays.copyOfRange(src, start, src.length);
    }

    /**
     * Bytewise OR of two arrays of the same length.
     */
    public static byte[] applyMask(byte[] data, byte[] mask) {
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] | mask[i]);
        }
        return result;
    }

    public static byte[] generateRandomByteTab(int size) {
        byte[] tab = new byte[size];
        RANDOM.nextBytes(tab);
        return tab;
    }

    /**
     * CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF; "123456789" gives 0x29B1.
     */
    public static int computeCrc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /**
     * Session report stream, version 2: the version byte 0x02, then the trip report as record
     * 0x01 (left out when null), then one record 0x02 per signature. A record is its type byte,
     * a two-byte length and the bytes.
     */
    public static byte[] buildSessionReportV2Buffer(byte[] tripReport, List<byte[]> signatures) {
        byte[] buffer = new byte[]{0x02};
        if (tripReport != null) {
            buffer = mergeBytes(buffer, new byte[]{0x01}, toTwoByteArray(tripReport.length), tripReport);
        }
        for (byte[] signature : signatures) {
            buffer = mergeBytes(buffer, new byte[]{0x02}, toTwoByteArray(signature.length), signature);
        }
        return buffer;
    }
}
