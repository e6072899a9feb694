/*
 * Maps a one-byte immobiliser status code to a named status and back through getId or the public
 * code field.
 */
package com.melrivio.carshare.ble.model;

public enum ImmoStatus {
    NOT_ENGAGED((byte)0x00),
    ENGAGED((byte)0x01),
    NOT_READ_YET((byte)0x02),
    UNKNOWN((byte)0x03);

    public final byte code;

    private ImmoStatus(byte code){
        this.code = code;
    }

    /**
     * Codes 0 to 3 cover every value of a two-bit field, so UNKNOWN comes back either for code 3
     * or for any byte above 3.
     */
    public static ImmoStatus getById(byte code) {
        for(ImmoStatus type : ImmoStatus.values()){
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
