/*
 * Treats a string as valid only when it is neither null nor zero-length.
 */
package com.ralsavia.reader;

import android.text.TextUtils;

public class NonEmptyStringChecker extends NullChecker<String> {

	@Override
	public boolean isValid(String objToCheck) {
		return !TextUtils.isEmpty(objToCheck);
	}
}
