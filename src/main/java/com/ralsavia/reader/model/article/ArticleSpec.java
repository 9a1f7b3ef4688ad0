package com.ralsavia.reader.model.article;

import com.ralsavia.reader.model.content.ContentItem;
import com.ralsavia.reader.model.type.ContentType;

/**
 * A box of a legacy panel, under the name the single page panels use.
 */
public class ArticleSpec extends ContentItem {

    public ArticleSpec(String id, String title, String subtitle, String imageUrl, ContentType type,
                       String url, String date, String author, boolean locked, boolean featured) {
        super(id, title, subtitle, imageUrl, type, url, date, author, locked, featured);
    }
}
