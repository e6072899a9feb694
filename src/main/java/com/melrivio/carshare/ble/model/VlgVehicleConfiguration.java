/*
 * Decodes a three-byte vehicle configuration into an engine type, two fuel types, and unsigned
 * door and window bit masks. The byte-array constructor unpacks byte 0 by its high nibble and two
 * low bit pairs, and reads bytes 1 and 2 whole. The no-argument constructor yields UNKNOWN types
 * and zero masks. Instances are immutable values, compared and hashed over all five fields.
 */
package com.melrivio.carshare.ble.model;

import java.util.Objects;

/**
 * VLG vehicle configuration model.
 * Represents a vehicle configuration.
 */
public class VlgVehicleConfiguration {
    private static final byte ENERGY_TYPE_MASK = (byte) 0xf0;
    /**
     * Bits 3-2 of byte 0 hold the first fuel type id and bits 1-0 hold the second, so each id
     * ranges from 0 to 3.
     */
    private static final byte ENERGY_1_MASK = 0x0c;
    private static final byte ENERGY_2_MASK = 0x03;

    private final EngineType energyType;
    private final FuelType configEnergy1;
    private final FuelType configEnergy2;
    private final int doorsMask;
    private final int windowsMask;

    public VlgVehicleConfiguration() {
        this.energyType = EngineType.UNKNOWN;
        this.configEnergy1 = FuelType.UNKNOWN;
        // Both fuel types start as FuelType.UNKNOWN.
        this.configEnergy2 = this.configEnergy1;
        this.doorsMask = 0;
        this.windowsMask = 0;
    }

    /**
     * Construct a new {@link VlgVehicleConfiguration} from an byte array
     * which is red on Vubox.
     *
     * @param rawData [in] Raw data red.
     */
    public VlgVehicleConfiguration(byte[] rawData) {
        // rawData must hold at least three bytes, or indexing throws. Example: byte 0 = 0x5B gives
        // engine id 0x50 >> 4 = 5, fuel 1 id 0x08 >> 2 = 2 and fuel 2 id 0x03 = 3. Masking with
        // the int 0xF0 before the shift keeps the result between 0 and 15 even when the byte is
        // negative.
        this.energyType = EngineType.getById((byte) ((rawData[0] & 0xF0) >> 4));
        this.configEnergy1 = FuelType.getById((byte) ((rawData[0] & ENERGY_1_MASK) >> 2));
        this.configEnergy2 = FuelType.getById((byte) (rawData[0] & ENERGY_2_MASK));
        // Masking with 0xFF reads the byte as unsigned, so 0x81 gives 129 rather than -127.
        this.doorsMask = rawData[1] & 0xFF;
        this.windowsMask = rawData[2] & 0xFF;
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     *
     * @param o Object
     * @return String indented
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VlgVehicleConfiguration vlgVehicleConfiguration = (VlgVehicleConfiguration) o;
        // The int masks are autoboxed by Objects.equals, which still compares them by value.
        return Objects.equals(this.energyType, vlgVehicleConfiguration.energyType) &&
                Objects.equals(this.configEnergy1, vlgVehicleConfiguration.configEnergy1) &&
                Objects.equals(this.configEnergy2, vlgVehicleConfiguration.configEnergy2) &&
                Objects.equals(this.doorsMask, vlgVehicleConfiguration.doorsMask) &&
                Objects.equals(this.windowsMask, vlgVehicleConfiguration.windowsMask);
    }

    public FuelType getConfigEnergy1() {
        return configEnergy1;
    }

    public FuelType getConfigEnergy2() {
        return configEnergy2;
    }

    public int getDoorsMask() {
        return doorsMask;
    }

    public EngineType getEnergyType() {
        return energyType;
    }

    public int getWindowsMask() {
        return windowsMask;
    }

    @Override
    public int hashCode() {
        return Objects.hash(energyType, configEnergy1, configEnergy2, doorsMask, windowsMask);
    }

    /**
     * Converts the object to String.
     *
     * @return string
     */
    @Override
    public String toString() {
        // Builds a multi-line block; toIndentedString indents any nested line breaks so that they
        // stay inside this block.
        StringBuilder sb = new StringBuilder();
        sb.append("Vehicle Configuration : {\n");
        sb.append("    energyType : ").append(toIndentedString(energyType)).append("\n");
        sb.append("    configEnergy1 : ").append(toIndentedString(configEnergy1)).append("\n");
        sb.append("    configEnergy2 :  ").append(toIndentedString(configEnergy2)).append("\n");
        sb.append("    doorsMask :  ").append(toIndentedString(doorsMask)).append("\n");
        sb.append("    windowsMask : ").append(toIndentedString(windowsMask)).append("\n");
        sb.append("}");
        return sb.toString();
    }
}
