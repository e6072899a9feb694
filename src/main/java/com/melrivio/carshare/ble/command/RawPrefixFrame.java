package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.frame.BaseFrame;

/**
 * This class contains logic to prepare raw prefix frame
 *
 */

public final class RawPrefixFrame extends BaseFrame {

    /**
     * Shared by every instance and returned directly, so the array contents must never be altered.
     */
    public static final byte[] rawBytes = new byte[] {(byte) 0xFF, (byte) 0x00, (byte) 0x00, (byte) 0x04, (byte) 0x15, (byte) 0x05, (byte) 0x20, (byte) 0x06};

    @Override
    public byte[] getRawBytes() {
        return rawBytes;
    }
}
