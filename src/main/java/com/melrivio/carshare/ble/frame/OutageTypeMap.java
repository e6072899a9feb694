/*
 * Abstract class with no members, so it only declares a type.
 */
package com.melrivio.carshare.ble.frame;

public abstract class OutageTypeMap {
}
