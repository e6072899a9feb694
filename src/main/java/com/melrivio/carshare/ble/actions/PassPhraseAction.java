/*
 * Sends a PrefixFrameListCommand under a 10000 timeout, shorter than the 15000 used by the other
 * actions, and completes with no value as soon as a NackResponse arrives. Every other reply is
 * ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.PrefixFrameListCommand;
import com.melrivio.carshare.ble.response.NackResponse;

public final class PassPhraseAction extends Action<Void> {

    public PassPhraseAction(final ActionCallback callback,
                            final BluetoothCore bluetoothCore) {
        super(ActionType.PASS_PHRASE, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(10000L);
        PrefixFrameListCommand prefixCommand = new PrefixFrameListCommand();
        vubox.writeCommand(prefixCommand);
    }

    @Override
    public void onCommandReceived(final Command command) {
        // Only a NackResponse ends this action, and it ends it as a success, with null as the Void
        // result.
        if (command instanceof NackResponse) {
            succeed(null);
        }
    }
}
