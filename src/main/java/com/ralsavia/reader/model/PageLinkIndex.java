package com.ralsavia.reader.model;

import com.ralsavia.reader.model.issue.Hyperlink;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The links of an issue that share one URL, by 0-based page index. Empty when nothing was added.
 */
public class PageLinkIndex {
    private final SortedMap<Integer, List<Hyperlink>> links = new TreeMap<Integer, List<Hyperlink>>();
    private String text;

    public void add(int pageIndex, Hyperlink link) {
        List<Hyperlink> onPage = links.get(pageIndex);
        if (onPage == null) {
            onPage = new ArrayList<Hyperlink>();
            links.put(pageIndex, onPage);
        }
        onPage.add(link);
        if (text == null) {
            text = link.getText();
        }
    }

    /** The links on the page, or null when it has none. */
    public List<Hyperlink> getLinksOnPage(int pageIndex) {
        return links.get(pageIndex);
    }

    /** The page index holding the link, or 0 when it is not in the index. */
    public int getPageIndex(Hyperlink link) {
        for (Integer page : links.keySet()) {
            if (links.get(page).contains(link)) {
                return page;
            }
        }
        return 0;
    }

    public String getText() {
        return text;
    }
}
