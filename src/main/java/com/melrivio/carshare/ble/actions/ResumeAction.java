/*
 * Runs the resume exchange. A ResumeCommand is written, a DataResponse is answered with an
 * XorKeyedCommand keyed by the vubox id, a failed OriginResponse fails the action with CODE_2006,
 * and a SessionChallengeResponse decides the outcome. On success, any signing is recorded on the
 * vubox and the session signatures report is returned, or an empty string when the signing is
 * empty. On failure, the reported session errors are mapped to codes. Other reply types are
 * ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.ResumeCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionChallengeResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ResumeAction extends Action<String> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public ResumeAction(final ActionCallback<String> callback,
                        final BluetoothCore bluetoothCore) {
        super(ActionType.RESUME, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(15000L);
        ResumeCommand command = new ResumeCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        if (command instanceof DataResponse) {
            // The keyed reply is written and the action keeps waiting; it completes only on a
            // later OriginResponse failure or a SessionChallengeResponse.
            XorKeyedCommand xorCommand = new XorKeyedCommand(((DataResponse) command).getData(),
                    vubox.getVuboxId());
            vubox.writeCommand(xorCommand);
        } else if (command instanceof OriginResponse) {
            OriginResponse originResponse = (OriginResponse) command;
            if (!originResponse.isSuccess()) {
                failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
            }
        } else if (command instanceof SessionChallengeResponse) {
            SessionChallengeResponse sessionChallengeResponse = (SessionChallengeResponse) command;
            if (sessionChallengeResponse.isSuccess()) {
                // An empty signing skips addTripSignature and completes with "" rather than the
                // report buffer.
                if (sessionChallengeResponse.getSigning().length != 0) {
                    vubox.addTripSignature(sessionChallengeResponse.getSigning());
                    succeed(vubox.getCurrentSessionReports().getSignaturesReportBuffer());
                } else {
                    succeed("");
                }
            } else {
                List<SessionError> sessionErrorsBuffer = sessionChallengeResponse.getErrors();
                List<VlgErrorsEnum> errors = new ArrayList<>();
                // ERROR_TOO_EARLY maps to CODE_2261 here, whereas pause maps it to CODE_2256.
                // Codes are added in check order, so ERROR_OTHER with ERROR_TOO_EARLY yields
                // [CODE_2261, CODE_2013].
                if (sessionErrorsBuffer.contains(SessionError.ERROR_TOO_EARLY)) {
                    errors.add(VlgErrorsEnum.CODE_2261);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_BAD_STATE)) {
                    errors.add(VlgErrorsEnum.CODE_2012);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_OTHER)) {
                    errors.add(VlgErrorsEnum.CODE_2013);
                }
                // The CODE_2260 fallback keeps the failure list non-empty when none of the three
                // listed errors was reported.
                if (errors.isEmpty()) {
                    errors.add(VlgErrorsEnum.CODE_2260);
                }
                failWithErrors(errors);
            }
        }
    }
}
