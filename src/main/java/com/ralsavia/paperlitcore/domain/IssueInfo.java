package com.ralsavia.paperlitcore.domain;

import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.IssuePart;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.JsonModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An issue of a publication: {publicationId, issueId, title, description, type, contentUrl,
 * contentId, articleCount, readablePages, parts, ...}, read for the given screen.
 */
public class IssueInfo extends JsonModel<IssueInfo> {

    public IssueInfo(DisplayMetrics metrics, ReaderApplication.DisplayType displayType) {
    }

    public IssueInfo parse(String json) {
        return fromJson(json);
    }

    /**
     * Null when the issue names no publication.
     */
    public String getPublicationCode() {
        return has("publicationId") ? getString("publicationId") : null;
    }

    public String getIssueCode() {
        return has("issueId") ? getString("issueId") : null;
    }

    public String getName() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    /**
     * The content format: pdf, folio, hpub or none.
     */
    public String getType() {
        return getString("type");
    }

    public String getContentUrl() {
        return getString("contentUrl");
    }

    public String getContentId() {
        return getString("contentId");
    }

    public String getCoverUrl() {
        return getString("coverUrl");
    }

    public String getThumbnailUrl() {
        return getString("thumbnailUrl");
    }

    public String getDownloadUrl() {
        return getString("downloadUrl");
    }

    public String getWebUrl() {
        return getString("webUrl");
    }

    public Date getPublishDate() {
        return AppUtils.parseDate(getString("publishDate"));
    }

    /**
     * -1 when the issue lists no article count: its parts are then the ones in "parts".
     */
    public int getArticleCount() {
        return toJsonObject().optInt("articleCount", -1);
    }

    /**
     * The one-based pages a preview may show; null when the issue lists none.
     */
    public List<Integer> getReadablePages() {
        JSONArray pages = toJsonObject().optJSONArray("readablePages");
        if (pages == null) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < pages.length(); i++) {
            result.add(pages.optInt(i));
        }
        return result;
    }

    /**
     * The parts the issue itself lists: [{url, size, firstPage, pageCount}].
     */
    public List<IssuePart> getParts() {
        JSONArray parts = getJsonArray("parts");
        List<IssuePart> result = new ArrayList<>();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part != null) {
                result.add(new IssuePart(part.optString("url"), part.optLong("size"), part.optInt("firstPage"), part.optInt("pageCount")));
            }
        }
        return result;
    }
}
