package com.melrivio.carshare.ble.actions;

/**
 * Well known actions that could be requested to the BluetoothMgr.
 */
public enum ActionType
{
    /**
     * Enter Pass_Phrase.
     */
    PASS_PHRASE("Pass_Phrase"),

    /**
     * Authentication, connected only.
     */
    AUTH("Auth"),

    /**
     * Get the status
     */
    STATUS("Status"),

    /**
     * Get the high priority status
     */
    STATUS_HP("Status_hp"),

    /**
     * Get the low priority status
     */
    STATUS_LP("Status_lp"),

    /**
     * Get the vehicle config.
     */
    VEHICLE_CONFIG("Vehicle_Config"),

    /**
     * Get a TripReport from the TripReportLite.
     */
    SESSION_REPORT("Session_Report"),

    /**
     * Cancel the trip.
     */
    CANCEL("Cancel"),
    /**
     * Start the trip.
     */
    START("Start"),

    /**
     * Pause the trip.
     */
    PAUSE("Pause"),

    /**
     * Resume the trip.
     */
    RESUME("Resume"),

    /**
     * End the trip.
     */
    END("End"),

    /**
     * Lock the vehicle.
     */
    LOCK("Lock"),

    /**
     * Unlock the vehicle.
     */
    UNLOCK("Unlock"),
    /**
     * DIRECT COMMAND
     */
    DIRECT_COMMAND("Direct_Command"),

	/**
	 * GPS ACTION
	 */
	GPS("gps");

    /**
     * The label is used in log output through getName. The type is also the key for
     * ActionManager's duplicate check. DirectCommandAction and DirectCommandBulkAction share
     * DIRECT_COMMAND, so they exclude each other in the queue.
     */
    public final String label;

    /**
     * Well known actions that could be requested to the BluetoothMgr.
     *
     * @param label
     */
    ActionType(final String label)
    {
        this.label = label;
    }

    public String getName() {
        return this.label;
    }
}
