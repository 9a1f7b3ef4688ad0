/*
 * Splits a 'path#index' string into a file path and a numeric index, with the index defaulting to
 * 1, and opens the file through the CacheManager.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.util.cache.CacheManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IndexedPath {

	private final String path;
	private final int index;

	/**
	 * Only the first two '#'-separated parts count; a non-numeric index throws
	 * NumberFormatException. Example: 'a.pdf#3' gives path 'a.pdf' and index 3.
	 */
	public IndexedPath(String indexedPath) {
		String[] split = indexedPath.split("#");
		this.path = split[0];
		if (split.length > 1) {
			this.index = Integer.parseInt(split[1]);
		} else {
			this.index = 1;
		}

	}

	public String getPath() {
		return path;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns null when the file does not exist or opening it fails.
	 */
	public InputStream openStream(CacheManager cacheManager) {
		InputStream inputStream = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				inputStream = cacheManager.openFile(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return inputStream;
	}

}
