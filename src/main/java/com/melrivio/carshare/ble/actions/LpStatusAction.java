/*
 * Reads the VlgVuboxStatusLp status. start arms a 15000 timeout and writes an LpStatusCommand, and
 * a VuboxStatusLpResponse completes the action with the status it holds.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.LpStatusCommand;
import com.melrivio.carshare.ble.model.VlgVuboxStatusLp;
import com.melrivio.carshare.ble.response.VuboxStatusLpResponse;

public final class LpStatusAction extends Action<VlgVuboxStatusLp> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public LpStatusAction(final ActionCallback<VlgVuboxStatusLp> callback,
                          final BluetoothCore bluetoothCore) {
        super(ActionType.STATUS_LP, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        // The timeout is set before the write, so it is in place even if the reply arrives
        // immediately.
        scheduleTimeout(15000L);
        LpStatusCommand command = new LpStatusCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        // Replies of other types are skipped, and the action stays open.
        if (command instanceof VuboxStatusLpResponse) {
            succeed(((VuboxStatusLpResponse) command).getVuboxStatus());
        }
    }

}
