/*
 * Maps a one-byte fuel type code to a named type and back through getId or the public code field.
 */
package com.melrivio.carshare.ble.model;

public enum FuelType {
    UNKNOWN((byte)0x00),
    FUEL_ONE((byte)0x01),
    FUEL_TWO((byte)0x02),
    SOC((byte)0x03);

    public final byte code;

    private FuelType(byte code){
        this.code = code;
    }

    /**
     * Because UNKNOWN owns code 0x00, a zero byte and any unmatched byte such as 0x09 both give
     * UNKNOWN.
     */
    public static FuelType getById(byte code) {
        for(FuelType type : FuelType.values()){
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
