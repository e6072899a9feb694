/*
 * Maps a one-byte GPS fix code to a named fix type and back through getId or the public code
 * field.
 */
package com.melrivio.carshare.ble.model;

public enum GpsFixType {
    NONE((byte) 0x00),
    FIX_DR((byte) 0x01),
    FIX_2D((byte) 0x02),
    FIX_3D((byte) 0x03),
    FIX_GNSS_DR((byte) 0x04),
    FIX_TIME_ONLY((byte) 0x05);

    public final byte code;

    private GpsFixType(byte code){
        this.code = code;
    }

    /**
     * An unmatched code returns NONE, the same constant as code 0x00, so callers cannot tell a
     * zero byte from an unrecognised one.
     */
    public static GpsFixType getById(byte code) {
        for(GpsFixType type : GpsFixType.values()){
            if(type.code == code){
                return type;
            }
        }
        return NONE; // Default type
    }

    public byte getId() {
        return code;
    }

}
