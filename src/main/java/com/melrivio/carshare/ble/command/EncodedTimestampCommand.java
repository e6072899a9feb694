package com.melrivio.carshare.ble.command;

import android.util.Base64;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.List;

/**
 * This class contains logic to prepare a command made of Base64 decoded data followed by a timestamp
 *
 */

public final class EncodedTimestampCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    /**
     * Prepares the frames of this command
     * @param base64 data in Base64 format
     */
    public EncodedTimestampCommand(String base64, long unixTimestamp) {
        // Android's decoder throws IllegalArgumentException when the input is not valid Base64.
        byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);

        byte[] timestampBytes = CommonUtil.toFourByteArray(unixTimestamp);

        // Decoded data comes first and the timestamp bytes form the tail.
        byte[] merged = CommonUtil.mergeBytes(decodedBytes, timestampBytes);

        // The first argument is 0x03 combined with 0x50 in direct-command mode or 0x40 otherwise,
        // giving 0x53 or 0x43.
        frames = FrameBuilder.build((byte) (0x03 | (BluetoothCore.IS_DIRECT_COMMAND
                ? 0x50 : 0x40)), merged);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
