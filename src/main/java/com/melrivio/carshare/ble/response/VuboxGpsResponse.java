/*
 * Reply for category 0x11, frame 0x05, whose data array is handed to the VlgVuboxGps constructor
 * while CommandReceiver builds this response; only the parsed model is kept.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.model.VlgVuboxGps;

public final class VuboxGpsResponse implements Command {
    public final VlgVuboxGps vuboxGps;

    public VuboxGpsResponse(BleMessage msg) {
        vuboxGps = new VlgVuboxGps(msg.getData());
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x11 && msg.getFrameId() == 0x05;
    }

    public VlgVuboxGps getVuboxGps() {
        return vuboxGps;
    }
}
