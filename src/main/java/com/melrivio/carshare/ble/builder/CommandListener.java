package com.melrivio.carshare.ble.builder;

/**
 * Called once per parsed command, including bare ACK and NACK frames.
 */
public interface CommandListener {

    /**
     * Call when a command is ready
     */
    void onCommandReceived(Command cmd);
}
