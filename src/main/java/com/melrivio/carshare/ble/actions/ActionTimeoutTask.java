package com.melrivio.carshare.ble.actions;

import com.melrivio.carshare.ble.model.VlgErrorsEnum;

/**
 * Action Timeout Internal Class.
 * If you reach the Action timeout value, we will return a failWithError.
 */
public final class ActionTimeoutTask implements Runnable
{

	public final Action action;

	public ActionTimeoutTask(final Action action)
    {
        super();
        this.action = action;
    }

    @Override public void run()
    {
        // This runs only if no terminal path removed the task before the delay given to
        // scheduleTimeout.
        this.action.failWithError(VlgErrorsEnum.CODE_2002);
    }
}
