/*
 * Defines outage kinds as single-bit flags and builds a command payload from a list of
 * VlgOutageEnum values. Each listed outage is mapped to its flag.
 */
package com.melrivio.carshare.ble.frame;

import com.melrivio.carshare.ble.model.VlgOutageEnum;
import com.melrivio.carshare.ble.utils.CommonUtil;

import java.util.List;

public enum OutageType {

    RECOVERY(0x00), // 00000000
    CRITICAL(0x01), // 00000001
    BOOKING_ISSUE(0x02), // 00000010
    DATA_ISSUE(0x04), // 00000100
    WAKEUP_ISSUE(0x08), // 00001000
    OTHER(0x10); // 00010000

    public final int value;

    OutageType(int i) {
        value = i;
    }

    /**
     * Returns an empty array for a null or empty list. Otherwise each outage's flag is turned into
     * two bytes, for example 0x01 for CRITICAL and 0x04 for DATA_ISSUE, and folded into the
     * running value through CommonUtil.applyMask. An outage kind without a matching case adds {0,
     * 0}.
     */
    static public byte[] getPayloadByVlgOutages(List<VlgOutageEnum> outages) {
        byte[] data = new byte[0];
        if (outages != null && !outages.isEmpty()) {
            byte[] type = new byte[]{0x0, 0x0};
            for (VlgOutageEnum out : outages) {
                byte[] payload = new byte[]{0, 0};
                switch (out) {
                    case CRITICAL:
                        payload = CommonUtil.toTwoByteArray(OutageType.CRITICAL.value);
                        break;
                    case BOOKING_ISSUE:
                        payload = CommonUtil.toTwoByteArray(OutageType.BOOKING_ISSUE.value);
                        break;
                    case DATA_ISSUE:
                        payload = CommonUtil.toTwoByteArray(OutageType.DATA_ISSUE.value);
                        break;
                    case WAKEUP_ISSUE:
                        payload = CommonUtil.toTwoByteArray(OutageType.WAKEUP_ISSUE.value);
                        break;
                    case RECOVERY:
                        payload = CommonUtil.toTwoByteArray(OutageType.RECOVERY.value);
                        break;
                    case OTHER:
                        payload = CommonUtil.toTwoByteArray(OutageType.OTHER.value);
                        break;
                    default:
                        break;
                }
                type = CommonUtil.applyMask(type, payload);
            }
            // The result puts bytes 1 and 2 in front of the two-byte combined outage value.
            data = CommonUtil.mergeBytes(new byte[]{1}, new byte[]{2}, type);
        }
        return data;
    }
}
