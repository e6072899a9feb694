package com.melrivio.carshare.ble.frame;

import com.google.common.primitives.Bytes;
import com.melrivio.carshare.ble.BluetoothCore;

import java.util.Arrays;

import timber.log.Timber;

/**
 * This class represents an encrypted frame
 *
 */

public final class EncryptedFrame extends BaseFrame {
    public final byte[] payload;

    /**
     * Construct an encrypted frame using an header and a payload
     *
     * @param header  of this frame
     * @param payload of this frame
     */
    public EncryptedFrame(FrameHeader header, byte[] payload) {
        this.header = header;
        this.payload = payload;
    }

    /**
     * Construct an encrypted frame using its whole raw bytes
     *
     * @param rawBytes of this frame
     */
    public EncryptedFrame(byte[] rawBytes) {
        // A wrong-size input does not throw; it logs and yields an all-zero header with an empty
        // payload, which callers must check for.
        if (rawBytes.length != BluetoothCore.FULL_FRAME_SIZE) {
            Timber.e("Cannot generate an encrypted Frame. Expected rawBytes size : %d, Current size : %d",
                    BluetoothCore.FULL_FRAME_SIZE, rawBytes.length);

            header = new FrameHeader((byte) 0, (byte) 0, (byte) 0, (byte) 0);
            payload = new byte[]{};

            return;
        }

        // The first four bytes are the header, the rest is the payload
        byte[] headerBytes = Arrays.copyOfRange(rawBytes, 0, BluetoothCore.FRAME_HEADER_SIZE);
        // For a valid frame the payload length is FULL_FRAME_SIZE minus the four header bytes.
        byte[] payloadBytes = Arrays.copyOfRange(rawBytes, BluetoothCore.FRAME_HEADER_SIZE, rawBytes.length);

        header = new FrameHeader(headerBytes);
        payload = payloadBytes;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public byte[] getRawBytes() {
        // Writes the header fields in this order, then the payload; round-tripping through the raw
        // constructor relies on FrameHeader reading its four bytes in the same order.
        return Bytes.concat(
                new byte[]{
                        this.header.messageType,
                        this.header.totalFrameCount,
                        this.header.indexFrameCount,
                        this.header.sequence
                },
                payload
        );
    }
}
