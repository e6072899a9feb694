/*
 * Base class for one queued request/response exchange with the vubox. A subclass's start writes a
 * command and calls scheduleTimeout. Responses then arrive in onCommandReceived, because
 * ActionManager registers the action with CommandReceiver before calling start. The action ends
 * through succeed, failWithErrors or terminateSilently. Each of these cancels the pending timeout,
 * clears running, unregisters from CommandReceiver and tells the manager, so the next queued
 * action can run. If none of them happens in time, ActionTimeoutTask fails the action through
 * failWithError.
 */
package com.melrivio.carshare.ble.actions;

import android.os.Handler;
import android.os.Looper;

import com.melrivio.carshare.ble.BluetoothCore;
import com.melrivio.carshare.ble.action.ActionCallback;
import com.melrivio.carshare.ble.builder.CommandListener;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 *
 * An Action is a long term sequence of request/response with Vubox.
 */
public abstract class Action<T> implements CommandListener
{

	/**
	 * Set by ActionManager just before start; while it is null, ending the action reports to no
	 * queue.
	 */
	public ActionListener manager;

	public final ActionType actionType;

	public final ActionCallback callback;

	public final BluetoothCore vubox;

	/**
	 * Set true only by scheduleTimeout and cleared by each ending method; ActionManager reads it
	 * so it never starts the head action twice.
	 */
	public boolean running = false;

    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

	public final ActionTimeoutTask timeoutTask;

	/**
	 * An Action is a long term sequence of request/response with Vubox.
	 * @param actionType Type of action
	 * @param callback Interface method to notify failure or success of the action
	 */
    public Action(final ActionType actionType, final ActionCallback callback, BluetoothCore vubox)
    {
    	// Created once and reused by every scheduleTimeout call; it keeps this action so it can
    	// fail it.
    	this.timeoutTask = new ActionTimeoutTask(this);
        this.actionType = actionType;
        this.callback = callback;
		this.vubox = vubox;
    }

    public abstract void start();

    /**
     * Removing the pending task first means a second call replaces the earlier deadline instead of
     * adding another.
     */
    public final void scheduleTimeout(long timeout)
    {
        this.handler.removeCallbacks(this.timeoutTask);
        this.running = true;
        this.handler.postDelayed(this.timeoutTask, timeout);
    }

    /**
     * Ends the action without calling the callback, so the requester hears neither success nor
     * failure.
     */
    public void terminateSilently()
    {
    	Timber.w("Action silently terminated: %s", this.getActionType().getName());
		this.handler.removeCallbacks(this.timeoutTask);
        this.running = false;
        CommandReceiver.getInstance().unregisterListenerForReceivedCommand(this);
        if (this.manager != null) {
            this.manager.actionTerminated(this);
        }
    }

	/**
	 * Type of this action.
	 *
	 * @return ActionType
	 */
	public ActionType getActionType()
	{
		return this.actionType;
	}


    /**
     * Not final so subclasses can add their own cleanup; it funnels into failWithErrors.
     */
    public void failWithError(VlgErrorsEnum error)
    {
        this.failWithErrors(Collections.singletonList(error));
    }

    public final void failWithErrors(List<VlgErrorsEnum> errors)
    {
		for(VlgErrorsEnum error : errors) {
			Timber.w("Action error: %s - %s", this.getActionType().getName(), error.name());
		}
        // The callback runs before the manager is told, so the next queued action starts only
        // after the callback returns.
        this.callback.onFailure(errors);
		this.handler.removeCallbacks(this.timeoutTask);
		this.running = false;
		CommandReceiver.getInstance().unregisterListenerForReceivedCommand(this);
        if (this.manager != null) {
            this.manager.actionTerminated(this);
        }
    }

    /**
     * Subclasses pass null, an empty string, the trip report buffer or a status object as the
     * result.
     */
    public final void succeed(Object response)
    {
		Timber.v("Action success: %s", this.getActionType().getName());
		this.callback.onSuccess(response);
		this.handler.removeCallbacks(this.timeoutTask);
		this.running = false;
		CommandReceiver.getInstance().unregisterListenerForReceivedCommand(this);
        if (this.manager != null) {
            this.manager.actionTerminated(this);
        }
    }
}
