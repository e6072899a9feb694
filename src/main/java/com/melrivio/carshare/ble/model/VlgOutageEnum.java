package com.melrivio.carshare.ble.model;

/**
 * Enumerates the outage types.
 */
public enum VlgOutageEnum {
    /**
     * Critical outage.
     */
    CRITICAL,
    /**
     * Outage occurred in booking.
     */
    BOOKING_ISSUE,
    /**
     * Outage occurred with data.
     */
    DATA_ISSUE,
    /**
     * Outage occurred when waking-up Vubox.
     */
    WAKEUP_ISSUE,
    /**
     * Recovery.
     */
    RECOVERY,
    /**
     * Other.
     */
    OTHER
}
