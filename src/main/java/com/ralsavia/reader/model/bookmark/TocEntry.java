package com.ralsavia.reader.model.bookmark;

/**
 * A bookmark of a page of the PDF reader: the issue (file name, language, publication), the page
 * (0-based) with its title, subtitle, thumbnail and label.
 */
public class TocEntry extends com.ralsavia.reader.model.toc.TocEntry {

    public TocEntry(String fileName, String language, int page, String pageTitle, String pageSubtitle,
                    String imagePath, String pageLabel, String publicationName, boolean preview) {
        super(createKey(publicationName, fileName + "/" + language, page, publicationName, preview),
                pageTitle, pageSubtitle, imagePath, null, page, pageLabel);
    }
}
