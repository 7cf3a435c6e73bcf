package com.or.log;

/**
 * The kinds of event that MyDebugLog writes.
 */
public enum EventLogType {
	Error
}
