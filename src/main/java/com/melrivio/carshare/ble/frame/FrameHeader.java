/*
 * Holds the four header bytes of a frame: message type, total frame count, frame index and
 * sequence, in that order. It can be built from single values or read from raw bytes whose length
 * must equal BluetoothCore.FRAME_HEADER_SIZE.
 */
package com.melrivio.carshare.ble.frame;

import com.melrivio.carshare.ble.BluetoothCore;

import timber.log.Timber;

public final class FrameHeader {

    public final byte messageType;
    public final byte totalFrameCount;
    public final byte indexFrameCount;
    public final byte sequence;

    public FrameHeader(byte msgType, byte totalFrame, byte indexFrame, byte sequence) {
        this.messageType = msgType;
        this.totalFrameCount = totalFrame;
        this.indexFrameCount = indexFrame;
        this.sequence = sequence;
    }

    /**
     * A raw array of the wrong size does not throw. The error is logged and all four fields are
     * set to zero, so callers get a header whose counts are both zero.
     */
    public FrameHeader(byte[] rawBytes) {
        if (rawBytes.length != BluetoothCore.FRAME_HEADER_SIZE) {
            Timber.e("Cannot Generate the header from the provided raw bytes - expected size : %d, rawBytes size : %d"
                    , BluetoothCore.FRAME_HEADER_SIZE, rawBytes.length);
            messageType = 0;
            totalFrameCount = 0;
            indexFrameCount = 0;
            sequence = 0;
            return;
        }
        // Each field is taken from a fixed byte position, the same order the other constructor
        // uses.
        messageType = rawBytes[0];
        totalFrameCount = rawBytes[1];
        indexFrameCount = rawBytes[2];
        sequence = rawBytes[3];
    }
}
