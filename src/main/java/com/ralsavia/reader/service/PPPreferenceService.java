package com.ralsavia.reader.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.ReaderApplication;

/**
 * The reader's own settings, kept in the preferences "PPPreferences".
 */
public final class PPPreferenceService {

	private PPPreferenceService() {
	}

	private static SharedPreferences preferences() {
		return ((Context) ReaderApplication.getInstance()).getSharedPreferences("PPPreferences", Context.MODE_PRIVATE);
	}

	/** Stores the value only when the key has none yet. */
	public static void setDefaultInt(String key, int value) {
		SharedPreferences preferences = preferences();
		if (!preferences.contains(key)) {
			preferences.edit().putInt(key, value).apply();
		}
	}

	public static void putInt(String key, int value) {
		preferences().edit().putInt(key, value).apply();
	}
}
