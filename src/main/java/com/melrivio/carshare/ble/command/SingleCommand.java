/*
 * Builds once the frames for a request with bytes 1 and 34 and an empty payload, the third byte
 * being the frame id CommandId maps from the given command.
 */
package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.frame.CommandId;
import com.melrivio.carshare.ble.model.VlgDirectCommandsEnum;

import java.util.List;

/**
 * This class contains logic to prepare single command
 * 
 */

public final class SingleCommand implements FrameProvider {
    public final List<BaseFrame> frames;

    public SingleCommand(VlgDirectCommandsEnum command) {
        // A command the mapping has no case for yields frame id 0.
        frames = FrameBuilder.build((byte) 1, (byte) 34, CommandId.getFrameIdByVlgCommand(command), new byte[0]);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
