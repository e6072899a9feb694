/*
 * Fetches the VlgVuboxStatusHp status. start arms a 15000 timeout and writes an HpStatusCommand,
 * and only a VuboxStatusHpResponse completes the action, with the status it carries.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.HpStatusCommand;
import com.melrivio.carshare.ble.model.VlgVuboxStatusHp;
import com.melrivio.carshare.ble.response.VuboxStatusHpResponse;

public final class HpStatusAction extends Action<VlgVuboxStatusHp> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public HpStatusAction(final ActionCallback<VlgVuboxStatusHp> callback,
                          final BluetoothCore bluetoothCore) {
        super(ActionType.STATUS_HP, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        // The timeout is armed before the write, so it is in place even if a fast reply arrives.
        scheduleTimeout(15000L);
        HpStatusCommand command = new HpStatusCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        // Other reply types fall through without effect, and the action stays open.
        if (command instanceof VuboxStatusHpResponse) {
            succeed(((VuboxStatusHpResponse) command).getVuboxStatus());
        }
    }
}
