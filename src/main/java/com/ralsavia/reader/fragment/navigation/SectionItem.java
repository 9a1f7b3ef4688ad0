package com.ralsavia.reader.fragment.navigation;

/**
 * A second-level sidebar row: its title, the name of the section it opens under, and the URL it
 * navigates to.
 */
public class SectionItem {

    private final String title;
    private final String sectionName;
    private final String url;

    public SectionItem(String title, String sectionName, String url) {
        this.title = title;
        this.sectionName = sectionName;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getUrl() {
        return url;
    }
}
