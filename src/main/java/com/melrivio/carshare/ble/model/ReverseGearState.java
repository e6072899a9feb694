/*
 * Maps a one-byte reverse gear code to a named state and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum ReverseGearState {
    NOT_ENGAGED((byte)0x00),
    ENGAGED((byte)0x01),
    NOT_READ_YET((byte)0x02),
    UNKNOWN((byte)0x03);

    public final byte code;

    private ReverseGearState(byte code){
        this.code = code;
    }

    /**
     * Linear scan over the four constants; any byte other than 0 to 3 gives UNKNOWN, the same
     * constant as code 3.
     */
    public static ReverseGearState getById(byte code) {
        for(ReverseGearState type : ReverseGearState.values()){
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
