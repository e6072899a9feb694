/*
 * Marker type for every decoded reply handed to command listeners.
 */
package com.melrivio.carshare.ble.builder;

public interface Command {
}
