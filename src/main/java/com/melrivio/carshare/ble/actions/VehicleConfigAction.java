/*
 * Reads the vehicle configuration. start arms a 15000 timeout and writes a VehicleConfigCommand,
 * and a VehicleConfigurationResponse completes the action with the VlgVehicleConfiguration it
 * holds.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.VehicleConfigCommand;
import com.melrivio.carshare.ble.model.VlgVehicleConfiguration;
import com.melrivio.carshare.ble.response.VehicleConfigurationResponse;

public final class VehicleConfigAction extends Action<VlgVehicleConfiguration> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */
    public VehicleConfigAction(final ActionCallback<VlgVehicleConfiguration> callback,
                               final BluetoothCore bluetoothCore) {
        super(ActionType.VEHICLE_CONFIG, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        // The timeout is armed before the write, so it is already scheduled if the response
        // arrives straight away.
        scheduleTimeout(15000L);
        VehicleConfigCommand command = new VehicleConfigCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        // Other reply types leave the action open; only this response type supplies the result.
        if (command instanceof VehicleConfigurationResponse) {
            succeed(((VehicleConfigurationResponse) command).getVehicleConfiguration());
        }
    }

}
