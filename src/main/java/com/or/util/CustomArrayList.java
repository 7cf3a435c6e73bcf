/*
 * A list that also carries the outcome of an operation: an ok flag, error and logic messages, a
 * reason code and named extra values. Strings start empty and the flag starts false.
 */
package com.or.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomArrayList<E> extends ArrayList<E>implements IList<E> {
	String mErrorMessage="";
	String mLogicMessage="";
	String mResonCode="";
	boolean mIsOk;
	
	
	Map<String,Object> mMessageCollection=new HashMap<String, Object>();
	
	public String getErrorMessage() {return mErrorMessage;}
	public String getLogicMessage() { return mLogicMessage; }
	public boolean getIsOk() { return mIsOk; }
	public void setErrorMessage(String mErrorMessage) {this.mErrorMessage = mErrorMessage;}
	public void setLogicMessage(String mLogicMessage) { this.mLogicMessage = mLogicMessage; }
	public void setIsOk(boolean mIsOk) { this.mIsOk = mIsOk; }
	public String getResonCode() { return mResonCode; }
	public void setResonCode(String mResonCode) { this.mResonCode = mResonCode; }
	
	/**
	 * Stores val under key and replaces any earlier value.
	 */
	public void putValue(String key, Object val){
		if(mMessageCollection.containsKey(key)){
			mMessageCollection.remove(key);
		}
		mMessageCollection.put(key, val);
		
	}
	
	/**
	 * Returns null both for an unknown key and for a key stored with null.
	 */
	public Object getValue(String key){
		Object result=null;
		if(mMessageCollection.containsKey(key)){
			result=mMessageCollection.get(key);
		}
		return result;
	}
	
}
