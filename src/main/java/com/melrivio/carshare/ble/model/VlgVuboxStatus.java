package com.melrivio.carshare.ble.model;

import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.Arrays;
import java.util.Objects;

/**
 * VLG Vubox status model
 * Represents a Vubox's various status.
 */
public class VlgVuboxStatus {

        /**
         * Byte 0 holds lock (bit 7), closed (bit 6), APC (bit 5) and the state (bits 4–0). Byte 3
         * holds charging (bit 7), can-end (bit 6), immobiliser (bit 5) and the high part of
         * autonomy (bits 3–0). Masks with equal values apply to different bytes, so they must not
         * be merged.
         */
        private static final byte STATUS_MASK = 0x1f;
        private static final byte LOCK_MASK = (byte) 0x80;
        private static final byte CLOSE_MASK = 0x40;
        private static final byte CAN_END_MASK = 0x40;
        private static final byte IMMO_MASK = 0x20;
        private static final byte APC_ON_MASK = 0x20;
        private static final byte CHARGING_MASK = (byte) 0x80;
        private static final byte AUTONOMY_MASK = 0x0F;

    private final boolean isLocked;
    private final boolean isClosed;
    private final boolean isApcOn;
    private final boolean immoEngaged;
    private final VuboxState status;
    private final int distOfTrip;
    private final boolean isCharging;
    private final boolean canEndSession;
    private final int autonomy;
    private final int speed;
    private final int networkVoltage;
    private final int trlChecksum;


        /**
         * Used when no status was read: every flag is false and the state is UNKNOWN.
         */
        public VlgVuboxStatus() {
            this.isLocked = false;              // locked (bit 7) in byte 0
            this.isClosed = false;              // closed (bit 6) in byte 0
            this.isApcOn = false;               // ApcOn (bit 5) in byte 0
            this.immoEngaged = false;           // ImmoEngaged (bit 5) in byte 3
            this.status = VuboxState.UNKNOWN;   // status in byte 0
            this.distOfTrip = 0;
            this.isCharging = false;
            this.canEndSession = false;
            this.autonomy = 0;
            this.speed = 0;
            this.networkVoltage = 0;
            // -1 rather than 0, so an unread status differs from one that reported a checksum of
            // 0.
            this.trlChecksum = -1;
        }

        /**
         * Construct a new {@link VlgVuboxStatus} from an byte array
         * which is red on Vubox.
         *
         * @param rawData [in] Raw data red.
         */
        public VlgVuboxStatus(byte[] rawData) {
            // Needs at least 9 bytes. Bytes 1–2 hold trip distance, byte 4 the low part of
            // autonomy, byte 5 speed, byte 6 network voltage and bytes 7–8 the TRL checksum.
            this.isLocked = ((rawData[0] & LOCK_MASK) != 0);
            this.isClosed = ((rawData[0] & CLOSE_MASK) != 0);
            this.isApcOn = ((rawData[0] & APC_ON_MASK) != 0);
            // STATUS_MASK excludes bits 7–5, so the lock, closed and APC flags never change the
            // state id. Example: 0xE3 gives id 3 with all three flags set.
            this.status = VuboxState.getById((byte)(rawData[0] & STATUS_MASK));
            this.distOfTrip = CommonUtil.fromTwoByteArray(Arrays.copyOfRange(rawData, 1, 3));
            this.isCharging = ((rawData[3] & CHARGING_MASK) != 0);
            this.canEndSession = ((rawData[3] & CAN_END_MASK) != 0);
            // Only bits 3–0 of byte 3 go into autonomy, as the first of the two bytes. The flag
            // bits above them are dropped. Example: 0xA5 gives the nibble 0x05, with charging and
            // the immobiliser set and can-end clear.
            this.autonomy = CommonUtil
                    .fromTwoByteArray(new byte[] {(byte)(rawData[3] & AUTONOMY_MASK), rawData[4]});
            // & 0xFF reads the byte as unsigned, so speed and network voltage range from 0 to 255.
            this.speed = (rawData[5] & 0xFF);
            this.networkVoltage = (rawData[6] & 0xFF);
            this.trlChecksum = CommonUtil.fromTwoByteArray(new byte[] {rawData[7], rawData[8]});
            this.immoEngaged = ((rawData[3] & IMMO_MASK) != 0);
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

        /**
         * Getter on can end session.
         *
         * @return true if session can be closed.
         */
        public boolean canEndSession() {
            return canEndSession;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            VlgVuboxStatus vlgVuboxStatus = (VlgVuboxStatus) o;
            return Objects.equals(this.isLocked, vlgVuboxStatus.isLocked) &&
                    Objects.equals(this.isClosed, vlgVuboxStatus.isClosed) &&
                    Objects.equals(this.isApcOn, vlgVuboxStatus.isApcOn) &&
                    Objects.equals(this.immoEngaged, vlgVuboxStatus.immoEngaged) &&
                    Objects.equals(this.status, vlgVuboxStatus.status) &&
                    Objects.equals(this.distOfTrip, vlgVuboxStatus.distOfTrip) &&
                    Objects.equals(this.isCharging, vlgVuboxStatus.isCharging) &&
                    Objects.equals(this.canEndSession, vlgVuboxStatus.canEndSession) &&
                    Objects.equals(this.autonomy, vlgVuboxStatus.autonomy) &&
                    Objects.equals(this.speed, vlgVuboxStatus.speed) &&
                    Objects.equals(this.networkVoltage, vlgVuboxStatus.networkVoltage) &&
                    Objects.equals(this.trlChecksum, vlgVuboxStatus.trlChecksum);
        }

        /**
         * Getter on autonomy.
         *
         * @return autonomy
         */
        public int getAutonomy() {
            return autonomy;
        }

        /**
         * Getter on distance of trip.
         *
         * @return distance of trip
         */
        public int getDistOfTrip() {
            return distOfTrip;
        }

        /**
         * Getter on network voltage.
         *
         * @return network voltage
         */
        public int getNetworkVoltage() {
            return networkVoltage;
        }

        /**
         * Getter on speed.
         *
         * @return speed
         */
        public int getSpeed() {
            return speed;
        }

        /**
         * Getter on status.
         *
         * @return status
         */
        public VuboxState getStatus() {
            return status;
        }

        /**
         * Getter on TRL checksum.
         *
         * @return TRL checksum
         */
        public int getTrlChecksum() {
            return trlChecksum;
        }

        /**
         * Evaluate hash code.
         *
         * @return code
         */
        @Override
        public int hashCode() {
            return Objects.hash(isLocked, isClosed, isApcOn, immoEngaged, status, distOfTrip, isCharging, canEndSession,
                    autonomy, speed, networkVoltage, trlChecksum);
        }

        /**
         * Get if the APC is on.
         *
         * @return boolean
         */
        public boolean isApcOn() {
            return isApcOn;
        }

        /**
         * Checks if is charging.
         *
         * @return true if charging.
         */
        public boolean isCharging() {
            return isCharging;
        }

        /**
         * Checks if is closed.
         *
         * @return false if vubox is open.
         */
        public boolean isClosed() {
            return isClosed;
        }

        /**
         * Checks if immobilization is engaged.
         *
         * @return true if engaged.
         */
        public boolean isImmoEngaged() {
            return immoEngaged;
        }

        /**
         * Getter on Lock.
         *
         * @return isLocked
         */
        public boolean isLocked() {
            return isLocked;
        }

        /**
         * Converts the object to String.
         *
         * @return string
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Vubox Status : {\n");
            sb.append("    isLocked : ").append(toIndentedString(isLocked)).append("\n");
            sb.append("    isClosed : ").append(toIndentedString(isClosed)).append("\n");
            sb.append("    isApcOn :  ").append(toIndentedString(isApcOn)).append("\n");
            sb.append("    isImmoEngaged :  ").append(toIndentedString(immoEngaged)).append("\n");
            sb.append("    status : ").append(toIndentedString(status.name())).append("\n");
            sb.append("    distOfTrip : ").append(toIndentedString(distOfTrip)).append("\n");
            sb.append("    isCharging : ").append(toIndentedString(isCharging)).append("\n");
            sb.append("    canEndSession : ").append(toIndentedString(canEndSession)).append("\n");
            sb.append("    autonomy : ").append(toIndentedString(autonomy)).append("\n");
            sb.append("    speed : ").append(toIndentedString(speed)).append("\n");
            sb.append("    networkVoltage : ").append(toIndentedString(networkVoltage)).append("\n");
            sb.append("    trlChecksum : ").append(toIndentedString(trlChecksum)).append("\n");
            sb.append("}");
            return sb.toString();
        }
}
