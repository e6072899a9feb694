/*
 * Reply for category 0x20, frame 0x40, keeping the session error codes decoded by ResponseErrors,
 * without signing bytes. isSuccess is true whenever ERROR_OK appears anywhere in the list, even
 * alongside other codes.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.ResponseErrors;
import com.melrivio.carshare.ble.frame.SessionError;

import java.util.List;

public final class SessionEndResponse implements Command {
    public final List<SessionError> errors;

    public SessionEndResponse(BleMessage msg) {
        this.errors = ResponseErrors.getSessionErrors(msg);
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x20 && msg.getFrameId() == 0x40;
    }

    public List<SessionError> getErrors() {
        return errors;
    }

    public boolean isSuccess() {
        return errors.contains(SessionError.ERROR_OK);
    }
}
