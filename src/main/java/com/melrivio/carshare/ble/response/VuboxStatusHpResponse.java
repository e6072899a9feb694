/*
 * Reply for category 0x06, frame 0x43, whose data array is handed to the VlgVuboxStatusHp
 * constructor while CommandReceiver builds this response; only the parsed model is kept, in
 * vuboxStatus.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.model.VlgVuboxStatusHp;

public final class VuboxStatusHpResponse implements Command {
    public final VlgVuboxStatusHp vuboxStatus;

    public VuboxStatusHpResponse(BleMessage msg) {
        vuboxStatus = new VlgVuboxStatusHp(msg.getData());
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x06 && msg.getFrameId() == 0x43;
    }

    public VlgVuboxStatusHp getVuboxStatus() {
        return vuboxStatus;
    }
}
