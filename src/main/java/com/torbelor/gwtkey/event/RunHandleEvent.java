package com.torbelor.gwtkey.event;

/**
 * EventBus event asking a screen to run one of its handlings, named by type ("1": the store search
 * keeps its keyword, as a store found by it is opened).
 */
public class RunHandleEvent {
	private String type;

	public RunHandleEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
