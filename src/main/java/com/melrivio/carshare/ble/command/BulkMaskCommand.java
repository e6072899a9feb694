/*
 * Builds an admin-request frame list from a list of bulk commands. Each command's bulk bit is ORed
 * into one mask, and a zero byte is put before the mask's four bytes. FrameBuilder builds the
 * frames once, and getFrames returns them.
 */
package com.melrivio.carshare.ble.command;

import com.melrivio.carshare.ble.builder.FrameBuilder;
import com.melrivio.carshare.ble.builder.FrameProvider;
import com.melrivio.carshare.ble.frame.BaseFrame;
import com.melrivio.carshare.ble.frame.CommandId;
import com.melrivio.carshare.ble.model.VlgDirectCommandsBulkEnum;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.List;

/**
 * This class contains logic to prepare bulk mask commands
 *
 */

public final class BulkMaskCommand implements FrameProvider {
    public static final byte adminRequestId = CommandId.ADMIN_REQUEST.getFrameId();
    public final List<BaseFrame> frames;

    public BulkMaskCommand(List<VlgDirectCommandsBulkEnum> commandList) {

        // Starting from zero, an empty list gives mask 0 and a repeated command changes nothing;
        // for example, door lock (1) plus trunk unlock (32) give 33.
        long mask = 0;
        for (VlgDirectCommandsBulkEnum command : commandList)
            mask |= CommandId.getBulkMaskByVlgCommand(command);

        byte[] bulkMask = CommonUtil.mergeBytes(new byte[]{0x00}, CommonUtil.toFourByteArray(mask));

        frames = FrameBuilder.build((byte) 1, (byte) 34, adminRequestId ,bulkMask);
    }

    @Override
    public List<BaseFrame> getFrames() {
        return frames;
    }
}
