/*
 * Holds how many HTML resources an issue has and the parsed Uri to fetch them from.
 */
package com.ralsavia.reader.model.folio;

import android.net.Uri;

public class HtmlResources {

	private final int count;
	private final Uri uri;

	public int getCount() {
		return count;
	}

	public Uri getUri() {
		return uri;
	}

	public HtmlResources(int count, String uri) {
		this.count = count;
		this.uri = Uri.parse(uri);
	}
}
