/*
 * Runs the session start exchange. A StartCommand is written, a DataResponse is answered with an
 * XorKeyedCommand keyed by the vubox id, a failed OriginResponse fails the action with CODE_2006,
 * and a SessionStartResponse decides the outcome. On success, any signing is recorded on the vubox
 * and the session signatures report is returned, or an empty string when there is no signing. On
 * failure, session errors are mapped to codes. Other replies are ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.StartCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionStartResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StartAction extends Action<String> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public StartAction(final ActionCallback<String> callback,
                       final BluetoothCore bluetoothCore) {
        super(ActionType.START, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(15000L);
        StartCommand command = new StartCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        if (command instanceof DataResponse) {
            // The data is echoed back, keyed with the vubox id, and completion waits for a later
            // reply.
            XorKeyedCommand xorCommand = new XorKeyedCommand(((DataResponse) command).getData(),
                    vubox.getVuboxId());
            vubox.writeCommand(xorCommand);
        } else if (command instanceof OriginResponse) {
            OriginResponse originResponse = (OriginResponse) command;
            if (!originResponse.isSuccess()) {
                failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
            }
        } else if (command instanceof SessionStartResponse) {
            SessionStartResponse sessionStartResponse = (SessionStartResponse) command;
            if (sessionStartResponse.isSuccess()) {
                // Only a non-empty signing is recorded; an empty one yields "" as the result.
                if (sessionStartResponse.getSigning().length != 0) {
                    vubox.addTripSignature(sessionStartResponse.getSigning());
                    succeed(vubox.getCurrentSessionReports().getSignaturesReportBuffer());
                } else {
                    succeed("");
                }
            } else {
                List<SessionError> sessionErrorsBuffer = sessionStartResponse
                        .getErrors();
                List<VlgErrorsEnum> errors = new ArrayList<>();
                // Only ERROR_BAD_STATE and ERROR_OTHER are mapped here, in that order, so a reply
                // with both gives [CODE_2012, CODE_2013].
                if (sessionErrorsBuffer.contains(SessionError.ERROR_BAD_STATE)) {
                    errors.add(VlgErrorsEnum.CODE_2012);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_OTHER)) {
                    errors.add(VlgErrorsEnum.CODE_2013);
                }
                // Any failure with neither of those errors, including an empty error list, is
                // reported as [CODE_2230].
                if (errors.isEmpty()) {
                    errors.add(VlgErrorsEnum.CODE_2230);
                }
                failWithErrors(errors);
            }
        }
    }
}
