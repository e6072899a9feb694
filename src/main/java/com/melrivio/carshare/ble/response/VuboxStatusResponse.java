/*
 * Reply for category 0x06, frame 0x41, whose data array is handed to the VlgVuboxStatus
 * constructor while CommandReceiver builds this response; only the parsed model is kept, in
 * vuboxStatus.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.model.VlgVuboxStatus;

public final class VuboxStatusResponse implements Command {
    public final VlgVuboxStatus vuboxStatus;

    public VuboxStatusResponse(BleMessage msg) {
        vuboxStatus = new VlgVuboxStatus(msg.getData());
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x06 && msg.getFrameId() == 0x41;
    }

    public VlgVuboxStatus getVuboxStatus() {
        return vuboxStatus;
    }
}
