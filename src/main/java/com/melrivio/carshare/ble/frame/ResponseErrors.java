package com.melrivio.carshare.ble.frame;

import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public final class ResponseErrors {

    /**
     * Returns the error codes from an Auth response
     * @param response Auth response
     * @return list of FrameErrorCode codes
     */
    public static List<FrameErrorCode> getAuthErrors(BleMessage response) {
        int err = response.getData()[0] & 0xFF;
        List<FrameErrorCode> errors = new ArrayList<>();
        if (err == FrameErrorCode.ERROR_OK.code) {
            errors.add(FrameErrorCode.ERROR_OK);
            return errors;
        }
        if (err == FrameErrorCode.ERROR_UNK.code) {
            errors.add(FrameErrorCode.ERROR_UNK);
            return errors;
        }
        for (FrameErrorCode e : FrameErrorCode.values()) {
            //OK
            if (e == FrameErrorCode.ERROR_OK) continue;
            if (e.code == (e.code & err)) errors.add(e);
        }
        return errors;
    }

    /**
     * Returns the error codes from a Direct Command response
     * @param response Direct Command response
     * @return list of CommandErrorCode codes
     */
    public static List<CommandErrorCode> getDirectCommandErrors(BleMessage response) {
        int errCode = (int) CommonUtil.fromFourByteArray(response.getData());
        List<CommandErrorCode> errors = new ArrayList<>();
        if (errCode == CommandErrorCode.ERROR_DIRECT_COMMAND_OK.code) {
            errors.add(CommandErrorCode.ERROR_DIRECT_COMMAND_OK);
            return errors;
        }
        if (errCode == CommandErrorCode.ERROR_DIRECT_COMMAND_UNK.code) {
            errors.add(CommandErrorCode.ERROR_DIRECT_COMMAND_UNK);
            return errors;
        }
        for (CommandErrorCode e : CommandErrorCode.values()) {
            //OK
            if (e == CommandErrorCode.ERROR_DIRECT_COMMAND_OK) continue;
            if (e.code == (e.code & errCode)) errors.add(e);
        }

        return errors;
    }

    /**
     * Returns the error codes from a Session response
     * @param response Session response
     * @return list of SessionError codes
     */
    public static List<SessionError> getSessionErrors(BleMessage response) {
        long errCode = CommonUtil.fromFourByteArray(response.getErrors());
        List<SessionError> errors = new ArrayList<>();
        if (errCode == SessionError.ERROR_OK.code) {
            errors.add(SessionError.ERROR_OK);
            return errors;
        }
        if (errCode == SessionError.ERROR_UNK.code) {
            errors.add(SessionError.ERROR_UNK);
            return errors;
        }
        for (SessionError e : SessionError.values()) {
            //OK
            if (e == SessionError.ERROR_OK) continue;
            if (e.code == (e.code & errCode)) errors.add(e);
        }
        return errors;
    }
}
