/*
 * Builds an article's metadata from a folio XML element, on top of FolioItem. The constructor
 * reads text and flag values from the first nested metadata element through FolioXmlUtils. It
 * reads the portrait and landscape bounds from the first matching elements anywhere below the
 * outer element. Every field is final and set once in the constructor, and the getters only return
 * the stored values.
 */
package com.ralsavia.reader.model.folio;

import android.graphics.Rect;

import org.w3c.dom.Element;

public class ArticleMetadata extends FolioItem {
    public ArticleMetadata(ContentStackData contentStackData, Element metadataElement) {
        super(contentStackData, metadataElement);

        // item(0) is null when no metadata element exists below metadataElement, and that null is
        // then what every FolioXmlUtils call below receives.
        Element articleMetadata = (Element)metadataElement.getElementsByTagName("metadata").item(0);

        title = FolioXmlUtils.getString(articleMetadata, "title", null, true);
        author = FolioXmlUtils.getString(articleMetadata, "author", null, true);
        kicker = FolioXmlUtils.getString(articleMetadata, "kicker", null, true);
        description = FolioXmlUtils.getString(articleMetadata, "description", null, true);
        tags = FolioXmlUtils.getString(articleMetadata, "tags", null, true);
        advertisement = FolioXmlUtils.getBooleanFromTag(articleMetadata, "isAdvertisement", false, true);
        hasPhoto = FolioXmlUtils.getBooleanFromTag(articleMetadata, "hasPhoto", false, true);
        hasAudio = FolioXmlUtils.getBooleanFromTag(articleMetadata, "hasAudio", false, true);
        hasVideo = FolioXmlUtils.getBooleanFromTag(articleMetadata, "hasVideo", false, true);
        hasSlideshow = FolioXmlUtils.getBooleanFromTag(articleMetadata, "hasSlideshow", false, true);
        intents = FolioXmlUtils.getString(articleMetadata, "intents", null, true);
        hideFromToc = FolioXmlUtils.getBooleanFromTag(articleMetadata, "hideFromTOC", false, true);
        // Section is the only text value read with a non-null third argument, AllArticles; the
        // other text reads pass null there.
        section = FolioXmlUtils.getString(articleMetadata, "section", "AllArticles", true);
        trustedContent = FolioXmlUtils.getBooleanFromTag(articleMetadata, "isTrustedContent", false, true);

        // These lookups search the whole subtree of metadataElement rather than the nested
        // metadata element, and only the first portraitBounds or landscapeBounds match is parsed.
        portraitBounds = FolioXmlUtils.parseRect((Element)metadataElement.getElementsByTagName("portraitBounds").item(0));
        landscapeBounds = FolioXmlUtils.parseRect((Element)metadataElement.getElementsByTagName("landscapeBounds").item(0));
    }

    private final String title;
    private final String author;
    private final String kicker;
    private final String description;
    private final String tags;
    private final boolean advertisement;
    private final boolean hasPhoto;
    private final boolean hasAudio;
    private final boolean hasVideo;
    private final boolean hasSlideshow;
    private final String intents;
    private final boolean hideFromToc;
    private final String section;
    private final boolean trustedContent;

    private final Rect portraitBounds;
    private final Rect landscapeBounds;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getKicker() {
        return kicker;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHideFromToc() {
        return hideFromToc;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }
}
