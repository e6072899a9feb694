/*
 * Catch-all for category 0x22: any frame id matches, so CommandReceiver checks it only after
 * DirectCommandResponse. Holds the session error codes decoded by ResponseErrors; isSuccess needs
 * ERROR_OK somewhere in that list.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.ResponseErrors;
import com.melrivio.carshare.ble.frame.SessionError;

import java.util.List;

public final class SessionErrorResponse implements Command {
    public final List<SessionError> errors;

    public SessionErrorResponse(BleMessage msg) {
        this.errors = ResponseErrors.getSessionErrors(msg);
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x22;
    }

    public List<SessionError> getErrors() {
        return errors;
    }

    public boolean isSuccess() {
        return errors.contains(SessionError.ERROR_OK);
    }
}
