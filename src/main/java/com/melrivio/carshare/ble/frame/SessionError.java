/*
 * Lists session error codes as bit flags within a 32-bit value stored in a long. ERROR_OK is all
 * zeros and ERROR_UNK is all ones. ResponseErrors tests each flag against a response's error
 * field.
 */
package com.melrivio.carshare.ble.frame;

import java.util.HashMap;

public enum SessionError {
    ERROR_UNK(0xFFFFFFFFl),
    ERROR_OK(0x00000000l ),
    ERROR_BAD_STATE(0x01000000l ),
    ERROR_BAD_RFID_KEY(0x02000000l ),
    ERROR_APC_ON(0x04000000l ),
    ERROR_DOORS_OPEN(0x08000000l ),
    ERROR_TAG_OUTOFZONE(0x10000000l),
    ERROR_KEYMISSING(0x20000000l ),
    ERROR_CARDMISSING(0x40000000l ),
    /**
     * As a long this top bit stays positive; as an int it would be negative.
     */
    ERROR_PB_NOT_ENGAGED(0x80000000l),
    ERROR_OTHER(0x00010000l),

    ERROR_GEAR_ENGAGED(0x00020000l), // bit 17
    ERROR_OUT_OF_COM(0x00040000l), // bit 18
    ERROR_TRL_CRC(0x00080000l), // bit 19
    ERROR_WINDOWS_OPEN(0x00100000l), // bit 20
    ERROR_NOT_CHARGING(0x00200000l), // bit 21
    ERROR_LIGHTSON(0x00400000l), // bit 22
    ERROR_ROOF_OPEN(0x00800000l), // bit 23

    ERROR_TOO_EARLY(0x00000100l), // bit 8
    ERROR_KEY_NOT_REMOVED(0x00000200l), // bit 9
    ERROR_KICKSTAND_UP(0x00000400l), // bit 10
    ERROR_FUEL_DOOR_OPEN(0x00000800l); // bit 11

    public final long code;

    /**
     * Raw map from boxed Long code to constant. It is filled by the static block once all
     * constants exist.
     */
    public static final HashMap codeMap = new HashMap();
    static {
        for (SessionError e : SessionError.values()) {
            codeMap.put(e.code, e);
        }
    }

    private SessionError(long c) {
        code = c;
    }

    /**
     * Only an exact code is found. A combined value such as 0x03000000 returns null.
     */
    public static SessionError valueOf (long code) {
        return (SessionError) codeMap.get(code);
    }
}
