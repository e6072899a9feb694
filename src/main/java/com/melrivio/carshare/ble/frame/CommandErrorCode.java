/*
 * Maps integer codes to named command errors through a lookup table filled once when the enum
 * loads.
 */
package com.melrivio.carshare.ble.frame;

import java.util.HashMap;

/**
 * This enum contains command error codes
 *
 */

public enum CommandErrorCode {
    ERROR_DIRECT_COMMAND_UNK(-1),
    ERROR_DIRECT_COMMAND_OK(0),
    ERROR_DIRECT_COMMAND_APC_ON(1),
    ERROR_DIRECT_COMMAND_DOORS_OPEN(2),
    ERROR_DIRECT_COMMAND_WINDOWS_OPEN(4),
    ERROR_DIRECT_COMMAND_TOKEN_EXPIRED(8),
    ERROR_DIRECT_COMMAND_NOT_ENOUGH_RIGHTS(16),
    ERROR_DIRECT_COMMAND_OPERATION_NOT_PERMITTED(32),
    ERROR_DIRECT_COMMAND_NOT_SUPPORTED(64);

    public final int code;

    public static final HashMap<Integer, CommandErrorCode> byCode = new HashMap<>();
    static {
        for (CommandErrorCode commandErrorCode: values())
            byCode.put(commandErrorCode.code, commandErrorCode);
    }

    CommandErrorCode(int code) {this.code = code;}

    /**
     * Matches exact codes only, so an unlisted or combined value such as 3 returns null rather
     * than ERROR_DIRECT_COMMAND_UNK; this int overload sits beside the generated valueOf(String).
     */
    public static CommandErrorCode valueOf(int code) {
        return byCode.get(code);
    }
}
