/*
 * Builds once, through FrameBuilder with bytes 1, 32 and 65 and an empty payload, the frame list
 * that getFrames then returns unchanged on every call.
 */
package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;

import java.util.List;

public final class LockCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    public LockCommand() {
        frames = FrameBuilder.build((byte) 1, (byte) 32, (byte) 65, new byte[0]);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }

}
