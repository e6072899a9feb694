/*
 * Runs the unlock exchange. An UnlockCommand is written, a DataResponse is answered with an
 * XorKeyedCommand built from its data and the vubox id, an OriginResponse can only fail the
 * action, and a SessionEndResponse ends it with success or mapped error codes. The base class
 * vubox both sends each command and supplies the id for the keyed reply. Replies of other types
 * are ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.UnlockCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionEndResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnlockAction extends Action<Void> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public UnlockAction(final ActionCallback callback,
                        final BluetoothCore bluetoothCore) {
        super(ActionType.UNLOCK, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(15000L);
        UnlockCommand command = new UnlockCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        if (command instanceof DataResponse) {
            // The keyed reply is written back, and the action waits for a further response instead
            // of completing.
            XorKeyedCommand xorCommand = new XorKeyedCommand(((DataResponse) command).getData(),
                    vubox.getVuboxId());
            vubox.writeCommand(xorCommand);
        } else if (command instanceof OriginResponse) {
            OriginResponse originResponse = (OriginResponse) command;
            // A successful OriginResponse does nothing, so completion is left to the
            // SessionEndResponse.
            if (!originResponse.isSuccess()) {
                failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
            }
        } else if (command instanceof SessionEndResponse) {
            SessionEndResponse sessionEndResponse = (SessionEndResponse) command;
            if (sessionEndResponse.isSuccess()) {
                // This is a Void action, so success carries null.
                succeed(null);
            } else {
                List<SessionError> sessionErrorsBuffer = sessionEndResponse.getErrors();
                List<VlgErrorsEnum> errors = new ArrayList<>();
                // ERROR_BAD_STATE becomes CODE_2237 here, while the lock action maps it to
                // CODE_2238.
                if (sessionErrorsBuffer.contains(SessionError.ERROR_BAD_STATE)) {
                    errors.add(VlgErrorsEnum.CODE_2237);
                }

                // A failed reply without ERROR_BAD_STATE, even one with an empty error list, is
                // reported as [CODE_2235], so the list passed to failWithErrors is never empty.
                if (errors.isEmpty()) {
                    errors.add(VlgErrorsEnum.CODE_2235);
                }
                failWithErrors(errors);
            }
        }
    }
}
