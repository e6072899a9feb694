/*
 * Reply for category 0x00, frame 0x00, which CommandReceiver tests first; it keeps the auth error
 * codes ResponseErrors decodes from the message. isSuccess is true when the list holds ERROR_OK or
 * ERROR_ORDER_NOT_ACCEPTED, whatever else it contains.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.FrameErrorCode;
import com.melrivio.carshare.ble.frame.ResponseErrors;

import java.util.List;

public final class AuthErrorResponse implements Command {
    public final List<FrameErrorCode> authErrors;

    public AuthErrorResponse(BleMessage msg) {
        this.authErrors = ResponseErrors.getAuthErrors(msg);
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x00 && msg.getFrameId() == 0x00;
    }

    public boolean isSuccess() {
        return authErrors.contains(FrameErrorCode.ERROR_OK) ||
                authErrors.contains(FrameErrorCode.ERROR_ORDER_NOT_ACCEPTED);
    }

}
