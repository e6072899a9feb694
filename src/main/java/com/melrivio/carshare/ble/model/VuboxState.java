/*
 * Maps the unit's one-byte state code to a named state and back through getId or the public code
 * field. The codes are not contiguous, so values such as 0x07 or 0x0A have no constant.
 */
package com.melrivio.carshare.ble.model;

public enum VuboxState {
    STATE_INITIALIZE((byte) 0x00),
    STATE_WAITING_ORDER((byte) 0x01),
    STATE_AUTHENTICATION((byte) 0x02),
    STATE_WAITING_CLIENT((byte) 0x03),
    STATE_TRIP_PREPARE((byte) 0x04),
    STATE_TRIP_EXECUTE((byte) 0x05),
    STATE_TRIP_FINALIZE((byte) 0x06),
    STATE_WAITING_CLIENT_AFTER_PAUSE((byte) 0x09),
    STATE_OPEN_POST_BOOK((byte) 0x0C),
    STATE_UPLOAD_TRIP((byte) 0x10),
    UNKNOWN((byte) 0xff);

    public final byte code;

    private VuboxState(byte code) {
        this.code = code;
    }

    /**
     * UNKNOWN's code 0xff is the byte -1, so getById((byte) -1) matches it directly, while any
     * other unlisted byte reaches the same constant through the fallback.
     */
    public static VuboxState getById(byte code) {
        for(VuboxState state : VuboxState.values()){
            if(state.code == code){
                return state;
            }
        }
        return UNKNOWN; // Default type
    }

    public byte getId() {
        return code;
    }
}
