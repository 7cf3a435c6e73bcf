package com.or.android.action;

import com.or.common.IDataAction;

/**
 * Runs an action on the calling thread, then hands its return value to a complete action, when there
 * is one.
 */
public class CustomAction implements IDataAction {
	private IDataAction mAction;
	private IDataAction mCompleteAction;

	public CustomAction(IDataAction action, IDataAction completeAction) {
		this.mAction = action;
		this.mCompleteAction = completeAction;
	}

	@Override
	public Object actionExecute(Object obj) {
		Object result = mAction.actionExecute(obj);
		if (mCompleteAction != null) {
			mCompleteAction.actionExecute(result);
		}
		return result;
	}
}
