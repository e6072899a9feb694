/*
 * Reply for category 0x06, frame 0x54, whose data array is handed straight to the
 * VlgVehicleConfiguration constructor, so parsing happens once, when CommandReceiver builds this
 * response, and the parsed model is kept.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.model.VlgVehicleConfiguration;

public final class VehicleConfigurationResponse implements Command {
    public final VlgVehicleConfiguration vehicleConfiguration;

    public VehicleConfigurationResponse(BleMessage msg) {
        vehicleConfiguration = new VlgVehicleConfiguration(msg.getData());
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x06 && msg.getFrameId() == 0x54;
    }

    public VlgVehicleConfiguration getVehicleConfiguration() {
        return vehicleConfiguration;
    }
}
