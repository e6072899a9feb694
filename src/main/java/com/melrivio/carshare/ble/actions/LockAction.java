/*
 * Runs the lock exchange. A LockCommand is written, a DataResponse is answered with an
 * XorKeyedCommand, an OriginResponse can only fail the action, and a SessionReplyResponse ends it
 * with success or with mapped error codes. The steps share the vubox from the base class, which
 * both writes the commands and supplies the id used for the keyed reply. Replies of any other type
 * are ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.LockCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionReplyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LockAction extends Action<Void> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public LockAction(final ActionCallback callback,
                      final BluetoothCore bluetoothCore) {
        super(ActionType.LOCK, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(15000L);
        LockCommand command = new LockCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        if (command instanceof DataResponse) {
            // The reply data is keyed with this vubox's id and written back; the action then waits
            // for the next reply instead of completing.
            XorKeyedCommand xorCommand = new XorKeyedCommand(((DataResponse) command).getData(),
                    vubox.getVuboxId());
            vubox.writeCommand(xorCommand);
        } else if (command instanceof OriginResponse) {
            OriginResponse originResponse = (OriginResponse) command;
            // A successful OriginResponse does nothing, so the outcome is left to the later
            // SessionReplyResponse.
            if (!originResponse.isSuccess()) {
                failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
            }
        } else if (command instanceof SessionReplyResponse) {
            SessionReplyResponse sessionReplyResponse = (SessionReplyResponse) command;
            if (sessionReplyResponse.isSuccess()) {
                succeed(null);
            } else {
                List<SessionError> sessionErrorsBuffer = sessionReplyResponse.getErrors();
                List<VlgErrorsEnum> errors = new ArrayList<>();
                // ERROR_BAD_STATE maps to CODE_2238 here, unlike the CODE_2012 it gets in the
                // start, pause and resume actions.
                if (sessionErrorsBuffer.contains(SessionError.ERROR_BAD_STATE)) {
                    errors.add(VlgErrorsEnum.CODE_2238);
                }

                // This fallback keeps the failure list from being empty: a failed reply with no
                // errors, or only unmapped ones, yields [CODE_2236].
                if (errors.isEmpty()) {
                    errors.add(VlgErrorsEnum.CODE_2236);
                }
                failWithErrors(errors);
            }
        }
    }
}
