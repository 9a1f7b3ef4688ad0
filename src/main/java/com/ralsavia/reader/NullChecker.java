/*
 * Checks a list of arguments with the subclass's isValid, stopping and logging a warning at the
 * first invalid one.
 */
package com.ralsavia.reader;

import com.ralsavia.reader.util.log.Logger;

public abstract class NullChecker<ObjTypeToCheck> {
	public boolean allValid(ObjTypeToCheck... objToCheck){
		// A bare null argument arrives as the array itself and yields false without a log; zero
		// arguments yield true.
		if(objToCheck == null){
			return false;
		}
		for (int i = 0; i < objToCheck.length; i++) {
			if(!isValid(objToCheck[i])){
				Logger.warn("NullCheckerLog - Some of passed arguments are null or empty");
				return false;
			}
		}
		return true;
	}
	
	public abstract boolean isValid(ObjTypeToCheck objToCheck);
}
