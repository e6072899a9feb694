/*
 * Matches the two-byte NACK frame by exact comparison; CommandReceiver dispatches it without
 * reassembly or decryption.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;

import java.util.Arrays;

public final class NackResponse implements Command {
    public final static byte[] NACK_FRAME = new byte[] {(byte) 0x10, (byte) 0x00};

    public static boolean isRawFrameMatching(byte[] array) {
        return Arrays.equals(array, NACK_FRAME);
    }
}
