/*
 * Reads the vubox GPS fix over BLE. start arms a timeout and writes one GpsCommand, and the reply
 * handler completes the action with the VlgVuboxGps carried by the VuboxGpsResponse.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.GpsCommand;
import com.melrivio.carshare.ble.model.VlgVuboxGps;
import com.melrivio.carshare.ble.response.VuboxGpsResponse;

public final class GpsAction extends Action<VlgVuboxGps> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */
    public GpsAction(final ActionCallback<VlgVuboxGps> callback,
                     final BluetoothCore bluetoothCore) {
        super(ActionType.GPS, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        // The timeout is armed before the write, so it is already scheduled if the reply comes
        // back at once.
        scheduleTimeout(15000L);
        GpsCommand command = new GpsCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        // Replies of any other type are ignored, and the action stays open.
        if (command instanceof VuboxGpsResponse) {
            succeed(((VuboxGpsResponse) command).getVuboxGps());
        }
    }
}
