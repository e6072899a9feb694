/*
 * Maps a one-byte kickstand code to a named position and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum KickStandState {
    KICKSTAND_UP((byte)0x00),
    KICKSTAND_DOWN((byte)0x01),
    NOT_READ_YET((byte)0x02),
    UNKNOWN((byte)0x03);

    public final byte code;

    private KickStandState(byte code){
        this.code = code;
    }

    /**
     * Linear scan over the four constants; any byte other than 0 to 3 gives UNKNOWN, the same
     * constant as code 3.
     */
    public static KickStandState getById(byte code) {
        for(KickStandState type : KickStandState.values()){
            if(type.code == code){
                return type;
            }
        }
        return UNKNOWN; // Default type
    }

    public byte getId() {
        return code;
    }
}
