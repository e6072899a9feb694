/*
 * Builds once the frames for a request with bytes 1, 32 and 20 whose payload carries an int value.
 */
package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.List;

/**
 * This class contains logic to prepare command with integer parameter
 *
 */

public final class IntParamCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    public IntParamCommand(int value) {
        // A zero value sends an empty payload instead of encoded zeros; any other value is encoded
        // by CommonUtil.toTwoByteArray.
        frames = FrameBuilder.build((byte) 1, (byte) 32, (byte) 20,
                value != 0 ? CommonUtil.toTwoByteArray(value) : new byte[0]);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
