/*
 * Matches the two-byte ACK frame by exact comparison; CommandReceiver dispatches it without
 * reassembly or decryption.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;

import java.util.Arrays;

public final class AckResponse implements Command {
    public final static byte[] ACK_FRAME = new byte[] {(byte) 0x00, (byte) 0x10};

    public static boolean isRawFrameMatching(byte[] array) {
        return Arrays.equals(array, ACK_FRAME);
    }
}
