package com.ralsavia.reader.fragment.page.decorator;

/**
 * Dresses the fragment of one pager page; the pager provider binds it to the page's index.
 */
public interface FragmentDecorator {
}
