package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Class which encapsulates access to gallery specific settings.
 *
 */
class GalleryConfiguration extends JsonConfiguration<GalleryConfiguration> {

    /**
     * Returns the gallery url
     *
     * @return resource url
     */
	public String getUrl() {
		// Key "url" of the gallery section loaded by AppConfiguration2.
		return getString("url");
	}
}
