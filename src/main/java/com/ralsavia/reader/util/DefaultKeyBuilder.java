package com.ralsavia.reader.util;

import com.ralsavia.reader.model.AppConfig;

/**
 * Builds an issue's cover URL from the "issue-cover-url" setting, filling {publicationId},
 * {issueId} and {size}; null when the setting is missing. The title and position are not part of
 * the URL.
 */
public class DefaultKeyBuilder implements KeyBuilder {

    @Override
    public String buildKey(String title, int position, String publicationId, String issueId, String size) {
        String url = AppConfig.getInstance().getValue("issue-cover-url");
        if (url == null) {
            return null;
        }
        url = AppUtils.replacePlaceholder(url, "{publicationId}", publicationId, true);
        url = AppUtils.replacePlaceholder(url, "{issueId}", issueId, true);
        return AppUtils.replacePlaceholder(url, "{size}", size, true);
    }

    @Override
    public String buildKey(String title, int position, String publicationId, String issueId, int size) {
        return buildKey(title, position, publicationId, issueId, String.valueOf(size));
    }
}
