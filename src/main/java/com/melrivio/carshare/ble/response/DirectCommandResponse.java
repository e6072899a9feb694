/*
 * Reply for category 0x22 whose frame id equals the admin request's frame id, holding the direct
 * command error codes decoded by ResponseErrors. SessionErrorResponse also matches category 0x22,
 * so CommandReceiver tests this class first. isSuccess needs ERROR_DIRECT_COMMAND_OK anywhere in
 * the list.
 */
package com.melrivio.carshare.ble.response;

import com.melrivio.carshare.ble.builder.Command;
import com.melrivio.carshare.ble.frame.BleMessage;
import com.melrivio.carshare.ble.frame.CommandErrorCode;
import com.melrivio.carshare.ble.frame.CommandId;
import com.melrivio.carshare.ble.frame.ResponseErrors;

import java.util.List;

public final class DirectCommandResponse implements Command {

    public final static byte ADMIN_REQUEST_FRAME_ID = CommandId.ADMIN_REQUEST.getFrameId();

    public final List<CommandErrorCode> errors;

    public DirectCommandResponse(BleMessage msg) {
        this.errors = ResponseErrors.getDirectCommandErrors(msg);
    }

    public static boolean isPayloadMatching(BleMessage msg) {
        return msg != null && msg.getCategoryId() == 0x22 && msg.getFrameId() == ADMIN_REQUEST_FRAME_ID;
    }

    public List<CommandErrorCode> getErrors() {
        return errors;
    }

    public boolean isSuccess() {
        return errors.contains(CommandErrorCode.ERROR_DIRECT_COMMAND_OK);
    }

}
