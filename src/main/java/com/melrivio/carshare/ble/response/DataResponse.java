/*
 * Reply for category 0x16, frame 0x01, holding the message data array as returned by getData,
 * without parsing it.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;

public final class DataResponse implements Command {
    public final byte[] data;

    public DataResponse(BleMessage msg) {
        this.data = msg.getData();
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x16 && msg.getFrameId() == 0x01;
    }

    public byte[] getData() {
        return data;
    }
}
