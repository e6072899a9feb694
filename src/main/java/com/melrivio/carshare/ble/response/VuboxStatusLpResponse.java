/*
 * Reply for category 0x06, frame 0x42, whose data array is handed to the VlgVuboxStatusLp
 * constructor while CommandReceiver builds this response; only the parsed model is kept, in
 * vuboxStatus.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.model.VlgVuboxStatusLp;

public final class VuboxStatusLpResponse implements Command {
    public final VlgVuboxStatusLp vuboxStatus;

    public VuboxStatusLpResponse(BleMessage msg) {
        vuboxStatus = new VlgVuboxStatusLp(msg.getData());
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x06 && msg.getFrameId() == 0x42;
    }

    public VlgVuboxStatusLp getVuboxStatus() {
        return vuboxStatus;
    }
}
