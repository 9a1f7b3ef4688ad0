package com.ralsavia.reader.fragment.page;

/**
 * A fragment shown as one page of a pager; its pager provider tells where it now sits.
 */
public interface PageFragment {
}
