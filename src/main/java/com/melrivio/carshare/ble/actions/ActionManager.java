/*
 * Runs actions one at a time from a shared FIFO queue. perform admits an action only in an allowed
 * Bluetooth state and rejects a second action of an already queued type, then appends it.
 * runNextAction starts the head unless it is already running, and each action's actionTerminated
 * call removes it and starts the next one. The queue is a CopyOnWriteArrayList, so loops in
 * perform and isSessionReportInStack see a snapshot and do not throw while actions are added or
 * removed.
 */
package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.BluetoothMgr;
import com.melrivio.carshare.ble.builder.CommandReceiver;
import com.melrivio.carshare.ble.model.VlgErrorsEnum;

import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Singleton pattern.
 */
public final class ActionManager implements ActionListener
{

	public final static ActionManager INSTANCE = new ActionManager();


    public final CopyOnWriteArrayList<Action> actions = new CopyOnWriteArrayList<>();

    public static ActionManager getInstance()
    {
        return INSTANCE;
    }

	/**
	 * Run the first action of the list but also listen for TERMINATE to execute the next one.
	 *
	 */
    public final void runNextAction()
    {
        if (actions.isEmpty()) {
            Timber.v("No more action to run.");
            return;
        }

        // The head of the queue is the current action; if it has already started, this call does
        // nothing.
        Action nextAction = actions.get(0);
        if (nextAction.running) {
            return;
        }

        // Registration comes before start so replies to the command written in start reach the
        // action.
        CommandReceiver.getInstance().registerListenerForReceivedCommand(nextAction);
        nextAction.manager = this;
        Timber.v("Action started: %s", nextAction.getActionType().getName());
        nextAction.start();
    }

    @Override
    public void actionTerminated(Action action)
    {
        // If the action is no longer queued, as after reset, remove does nothing and the next head
        // still gets a chance to start.
        actions.remove(action);
        runNextAction();
    }

    public boolean isSessionReportInStack()
    {
    	for(Action action : this.actions) {
    		if(action.getActionType() ==  ActionType.SESSION_REPORT) {
    			return true;
			}
		}
    	return false;
	}

	/**
	 * Call this method to perform a new Action.
	 * @param action
	 */

    public void perform(Action action)
    {
        Timber.v("Action requested : %s", action.getActionType().getName());
        // AUTH is accepted once connected, PASS_PHRASE while connecting, any action once authenticated
        if ((action.getActionType() == ActionType.AUTH && BluetoothMgr.getInstance().getCurrentStatus().equals(BluetoothMgr.BluetoothStatus.CONNECTED))
        			|| (action.getActionType() == ActionType.PASS_PHRASE && BluetoothMgr.getInstance().getCurrentStatus().equals(BluetoothMgr.BluetoothStatus.CONNECTING))
					|| BluetoothMgr.getInstance().getCurrentStatus().equals(BluetoothMgr.BluetoothStatus.AUTHENTICATED))
        {
            // A second action of a queued type fails at once with CODE_2003 and is never queued,
            // except SESSION_REPORT. Example: a STATUS requested while another STATUS waits fails,
            // while two SESSION_REPORT actions are both queued.
            for (Action actionInQueue : this.actions) {
                if (actionInQueue.getActionType() == action.getActionType()) {
					if (action.getActionType() == ActionType.SESSION_REPORT) {
						continue;
					}
                    action.failWithError(VlgErrorsEnum.CODE_2003);
                    return;
                }
            }

            actions.add(action);
            runNextAction();
        }
        else {
            // In any other state, for example AUTH while CONNECTING, the action fails with
            // CODE_2004; it has no manager yet, so the queue is untouched.
            action.failWithError(VlgErrorsEnum.CODE_2004);
        }
    }

	/**
	 * Reset actions queue.
	 * The current action will be failed.
	 */
    public void reset()
    {
        if (actions.isEmpty()) {
            return;
        }

        // Only the head is ended; queued actions that never started are dropped without any
        // callback.
        Action currentAction = actions.remove(0);
        actions.clear();
        if (currentAction.running) {
        	// A running PASS_PHRASE ends silently, and any other running head fails with
        	// CODE_2008. The head was already removed and the queue cleared, so the resulting
        	// actionTerminated starts nothing.
        	if(currentAction.getActionType() == ActionType.PASS_PHRASE) {
        		currentAction.terminateSilently();
			}
			else {
				currentAction.failWithError(VlgErrorsEnum.CODE_2008);
			}
        }
    }
}
