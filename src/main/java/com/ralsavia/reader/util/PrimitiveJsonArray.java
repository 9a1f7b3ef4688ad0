/*
 * Builds a JSONArray from any Java array, including primitive ones, by wrapping each element with
 * JsonValues.wrap.
 */
package com.ralsavia.reader.util;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;

public class PrimitiveJsonArray extends JSONArray {

	public PrimitiveJsonArray(Object array) throws JSONException {
		
		// Any non-array argument is rejected with JSONException.
		if(!array.getClass().isArray()) {
			throw new JSONException("Not a primitive array: "+array.getClass());
		}
		final int length = Array.getLength(array);
		for (int i = 0; i < length; ++i) {
			this.put(JsonValues.wrap(Array.get(array, i)));
		}
	}


}
