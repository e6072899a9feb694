/*
 * Maps a one-byte charging state code to a named state and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum ChargingState {
    NOT_CHARGING((byte) 0x00),
    CHARGING((byte) 0x01),
    NOT_READ_YET((byte) 0x02),
    UNKNOWN((byte) 0x03);

    public final byte code;

    private ChargingState(byte code){
        this.code = code;
    }

    /**
     * Linear scan over the four constants; a code outside 0 to 3 finds no match and falls back to
     * UNKNOWN.
     */
    public static ChargingState getById(byte code) {
        for(ChargingState type : ChargingState.values()){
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
