/*
 * Reply for category 0x20, frame 0x14, keeping the session error codes decoded by ResponseErrors
 * and the message's signing bytes. isSuccess is true whenever ERROR_OK is anywhere in the list,
 * even alongside other codes. Shares its decoding and fields with the other signed session replies
 * and differs only in the frame id.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.ResponseErrors;
import com.melrivio.carshare.ble.frame.SessionError;

import java.util.List;

public final class SessionSigningResponse implements Command {
    public final List<SessionError> errors;
    public final byte[] signing;

    public SessionSigningResponse(BleMessage msg) {
        this.errors = ResponseErrors.getSessionErrors(msg);
        this.signing = msg.getSigning();
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x20 && msg.getFrameId() == 0x14;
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
