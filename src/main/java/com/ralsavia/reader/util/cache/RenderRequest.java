/*
 * Holds what is needed to render one page: key, page, view, zoom flag, page number and optional
 * offset and position. When a page is given, issue and index come from it; otherwise a subclass
 * such as PageRenderRequest sets them. Requests are equal when their keys match, whatever the rest
 * holds.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.PointF;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.view.PageView;

/**
 * Container class for holding all the data required for rendering a page
 * 
 */
class RenderRequest {
    protected final String key;
    private final PPPage page;
    protected final boolean zoomed;
    protected final int pageNo;
    private final PageView view;
    protected int index;
    protected int offset;
    private PointF position;
    protected PPIssue issue;

    RenderRequest(PPPage page, PageView view, String key, boolean zoomed,
            int pageNo) {
        this.page = page;
        this.view = view;
        this.key = key;
        this.zoomed = zoomed;
        this.pageNo = pageNo;
        // With a null page, issue stays null and index stays 0 until setIssue and setIndex are
        // called.
        if (this.page != null) {
            setIssue(this.page.getIssue());
            setIndex(this.page.getIndex());
        }
    }

    RenderRequest(PPPage page, PageView view, String key, boolean zoomed,
            int pageNo, int offset, PointF position) {
        // Position and offset are set after the base constructor has taken the issue and index
        // from the page.
        this(page, view, key, zoomed, pageNo);
        this.position = position;
        this.offset = offset;
    }

    protected void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    protected void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns true only if the two keys are identical
     */
    @Override
    public boolean equals(Object o) {
        return ((RenderRequest) o).key.equals(key);
    }

    public PageView getView() {
        return view;
    }

    public PointF getPosition() {
        return position;
    }
}
