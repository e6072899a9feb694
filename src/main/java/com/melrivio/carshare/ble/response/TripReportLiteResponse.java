/*
 * Reply for category 0x20, frame 0x50, holding the message data as returned by getData, unparsed;
 * CommandReceiver tests it before the session replies in that category.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;

public final class TripReportLiteResponse implements Command {
    public final byte[] tripReportLite;

    public TripReportLiteResponse(BleMessage msg) {
        tripReportLite = msg.getData();
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x20 && msg.getFrameId() == 0x50;
    }

    public byte[] getTripReportLite() {
        return tripReportLite;
    }
}
