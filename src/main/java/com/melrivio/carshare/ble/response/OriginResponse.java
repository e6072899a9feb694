/*
 * Reply for category 0x16, frame 0x02, decoded from the first three data bytes.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;

public final class OriginResponse implements Command {
    public final byte originCategoryId;
    public final byte originFrameId;
    public final boolean success;

    public OriginResponse(BleMessage msg) {
        // The data needs at least three bytes or the indexing throws; a zero first byte means
        // success, and bytes 1 and 2 are stored as the origin category and frame ids.
        this.success = msg.getData()[0] == 0;
        this.originCategoryId = msg.getData()[1];
        this.originFrameId = msg.getData()[2];
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x16 && msg.getFrameId() == 0x02;
    }

    public byte getOriginCategoryId() {
        return originCategoryId;
    }

    public byte getOriginFrameId() {
        return originFrameId;
    }

    public boolean isSuccess() {
        return success;
    }
}
