/*
 * Loads the app configuration from merged.json in the data directory, but only when the config is
 * not loaded yet and the file exists.
 */
package com.ralsavia.reader.util;

import android.app.Activity;

import com.ralsavia.reader.model.AppConfig;

import java.io.File;

public class MergedJsonLoader {

	public void loadMerged(AppConfig config, Activity activity) {
		if (!config.isLoaded()) {
			String mergedPath = AppUtils.getDataDirectory() + "/merged.json";
			if (new File(mergedPath).exists()) {
				String mergedContent = AppUtils.readFile(mergedPath);
				config.load(mergedContent);
			}
		}
	}

}
