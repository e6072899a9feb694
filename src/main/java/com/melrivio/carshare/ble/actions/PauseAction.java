/*
 * Runs the pause exchange and completes with the trip signature report. A PauseCommand is written,
 * a DataResponse is answered with an XorKeyedCommand keyed by the vubox id, a failed
 * OriginResponse fails the action with CODE_2006, and a SessionKeyResponse ends it. On success,
 * any signing bytes are added to the vubox trip signatures and the current session signatures
 * report is returned. On failure, each reported SessionError is turned into an error code. Other
 * reply types are ignored.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.command.PauseCommand;
import com.melrivio.carshare.ble.command.XorKeyedCommand;
import com.melrivio.carshare.ble.frame.SessionError;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;
import com.melrivio.carshare.ble.response.DataResponse;
import com.melrivio.carshare.ble.response.OriginResponse;
import com.melrivio.carshare.ble.response.SessionKeyResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PauseAction extends Action<String> {
    /**
     * Call constructor.
     *
     * @param callback    callback
     * @param bluetoothCore bluetoothCore
     */

    public PauseAction(final ActionCallback<String> callback,
                       final BluetoothCore bluetoothCore) {
        super(ActionType.PAUSE, callback, bluetoothCore);
    }

    @Override
    public final void start() {
        scheduleTimeout(15000L);
        PauseCommand command = new PauseCommand();
        vubox.writeCommand(command);
    }

    @Override
    public void onCommandReceived(final Command command) {
        if (command instanceof DataResponse) {
            // The DataResponse is answered by writing its data back, keyed with this vubox's id;
            // the action does not complete here and waits for the next reply.
            XorKeyedCommand xorCommand = new XorKeyedCommand(((DataResponse) command).getData(),
                    vubox.getVuboxId());
            vubox.writeCommand(xorCommand);
        } else if (command instanceof OriginResponse) {
            OriginResponse originResponse = (OriginResponse) command;
            // A successful OriginResponse is a no-op, and the result comes from the
            // SessionKeyResponse.
            if (!originResponse.isSuccess()) {
                failWithErrors(Collections.singletonList(VlgErrorsEnum.CODE_2006));
            }
        } else if (command instanceof SessionKeyResponse) {
            SessionKeyResponse sessionKeyResponse = (SessionKeyResponse) command;
            if (sessionKeyResponse.isSuccess()) {
                // An empty signing array leaves nothing to record, so the action succeeds with an
                // empty string instead of the report buffer.
                if (sessionKeyResponse.getSigning().length != 0) {
                    // The signing is recorded first, so the value passed to succeed is read after
                    // this signature was added.
                    vubox.addTripSignature(sessionKeyResponse.getSigning());
                    succeed(vubox.getCurrentSessionReports().getSignaturesReportBuffer());
                } else {
                    succeed("");
                }
            } else {
                List<SessionError> sessionErrorsBuffer = sessionKeyResponse.getErrors();
                // Each SessionError found adds one code, in the order of these checks rather than
                // the order in the reply, and several can apply. For example, ERROR_DOORS_OPEN
                // together with ERROR_LIGHTSON gives [CODE_2258, CODE_2251].
                List<VlgErrorsEnum> errors = new ArrayList<>();
                if (sessionErrorsBuffer.contains(SessionError.ERROR_APC_ON)) {
                    errors.add(VlgErrorsEnum.CODE_2252);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_KEY_NOT_REMOVED)) {
                    errors.add(VlgErrorsEnum.CODE_2290);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_KEYMISSING)) {
                    errors.add(VlgErrorsEnum.CODE_2253);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_CARDMISSING)) {
                    errors.add(VlgErrorsEnum.CODE_2255);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_PB_NOT_ENGAGED)) {
                    errors.add(VlgErrorsEnum.CODE_2254);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_GEAR_ENGAGED)) {
                    errors.add(VlgErrorsEnum.CODE_2293);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_LIGHTSON)) {
                    errors.add(VlgErrorsEnum.CODE_2258);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_WINDOWS_OPEN)) {
                    errors.add(VlgErrorsEnum.CODE_2257);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_ROOF_OPEN)) {
                    errors.add(VlgErrorsEnum.CODE_2259);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_DOORS_OPEN)) {
                    errors.add(VlgErrorsEnum.CODE_2251);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_KICKSTAND_UP)) {
                    errors.add(VlgErrorsEnum.CODE_2291);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_FUEL_DOOR_OPEN)) {
                    errors.add(VlgErrorsEnum.CODE_2292);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_TOO_EARLY)) {
                    errors.add(VlgErrorsEnum.CODE_2256);
                }
                // ERROR_BAD_STATE and ERROR_OTHER map to the same CODE_2012 and CODE_2013 as in
                // the resume and start actions.
                if (sessionErrorsBuffer.contains(SessionError.ERROR_BAD_STATE)) {
                    errors.add(VlgErrorsEnum.CODE_2012);
                }
                if (sessionErrorsBuffer.contains(SessionError.ERROR_OTHER)) {
                    errors.add(VlgErrorsEnum.CODE_2013);
                }
                // If none of the listed errors was reported, as with an empty or unmapped-only
                // list, the failure still carries CODE_2250, so the list is never empty.
                if (errors.isEmpty()) {
                    errors.add(VlgErrorsEnum.CODE_2250);
                }
                failWithErrors(errors);
            }
        }
    }
}
