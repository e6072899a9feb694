/*
 * Maps a one-byte charging plug code to a named state and back; each constant carries a fixed
 * code, read through getId or the public field.
 */
package com.melrivio.carshare.ble.model;

public enum ChargingPlugState {
    NOT_CHARGING((byte) 0x00),
    CHARGING((byte) 0x01),
    NOT_READ_YET((byte) 0x02),
    UNKNOWN((byte) 0x03);

    public final byte code;

    private ChargingPlugState(byte code){
        this.code = code;
    }

    /**
     * Scans the constants in declaration order. Codes are unique, so at most one matches, and any
     * other byte such as 0x07 yields UNKNOWN.
     */
    public static ChargingPlugState getById(byte code) {
        for(ChargingPlugState type : ChargingPlugState.values()){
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
