/*
 * Pairs each command with the frame id sent for it and a single-bit mask used when commands are
 * sent in bulk. Two static switches translate the model's command enums into these values.
 */
package com.melrivio.carshare.ble.frame;

import com.melrivio.carshare.ble.model.VlgDirectCommandsBulkEnum;
import com.melrivio.carshare.ble.model.VlgDirectCommandsEnum;

/**
 * This enum holds the frame ids and bulk masks of the commands
 * 
 */

public enum CommandId {
    //VLG COMMANDS
    MAGIC_BADGE((byte) 0x01, 0L),
    /**
     * Like MAGIC_BADGE, the combined lock-and-immobilizer commands have mask 0, so they add
     * nothing to a bulk mask.
     */
    LOCK_AND_ENGAGE_IMMOBILIZER((byte) 0x02, 0L),
    UNLOCK_AND_DISENGAGE_IMMOBILIZER((byte) 0x03, 0L),
    /**
     * Bulk masks are distinct powers of two from 1 to 64, so ORing any set of them keeps every
     * command apart and never goes above 127.
     */
    LOCK_ONLY((byte) 0x04, 1L),
    UNLOCK_ONLY((byte) 0x05, 2L),
    ENGAGE_IMMOBILIZER((byte) 0x06, 4L),
    DISENGAGE_IMMOBILIZER((byte) 0x07, 8L),
    TRUNK_LOCK((byte) 0x08, 16L),
    TRUNK_UNLOCK((byte) 0x09, 32L),
    BLACKLIST_TOKEN((byte) 0x0B, 64L),
    /**
     * Mask 0 keeps it out of bulk masks, and no case in getFrameIdByVlgCommand returns it, so
     * callers read its frame id directly.
     */
    ADMIN_REQUEST((byte) 0x0A, 0L);

    public final byte frameId;
    public final long bulkMask;

    CommandId(byte frameId, long bulkMask) {
        this.frameId = frameId;
        this.bulkMask = bulkMask;
    }

    /**
     * Returns the frame id for a direct command; any value with no case gets 0, an id that no
     * constant here uses, and a null command throws NullPointerException in the switch.
     */
    public static byte getFrameIdByVlgCommand(VlgDirectCommandsEnum command) {
        switch (command) {
            case VLG_BLUETOOTH_DIRECT_COMMAND_MAGIC_BADGE:
                return MAGIC_BADGE.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_LOCK_AND_ENGAGE_IMMOBILIZER:
                return LOCK_AND_ENGAGE_IMMOBILIZER.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_UNLOCK_AND_DISENGAGE_IMMOBILIZER:
                return UNLOCK_AND_DISENGAGE_IMMOBILIZER.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_LOCK:
                return LOCK_ONLY.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_UNLOCK:
                return UNLOCK_ONLY.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_ENGAGE_IMMOBILIZER:
                return ENGAGE_IMMOBILIZER.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_DISENGAGE_IMMOBILIZER:
                return DISENGAGE_IMMOBILIZER.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_TRUNK_LOCK:
                return TRUNK_LOCK.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_TRUNK_UNLOCK:
                return TRUNK_UNLOCK.getFrameId();
            case VLG_BLUETOOTH_DIRECT_COMMAND_BLACKLIST_TOKEN:
                return BLACKLIST_TOKEN.getFrameId();
            default:
                return 0;
        }
    }

    /**
     * Returns one bulk bit per bulk command; a command with no case returns 0, which leaves an
     * ORed mask unchanged.
     */
    public static long getBulkMaskByVlgCommand(VlgDirectCommandsBulkEnum command) {
        switch (command) {
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_DOOR_LOCK:
                return LOCK_ONLY.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_DOOR_UNLOCK:
                return UNLOCK_ONLY.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_ENGAGE_IMMOBILIZER:
                return ENGAGE_IMMOBILIZER.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_DISENGAGE_IMMOBILIZER:
                return DISENGAGE_IMMOBILIZER.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_TRUNK_LOCK:
                return TRUNK_LOCK.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_TRUNK_UNLOCK:
                return TRUNK_UNLOCK.bulkMask;
            case VLG_BLUETOOTH_DIRECT_COMMAND_BULK_BLACKLIST_TOKEN:
                return BLACKLIST_TOKEN.bulkMask;
            default:
                return 0;
        }
    }

    /**
     * BulkMaskCommand reads ADMIN_REQUEST's id through this accessor.
     */
    public byte getFrameId() {
        return frameId;
    }
}
