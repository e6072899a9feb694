/*
 * Reply for category 0x20, frame 0x31, keeping the session error codes decoded by ResponseErrors
 * and the message's signing bytes. isSuccess is true whenever ERROR_OK is anywhere in the list,
 * even alongside other codes. Decoding matches the other signed session replies; only the frame id
 * differs.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.ResponseErrors;
import com.melrivio.carshare.ble.frame.SessionError;

import java.util.List;

public final class SessionKeyResponse implements Command {
    public final List<SessionError> errors;
    public final byte[] signing;

    public SessionKeyResponse(BleMessage msg) {
        this.errors = ResponseErrors.getSessionErrors(msg);
        this.signing = msg.getSigning();
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x20 && msg.getFrameId() == 0x31;
    }

    public List<SessionError> getErrors() {
        return errors;
    }

    public byte[] getSigning() {
        return signing;
    }

    public boolean isSuccess() {
        return errors.contains(SessionError.ERROR_OK);
    }
}
