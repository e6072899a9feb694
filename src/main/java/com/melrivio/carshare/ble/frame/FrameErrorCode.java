/*
 * Maps integer codes to named frame errors through a table built once when the enum loads.
 */
package com.melrivio.carshare.ble.frame;

import java.util.HashMap;

/**
 * This enum contains error codes for frames
 *
 */

public enum FrameErrorCode {
    ERROR_UNK(255),
    ERROR_OK(0),
    ERROR_KEY2_NOT_CREATED(1),
    ERROR_DATE_EXPIRED(2),
    ERROR_ORDER_NOT_ACCEPTED(4),
    ERROR_BAD_AUTH(8),
    ERROR_TOKEN_VERSION(16);

    public final int code;

    public static final HashMap<Integer, FrameErrorCode> byCode = new HashMap<>();
    static {
        for (FrameErrorCode frameErrorCode: values())
            byCode.put(frameErrorCode.code, frameErrorCode);
    }

    FrameErrorCode(int code) {this.code = code;}

    /**
     * Returns null for any code not listed, such as 3 or 32; only 255 gives ERROR_UNK.
     */
    public static FrameErrorCode valueOf(int code) {
        return byCode.get(code);
    }
}
