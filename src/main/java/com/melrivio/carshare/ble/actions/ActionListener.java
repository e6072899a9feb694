/*
 * Lets an action tell its queue owner that it has ended.
 */
package com.melrivio.carshare.ble.actions;

public interface ActionListener
{
	void actionTerminated(Action action);
}
