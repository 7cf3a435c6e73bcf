package com.or.common;

/**
 * One step of work: takes an input object and returns a result object.
 */
public interface IDataAction {

	Object actionExecute(Object obj);
}
