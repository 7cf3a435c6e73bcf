package com.or.debuglog;

import com.or.log.EventLogType;

/**
 * The library's debug log: writes a message of a given kind to the standard error stream.
 */
public class MyDebugLog {

	public static void writeDebugLog(String message, EventLogType type) {
		System.err.println(type + ": " + message);
	}
}
